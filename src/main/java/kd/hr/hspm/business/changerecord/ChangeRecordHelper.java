/*
 * Builds a change history for personnel-file entities. It queries each entity's versioned rows and
 * pairs each row with the row one version earlier for the same business object. Every non-system
 * field is then diffed into ChangeDto entries holding display strings. getChangeRecord loops over
 * the entities; the outer compareData groups rows by version and applies the own-changes filter;
 * the inner overloads find the predecessor and compare field by field, with handleFieldValue
 * normalizing values and showString formatting them. resetTabParams and makeUpTabParams separately
 * decide whether to rebuild tab mappings and cache them as JSON in the page cache.
 */
package kd.hr.hspm.business.changerecord;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.reform.fileconfig.PageAnalysisService;
import kd.hr.hspm.business.util.PersonModelUtil;
import kd.sdk.hr.hpfs.business.config.service.IDevParamConfigService;
import kd.sdk.hr.hspm.business.helper.ValueConvertHelper;
import kd.sdk.hr.hspm.common.dto.ChangeDto;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.ext.file.EmployeeChangeRecordFieldDTO;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.employee.MobileBillDetailExtUtil;

public class ChangeRecordHelper {

    private static final Log LOGGER = LogFactory.getLog(ChangeRecordHelper.class);

    /**
     * Field names that are never diffed: keys, version bookkeeping, audit fields, init markers and
     * person links. This static set is filled once in the static initializer and shared by every
     * call.
     */
    private static Set<String> FILTER_FIELD = new HashSet<>();

    /**
     * Cap on rows read per entity; with "id desc" ordering only the newest rows are kept, so a
     * version whose predecessor falls outside the cap finds no earlier group and yields no
     * changes.
     */
    private static final Integer MAX_QUERY_COUNT = 1000;

    /**
     * Page-cache keys under which makeUpTabParams stores its JSON maps.
     */
    private static final String TABINFO_MAP = "tabInfoMap";
    private static final String TABPAGENAME_MAP = "tabPageNameMap";

    static {
        FILTER_FIELD.add("attachmentpanelap_std");
        FILTER_FIELD.add("id");
        FILTER_FIELD.add("boid");
        FILTER_FIELD.add("iscurrentversion");
        FILTER_FIELD.add("datastatus");
        FILTER_FIELD.add("ismodify");
        FILTER_FIELD.add("sourcevid");
        FILTER_FIELD.add("firstbsed");
        FILTER_FIELD.add("changebsed");
        FILTER_FIELD.add("bred");
        FILTER_FIELD.add("brled");
        FILTER_FIELD.add("brfd");
        FILTER_FIELD.add("hisversion");

        FILTER_FIELD.add("bsed");
        FILTER_FIELD.add("bsled");

        FILTER_FIELD.add("changedescription");

        FILTER_FIELD.add("creator");
        FILTER_FIELD.add("createtime");
        FILTER_FIELD.add("modifier");
        FILTER_FIELD.add("modifytime");

        FILTER_FIELD.add("initdatasource");
        FILTER_FIELD.add("initstatus");
        FILTER_FIELD.add("initbatch");

        FILTER_FIELD.add("pereduexp");// 员工学历经历
        FILTER_FIELD.add("person");
        FILTER_FIELD.add("depemp");
        FILTER_FIELD.add("employee");
        FILTER_FIELD.add("cmpemp");
    }

    /**
     * @param entityNames 实体列表
     * @param values      实体分录筛选的值
     * @param onlySelf    只看自己的数据
     * @param onlyCheck   只查询一条变更数据
     */
    public static List<Map<String, Object>> getChangeRecord(List<String> entityNames, Map<String, Object> values,
                                                            boolean onlySelf, boolean onlyCheck) {

        // A null or empty entity list returns an empty, mutable list.
        List<Map<String, Object>> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(entityNames)) {
            return list;
        }

        for (String entityName : entityNames) {
            // Entities for which no filter can be built from values are skipped entirely.
            QFilter qFilter = getQFilter(entityName, values);// 查询条件
            if (qFilter == null) {
                continue;
            }

            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
            // Selects every field from the entity metadata so the diff can read any property; rows
            // come back newest id first.
            DynamicObject[] dyArray = serviceHelper.query(getSelectProperties(entityName),
                    new QFilter[]{qFilter}, "id desc", MAX_QUERY_COUNT);
            if (!ArrayUtils.isNotEmpty(dyArray)) {
                continue;
            }

            List<Map<String, Object>> compareDataList = compareData(serviceHelper, dyArray, onlySelf, onlyCheck);
            if (CollectionUtils.isEmpty(compareDataList)) {
                continue;
            }

            list.addAll(compareDataList);

            // With onlyCheck the outer compareData already stops at its first record, so stopping
            // here leaves at most one record in the result.
            if (onlyCheck) {
                break;
            }
        }

        // Only a full listing is sorted; a single check returns its one record as found.
        if (!onlyCheck) {
            changeRecordSort(list);
        }
        return list;
    }

    private static void changeRecordSort(List<Map<String, Object>> list) {
        // 按实体和版本号降序，取修改时间降序
        if (!CollectionUtils.isEmpty(list)) {
            // Records of the same entity and boid are ordered by the number in hisversion, in
            // descending order. All other pairs are ordered by modifytime, newest first, with
            // records that have none last. That value is the row's createtime copied in compareData.
            Collections.sort(list, (o1, o2) -> {
                String entityName = (String) o1.get("entityName");
                Long boId = (Long) o1.get("boid");
                if (null != entityName && entityName.equals(o2.get("entityName")) && null !=
                        boId && boId.equals(o2.get("boid"))) {
                    String hisVersion1 = (String) o1.get("hisversion");
                    String hisVersion2 = (String) o2.get("hisversion");
                    return Integer.valueOf(hisVersion2.substring(1)).compareTo(Integer.valueOf(hisVersion1.substring(1)));
                }

                Date date1 = (Date) o1.get("modifytime");
                Date date2 = (Date) o2.get("modifytime");
                if (date1 != null && date2 != null) {
                    return date2.compareTo(date1);
                } else {
                    return date1 == null ? (date2 == null ? 0 : 1) : -1;
                }
            });
        }
    }

    /**
     * Joins all field keys of the entity metadata with commas in map iteration order, e.g. fields
     * id, name, boid give "id,name,boid".
     */
    private static String getSelectProperties(String entityName) {
        Map<String, IDataEntityProperty> fields = MetadataServiceHelper.getDataEntityType(entityName).getAllFields();
        StringBuilder stringBuilder = new StringBuilder();
        for (String property : fields.keySet()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(property);
        }
        return stringBuilder.toString();
    }

    /**
     * A null filter from PersonModelUtil is passed back unchanged so the caller skips that entity;
     * otherwise rows are restricted to ismodify "0".
     */
    private static QFilter getQFilter(String entityName, Map<String, Object> values) {
        QFilter qFilter = PersonModelUtil.getQFilter(entityName, values);// 查询条件
        if (qFilter != null) {
            qFilter.and("ismodify", "=", "0");
        }
        return qFilter;
    }

    private static List<Map<String, Object>> compareData(HRBaseServiceHelper serviceHelper, DynamicObject[] dyArray,
                                                         boolean onlySelf, boolean onlyCheck) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Read once per call and used only when onlySelf is set.
        long currUserId = RequestContext.get().getCurrUserId();

        // Groups versioned rows by the integer after the first character of hisversion, so a row
        // whose tail parses to 3 lands under key 3. A non-numeric tail makes Integer.valueOf throw
        // NumberFormatException.
        Map<Integer, List<DynamicObject>> dataMap = Stream.of(dyArray)
                .filter(dy -> HRStringUtils.isNotEmpty(dy.getString("hisversion")))
                .collect(Collectors.groupingBy(dy -> {
                    String hisVersion = dy.getString("hisversion");
                    return Integer.valueOf(hisVersion.substring(1));
                }));

        // Whether the entity has bsed is checked once, on the first versioned row, and reused for
        // the rest, since all rows share one type. It decides whether the author is taken from
        // modifier or from creator.
        Boolean isEffectiveProp = null;
        for (DynamicObject dynamicObject : dyArray) {
            if (HRStringUtils.isEmpty(dynamicObject.getString("hisversion"))) {
                continue;
            }
            // 人事异动有生效日期被异动人异动日期，变动日期字段
            if (isEffectiveProp == null) {
                isEffectiveProp = dynamicObject.getDynamicObjectType().getProperties().containsKey("bsed");
            }

            DynamicObject user;
            long modifier;
            if (isEffectiveProp) {
                user = dynamicObject.getDynamicObject("modifier");
                // A missing user reference gives author id 0.
                modifier = user != null ? user.getLong("id") : 0;
            } else {
                user = dynamicObject.getDynamicObject("creator");
                modifier = user != null ? user.getLong("id") : 0;
            }
            // onlySelf drops rows whose author id differs from the current user's.
            if (onlySelf && currUserId != modifier) {
                continue;
            }

            // A null or empty change list, e.g. when the previous version is missing, means this
            // row produces no record.
            List<ChangeDto> changeList = compareData(serviceHelper, dataMap, dynamicObject, onlyCheck);
            if (!CollectionUtils.isEmpty(changeList)) {
                Map<String, Object> data = new HashMap<>(4);
                data.put("value", changeList);
                // The record's modifytime is taken from the row's createtime, and the sort relies
                // on it.
                data.put("modifytime", dynamicObject.getDate("createtime"));
                data.put("entityName", dynamicObject.getDynamicObjectType().getName());
                data.put("hisversion", dynamicObject.getString("hisversion"));
                data.put("boid", dynamicObject.getLong("boid"));

                String name = null;
                // The author shown is the localized name, falling back to the raw name string when
                // that is empty, or a single space when there is no user or no name.
                if (user != null && user.getLocaleString("name") != null) {
                    name = user.getLocaleString("name").getLocaleValue();
                    if (HRStringUtils.isEmpty(name)) {
                        name = user.getString("name");
                    }
                }
                data.put("modifier", name != null ? name : " ");
                list.add(data);
                // onlyCheck stops at the first row that has any change.
                if (onlyCheck) {
                    break;
                }
            }
        }
        return list;
    }

    /**
     * 比较 历史表数据， 当前表数据
     */
    private static List<ChangeDto> compareData(HRBaseServiceHelper serviceHelper, Map<Integer,
            List<DynamicObject>> dataMap, DynamicObject dynamicObject, boolean onlyCheck) {
        String hisVersion = dynamicObject.getString("hisversion");
        // Version 1 is compared against a freshly generated empty object of the same entity, so
        // every populated field shows up as a change. isNew blanks the boolean before-values.
        Integer version = Integer.valueOf(hisVersion.substring(1));
        if (version == 1) {
            // 比较第一版
            return compareData(serviceHelper.generateEmptyDynamicObject(), dynamicObject, onlyCheck, true);
        }

        // The predecessor group is version minus one; if it is absent, null is returned and the
        // caller treats it as no change.
        List<DynamicObject> objectList = dataMap.get(version - 1);
        if (objectList == null) {
            // 上一版本不存在
            return null;
        }

        // 历史快照表
        Optional<DynamicObject> first = objectList.stream()
                .filter(dy -> dynamicObject.getLong("boid") == dy.getLong("boid")).findFirst();
        if (first.isPresent()) {
            DynamicObject dyBefore = first.get();
            return compareData(dyBefore, dynamicObject, onlyCheck, false);
        }

        return null;
    }

    private static List<ChangeDto> compareData(DynamicObject before, DynamicObject after, boolean onlyCheck,
                                               boolean isNew) {
        List<ChangeDto> list = new ArrayList<>();
        String entityName = after.getDynamicObjectType().getName();
        Map<String, IDataEntityProperty> fields = MetadataServiceHelper.getDataEntityType(entityName).getAllFields();
        // Walks every metadata field, skipping FILTER_FIELD names, property classes unknown to
        // FieldTypeEnum (logged as a warning) and fields null on both sides.
        for (Map.Entry<String, IDataEntityProperty> field : fields.entrySet()) {
            IDataEntityProperty property = field.getValue();
            String fieldName = property.getName();
            if (FILTER_FIELD.contains(fieldName)) {
                continue;
            }

            FieldTypeEnum fieldType = FieldTypeEnum.getFieldTypeByCode(property.getClass().getName());
            if (Objects.isNull(fieldType)) {
                LOGGER.warn(MessageFormat.format("not exist the fieldTypeEnum{0}", property.getClass().getName()));
                continue;
            }

            Object beforeValue = before.get(fieldName);
            Object afterValue = after.get(fieldName);
            if (beforeValue == null && afterValue == null) {
                continue;
            }

            // Normalization turns null into "", so a value present on one side only compares as ""
            // against that value.
            beforeValue = handleFieldValue(fieldType, beforeValue);
            afterValue = handleFieldValue(fieldType, afterValue);
            // Multi-basedata collections are compared with CommonUtil.customObjectEquals. The
            // continue skips the display adjustment and the onlyCheck break below; if the
            // comparison throws, control falls through to the plain equals check.
            if (beforeValue instanceof MulBasedataDynamicObjectCollection
                    && afterValue instanceof MulBasedataDynamicObjectCollection) {
                try {
                    if (!CommonUtil.customObjectEquals(afterValue, beforeValue, null)) {
                        addCompareData(list, entityName, property, fieldName, fieldType, beforeValue, afterValue,
                                isNew);
                    }
                    continue;
                } catch (Exception ex) {
                    LOGGER.error("compareDataException", ex);
                }
            }

            // Values count as unchanged only when equals holds in both directions.
            if ((beforeValue == null || beforeValue.equals(afterValue))
                    && (afterValue == null || afterValue.equals(beforeValue))) {
                continue;
            }

            // The entry must be added first, because the loop below overwrites its before and
            // after values by field key.
            addCompareData(list, entityName, property, fieldName, fieldType, beforeValue, afterValue, isNew);

            // 借助移动端接口调整变更前后的显示值
            EmployeeChangeRecordFieldDTO fieldDTO = new EmployeeChangeRecordFieldDTO(before, after,
                    showString(entityName, fieldName, fieldType, beforeValue, isNew),
                    showString(entityName, fieldName, fieldType, afterValue, Boolean.FALSE), fieldName);
            MobileBillDetailExtUtil.modifyChangeRecordDetail(fieldDTO);
            for (ChangeDto changeDto : list) {
                if (changeDto.getFieldKey().equals(fieldDTO.getField())) {
                    changeDto.setBeforeValue(fieldDTO.getBeforeValue());
                    changeDto.setAfterValue(fieldDTO.getAfterValue());
                }
            }

            // With onlyCheck the list is returned after the first differing field.
            if (onlyCheck) {
                break;
            }
        }

        return list;
    }

    private static void addCompareData(List<ChangeDto> list, String entityName, IDataEntityProperty property,
                                       String fieldName,
                                       FieldTypeEnum fieldType, Object beforeValue, Object afterValue, boolean isNew) {
        // The label is the localized display name, or the field key when there is none.
        String name = property.getDisplayName() != null ? property.getDisplayName().getLocaleValue() :
                fieldName;
        String fieldKey = property.getName();
        ChangeDto changeDto = new ChangeDto(name, fieldType, fieldKey);
        // Only the before-value takes isNew; the after-value is always formatted as not new.
        changeDto.setBeforeValue(showString(entityName, fieldName, fieldType, beforeValue, isNew));
        changeDto.setAfterValue(showString(entityName, fieldName, fieldType, afterValue, false));
        list.add(changeDto);
    }

    /**
     * Examples: null becomes "", a combo value " 1 " becomes "1", and a BigDecimal is rounded
     * HALF_UP to one decimal. So 1.04 and 0.96 both become 1.0 and record no change, while 2.35
     * becomes 2.4. An OrmLocaleValue becomes its current-locale string, or "" when absent.
     */
    private static Object handleFieldValue(FieldTypeEnum fieldType, Object value) {
        if (value == null) {
            value = "";
        } else if (fieldType == FieldTypeEnum.COMBO) {
            value = value.toString().trim();
        } else if (fieldType == FieldTypeEnum.DECIMAL && value instanceof BigDecimal) {
            value = ((BigDecimal) value).setScale(1, RoundingMode.HALF_UP);
        } else if (value instanceof OrmLocaleValue) {
            OrmLocaleValue ormLocaleValue = (OrmLocaleValue) value;
            value = ormLocaleValue.getLocaleValue() != null ? ormLocaleValue.getLocaleValue() : "";
        }
        return value;
    }

    /**
     * 字符串解析类型
     */
    private static String showString(String entityName, String fieldName, FieldTypeEnum fieldType, Object value,
                                     boolean isNew) {
        // The "" produced for null by handleFieldValue returns here as an empty display string
        // before any cast below.
        if (value == null || !HRStringUtils.isNotEmpty(value.toString())) {
            return "";
        }
        switch (fieldType) {
            case INTEGER:
                // An integer 0 is shown blank.
                return value.equals(0) ? "" : value.toString();
            case DECIMAL:
                // Assumes a BigDecimal; rounding again to one decimal gives the same text as the
                // normalized value, e.g. 2.4.
                return ((BigDecimal) value).setScale(1, RoundingMode.HALF_UP).toString();
            case BILL_STATUS:
            case COMBO:
                return ValueConvertHelper.handleCombo(entityName, fieldName, value.toString());
            case DATE:
            case CREATE_DATE:
            case MODIFY_DATE:
                // Date-like fields show only the day; DATE_TIME expects a Timestamp and shows
                // seconds.
                return HRDateTimeUtils.format((Date) value, "yyyy-MM-dd");
            case DATE_TIME:
                return HRDateTimeUtils.format((Timestamp) value, "yyyy-MM-dd HH:mm:ss");
            case BOOLEAN:
                // On the first version the before-value of a boolean is shown blank rather than
                // converted.
                return isNew ? "" : ValueConvertHelper.handleBoolean(value.toString());
            case BASE_DATA:
            case CREATER:
            case MODIFIER:
            case USER:
            case CITY:
            case MAIN_ORG:
            case Currency:
            case ORGPROP:
            case QueryProp:
            case ADDRESSPROP:
            case HISMODELBASEDATAPROP:
                // Reference values show their name if that property exists, else their number; an
                // empty object or one with neither property ends as "".
                if (!HRObjectUtils.isEmpty((DynamicObject) value)) {
                    if (PropertyHelper.existProperty((DynamicObject) value, "name")) {
                        return ((DynamicObject) value).getString("name");
                    }
                    if (PropertyHelper.existProperty((DynamicObject) value, "number")) {
                        return ((DynamicObject) value).getString("number");
                    }
                }
                break;
            case MULBASEDATAPROP:
                MulBasedataDynamicObjectCollection mulDys = (MulBasedataDynamicObjectCollection) value;
                return ValueConvertHelper.handleMulBaseData(mulDys);
            case ADMIN_DIVISION:
                // The admin-division value is cast to String before conversion.
                return ValueConvertHelper.handleAdminDivisionField((String) value);
            default:
                return value.toString();
        }
        return "";
    }

    /**
     * True only when the parent page cache holds "1" under cacheKey and either the parent entity
     * is hspm_myermanfilereform or hspm_headmobile, or the business parameter hpfs_switch_new_file
     * equals "1".
     */
    public static boolean resetTabParams(IFormView view, String cacheKey) {
        String entityId = view.getParentView().getEntityId();
        String noScene = view.getParentView().getPageCache().get(cacheKey);

        String version = IDevParamConfigService.getInstance()
                .queryBusinessValueByBusinessKey("hpfs_switch_new_file");

        return HRStringUtils.isNotEmpty(noScene) && "1"
                .equals(noScene) && ("hspm_myermanfilereform".equals(entityId) ||
                "hspm_headmobile".equals(entityId) || "1".equals(version));
    }

    /**
     * Works only when resetTabParams allows it. It analyses the page entity types of
     * hspm_ermanfilemob into pageDys and returns without caching when none are found. Otherwise it
     * maps each tab's lowercased group name to the entity names it draws from. Tab names differing
     * only in case share one key, and the later one wins; LinkedHashMap keeps page order.
     */
    public static void makeUpTabParams(IFormView view, String cacheKey) {
        if (!resetTabParams(view, cacheKey)) {
            return;
        }
        LOGGER.info("makeUpTabParams");
        // 页签组装
        PageAnalysisService service = new PageAnalysisService();
        DynamicObjectCollection pageDys = new DynamicObjectCollection();
        service.analysisPageEntityType(null, "hspm_ermanfilemob",
                "hspm_myermanfilereform", pageDys);
        if (CollectionUtils.isEmpty(pageDys)) {
            return;
        }

        Map<String, List<String>> tabInfoMap = new LinkedHashMap<>(pageDys.size());
        Map<String, String> tabPageNameMap = new LinkedHashMap<>(pageDys.size());
        for (DynamicObject dy : pageDys) {
            String number = dy.getString("sourcenumber");
            String originNameByPageName = CommonUtil.getOriginNameByPageName(number);

            List<String> pageList = new ArrayList<>(10);
            // 特殊处理fmob tab
            if ("hspm_pernontsprop_pref".equals(number) || "hspm_pernontsprop_fmob".equals(number)) {
                pageList = Arrays.asList("hrpi_pernontsprop", "hrpi_pertsprop", "hrpi_perregion");
            } else if ("hspm_pereduexp_pref".equals(number) || "hspm_pereduexp_fmob".equals(number)) {
                pageList = Arrays.asList("hrpi_pereduexp", "hrpi_pereduexpcert");
            } else {
                // Every other tab maps to the single entity CommonUtil.getOriginNameByPageName
                // derives from its source number.
                pageList = Collections.singletonList(originNameByPageName);
            }
            String groupName = dy.getString("name");
            tabInfoMap.put(groupName.toLowerCase(), pageList);
            tabPageNameMap.put(groupName.toLowerCase(), groupName);
        }
        // 放缓存
        view.getPageCache().put(TABINFO_MAP,
                SerializationUtils.toJsonString(tabInfoMap));
        view.getPageCache().put(TABPAGENAME_MAP,
                SerializationUtils.toJsonString(tabPageNameMap));
    }
}
