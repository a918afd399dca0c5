/*
 * Builds the values shown in a personnel file's header area. Field descriptors (maps holding a
 * "source" entity and a "number" property) are grouped by source entity, and each entity is
 * queried once for its current record. getData then formats one field from the resulting map of
 * records for display, so queryDataFromDb must run first. Before querying, a requested person
 * "number" field is mirrored onto hrpi_empentrel as empnumber, and after querying that empnumber
 * overwrites the person's number in the returned record. getFileRelationInfo separately fetches
 * superior and department-charge lists through the erman service.
 */
package kd.hr.hspm.business.helper;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.annotation.SdkDeprecated;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.common.model.FileRelationModel;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.ComboItemUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;

public class FileHeadHelper {
    private static final Log LOGGER = LogFactory.getLog(FileHeadHelper.class);
    private static final String START_DATE = "startdate";
    private static final String SUPER_NAME = "supername";
    private static final String DEP_NAME = "depname";
    /**
     * Sort clause that puts the record with the latest start date first, so dataArray[0] is the
     * newest one.
     */
    private static final String ORDER_BY = "startdate desc";

    /**
     *查询查询数据
     **/
    @SdkDeprecated
    public static Map<String, DynamicObject> queryDataFromDb(List<Map<String, Object>> headFieldList, FormShowParameter formShowParameter) {
        // An empty map, never null, is returned when the field list is null or empty or there is
        // no show parameter, so getData can always read the result.
        Map<String, DynamicObject> data = new HashMap<>(headFieldList == null ? 0 : headFieldList.size());
        if (headFieldList == null || headFieldList.isEmpty() || formShowParameter == null) {
            return data;
        }

        // Descriptors without a source are dropped, and supername/depname are kept out of the
        // entity queries; e.g. {number:name,source:hrpi_person} and
        // {number:gender,source:hrpi_person} become one hrpi_person key with two entries.
        Map<String, List<Map<String, Object>>> groupFields = headFieldList.stream()
            .filter(val -> val.get("source") != null)
            .filter(val -> !SUPER_NAME.equals(val.get("number")) && !DEP_NAME.equals(val.get("number"))) // 上级和部门负责人
            .collect(Collectors.groupingBy(val -> (String) val.get("source")));

        // Must run before the loop so that hrpi_empentrel is queried for empnumber even when no
        // header field names that entity.
        putNumberToEntrel(groupFields);

        for (Map.Entry<String, List<Map<String, Object>>> entry : groupFields.entrySet()) {
            // Each group's numbers become one comma-separated select list, so an entity is queried
            // once however many fields use it.
            List<String> selectProps = entry.getValue().stream()
                .map(val -> (String) val.get("number"))
                .collect(Collectors.toList());
            // A null filter skips the entity entirely, leaving it absent from the result instead
            // of querying without a condition.
            QFilter qFilter = getQFilter(entry.getKey(), formShowParameter);
            if (qFilter != null) {
                qFilter.and("iscurrentversion", "=", Boolean.TRUE);
                addtionalCondition(qFilter, entry.getKey());

                HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entry.getKey());
                // initstatus and datastatus are only filtered when the entity declares them; the
                // empty object is generated just to read the entity's property metadata.
                if (serviceHelper.generateEmptyDynamicObject().getDataEntityType().getProperties().containsKey("initstatus")) {
                    qFilter.and("initstatus", "=", "2");
                }
                if (serviceHelper.generateEmptyDynamicObject().getDataEntityType().getProperties().containsKey("datastatus")) {
                    qFilter.and("datastatus", "=", "1");
                }
                DynamicObject[] dataArray;
                // 按生效日期降序查一条数据
                if (!InfoGroupHelper.isSingleRowTpl(entry.getKey()) && PropertyHelper.existProperty(entry.getKey(), START_DATE)) {
                    // Multi-row entities with a startdate are sorted newest first; single-row
                    // templates or entities without startdate take whatever order the query
                    // returns.
                    dataArray = serviceHelper.query(String.join(",", selectProps), new QFilter[] { qFilter }, ORDER_BY);
                } else {
                    dataArray = serviceHelper.query(String.join(",", selectProps), new QFilter[] { qFilter });
                }
                // Only the first row is kept; an entity with no match stays absent, which getData
                // turns into a null value.
                if (dataArray != null && dataArray.length > 0){
                    data.put(entry.getKey(), dataArray[0]);
                }
            }

        }
        // query hrpi_person.number by hrpi_empentrel.empnumber
        if (Objects.nonNull(data.get("hrpi_empentrel")) && Objects.nonNull(data.get("hrpi_person"))
                && PropertyHelper.existProperty(data.get("hrpi_person"), "number")) {
            // Happens only when both entities returned a row and the person number was requested;
            // that is when putNumberToEntrel added empnumber to the select list.
            String empNumber = data.get("hrpi_empentrel").getString("empnumber");
            LOGGER.info("queryDataFromDb#hrpi_empentrel.empnumber={}", empNumber);
            data.get("hrpi_person").set("number", empNumber);
        }
        return data;
    }

    /**
     * Copies the hrpi_person "number" descriptor under hrpi_empentrel with number set to
     * "empnumber", appending to an existing group or creating one. It changes groupFields in place
     * and does nothing when no person number field is requested.
     */
    private static void putNumberToEntrel(Map<String, List<Map<String, Object>>> groupFields) {
        if (CollectionUtils.isEmpty(groupFields)) {
            return;
        }
        if (groupFields.containsKey("hrpi_person")) {
            List<Map<String, Object>> fieldList = groupFields.get("hrpi_person");
            Optional<Map<String, Object>> numberFieldOptional = fieldList.stream().filter(field -> field.get("number").equals("number")).findFirst();
            if (numberFieldOptional.isPresent()) {
                Map<String, Object> numberField = numberFieldOptional.get();
                Map<String, Object> newNumberField = new HashMap<>(numberField);
                newNumberField.put("number", "empnumber");
                if (groupFields.containsKey("hrpi_empentrel")) {
                    List<Map<String, Object>> empEntrelFieldList = groupFields.get("hrpi_empentrel");
                    empEntrelFieldList.add(newNumberField);
                } else {
                    List<Map<String, Object>> empEntrelFieldList = Lists.newArrayListWithExpectedSize(0);
                    empEntrelFieldList.add(newNumberField);
                    groupFields.put("hrpi_empentrel", empEntrelFieldList);
                }
            }
        }
    }

    /**
     * Location records are further limited to businessstatus 1; other entities get no extra
     * condition.
     */
    private static void addtionalCondition(QFilter qFilter, String entityName) {
        if ("hrpi_baselocation".equals(entityName)) {
            qFilter.and("businessstatus", "=", "1");
        }
    }

    /**
     * The employee file page is filtered by its own id from the erfileid custom parameter; every
     * other entity derives its filter from all custom params through PersonModelUtil, and a null
     * result is logged and returned so the caller skips that entity.
     */
    private static QFilter getQFilter(String pageNumber, FormShowParameter formShowParameter) {
        if ("hspm_ermanfile".equals(pageNumber)) {
            Long erId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("erfileid"));
            return new QFilter("id", "=", erId);
        }
        Map<String, Object> values = formShowParameter.getCustomParams();
        QFilter filter = PersonModelUtil.getQFilterForHeadArea(pageNumber, values);
        if (filter == null) {
            LOGGER.warn(MessageFormat.format("filter is null pageNumber:{0} values:{1}",
                pageNumber, JSON.toJSONString(values)));
        }
        return filter;
    }

    /**
     * 从数据对象中取出指定名称、指定字段的数据
     * @param data dataName=>data
     * @param headField 头部字段信息
     * @return 取出的值
     */
    public static String getData(Map<String, DynamicObject> data, Map<String, Object> headField) {
        // Returns null when data is null, the source record is missing, the property does not
        // exist on it or its value is null.
        String number = (String)headField.get("number");
        String source = (String)headField.get("source");

        if (data == null) {
            return null;
        } else {
            DynamicObject dynamicObject = data.get(source);
            if (dynamicObject != null && (PropertyHelper.existProperty(dynamicObject, number))) {
                Object obj = dynamicObject.get(number);
                // Reference values show their name, falling back to number; a reference with
                // neither falls through to toString below.
                if (obj instanceof DynamicObject) {
                    DynamicObject dy = (DynamicObject)obj;
                    if (PropertyHelper.existProperty(dy, "name")) {
                        return dy.getString("name");
                    }
                    if (PropertyHelper.existProperty(dy, "number")) {
                        return dy.getString("number");
                    }
                }

                // Multi-valued references are joined by ValueConvertHelper, and a result of "-" is
                // returned as an empty string.
                if (obj instanceof DynamicObjectCollection) {
                    String mulBaseData=kd.sdk.hr.hspm.business.helper.ValueConvertHelper.handleMulBaseData((List<DynamicObject>)obj);
                    return "-".equals(mulBaseData) ?"":mulBaseData;
                }

                if (obj != null) {
                    // For the employee file's businessstatus the code is prefixed to its localized
                    // combo caption, e.g. value 1 gives "1:" followed by the caption; with no
                    // matching item the raw value is returned below.
                    if(obj instanceof String && "hspm_ermanfile".equals(source) && "businessstatus".equals(number)){
                        List<ComboItem> values=ComboItemUtil.getComboItem(source,number);
                        if(!CollectionUtils.isEmpty(values)){
                            for(ComboItem comboItem:values){
                                if(obj.toString().equals(comboItem.getValue())&&comboItem.getCaption()!=null){
                                    return obj.toString()+":"+comboItem.getCaption().getLocaleValue();
                                }
                            }
                        }
                    }else if(obj instanceof BigDecimal){
                        // Every decimal takes the scale declared for hrpi_empentrel.servicelength;
                        // servicelength itself is truncated (3.789 at scale 2 gives 3.78) while
                        // other decimals round half up (3.785 gives 3.79).
                        int scale = BusinessUtils.getFieldScale("hrpi_empentrel","servicelength");
                        if("servicelength".equals(number)){
                            return ((BigDecimal)obj).setScale(scale, BigDecimal.ROUND_DOWN).toString();
                        }
                        return ((BigDecimal)obj).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
                    }
                    return obj.toString();
                }
            }

            return null;
        }
    }

    /**
     * 查询档案的上级，部门负责人
     * @param fileId 人员档案Id
     * @return FileRelationModel 人员的上级，部门负责人信息
     */
    @SdkDeprecated
    public static FileRelationModel getFileRelationInfo(Long fileId){
        FileRelationModel fileRelationModel=new FileRelationModel();
        // With one file id the loop normally runs once; if several maps come back the last one's
        // lists win, and an empty result leaves both lists unset.
        List<Map<String,Object>> resultList= HSPMServiceFactory.ermanService.listErmanFileRelationInfos(Collections.singletonList(fileId));
        for(Map<String,Object> relationInfo:resultList){
            fileRelationModel.setSuperList((List)relationInfo.get("superiorinfo"));
            fileRelationModel.setDepChargeInfoList((List)relationInfo.get("chargeinfo"));
        }
        return fileRelationModel;
    }
}
