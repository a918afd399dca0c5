/*
 * Builds lists of the displayable fields of a form from its runtime form and entity metadata, for
 * use in a field configuration view. doAnalysisField does all the work: it walks every control of
 * the form and drops system, hidden, already selected and wrong-tab controls. It also recurses
 * into embedded forms and turns each remaining control into a row carrying name, key, category,
 * type, required and editable flags. The public methods differ only in the collections they pass
 * in: one fills the view's entry directly, one collects keys, and two collect detached required or
 * editable rows. getSpecailFieldPropAp must run before the control loop, because it adds the
 * synthetic properties and lookup maps that the loop reads.
 */
package kd.hr.hspm.business.reform.fileconfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.ext.hr.metadata.field.MulQueryField;
import kd.bos.ext.hr.metadata.prop.MulQueryProp;
import kd.bos.ext.hr.metadata.prop.QueryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.AbstractElement;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.BasedataPropField;
import kd.bos.metadata.entity.commonfield.DateRangeField;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.AttachmentPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.ImageListAp;
import kd.bos.metadata.form.control.embedform.EmbedFormAp;
import kd.bos.metadata.form.control.embedform.EmbedFormShowParam;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.business.service.config.IDevParamConfigService;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;

/**
 * 通用高级字段解析
 *
 *  可根据引用表单配置 解析出所有使用到的字段(包括文件字段和文本字段)
 *  设置必录字段和可编辑字段
 */
public class FieldAnalysisService {
    private static final Log LOGGER = LogFactory.getLog(FieldAnalysisService.class);

    /**
     * Default keys excluded from every analysis, filled once in the static block below.
     * getFilterFields returns this shared set unless the filesystemfieldinfo parameter supplies
     * its own comma-separated list.
     */
    private static final Set<String> SYS_FILTER_FIELDS = new HashSet<>(16);
    /**
     * Only used in must mode, to build detached template rows from the entryentity of
     * hspm_fileviewfield instead of adding rows to a view entry.
     */
    private HRBaseServiceHelper FIELD_SERVICE = new HRBaseServiceHelper("hspm_fileviewfield");

    static {
        SYS_FILTER_FIELDS.add("creator");
        SYS_FILTER_FIELDS.add("createtime");
        SYS_FILTER_FIELDS.add("modifier");
        SYS_FILTER_FIELDS.add("modifytime");
        SYS_FILTER_FIELDS.add("enable");

        SYS_FILTER_FIELDS.add("createorg");
        SYS_FILTER_FIELDS.add("useorg");
        SYS_FILTER_FIELDS.add("ctrlstrategy");
        SYS_FILTER_FIELDS.add("disabler");
        SYS_FILTER_FIELDS.add("disabledate");
        SYS_FILTER_FIELDS.add("index");
        SYS_FILTER_FIELDS.add("issyspreset");
        SYS_FILTER_FIELDS.add("vid");
        SYS_FILTER_FIELDS.add("issingle");

        SYS_FILTER_FIELDS.add("certificatecategory");
        SYS_FILTER_FIELDS.add("commuaddressdetail");
        SYS_FILTER_FIELDS.add("regresidenceaddressdetail");
        SYS_FILTER_FIELDS.add("liveaddressdetail");

        SYS_FILTER_FIELDS.add("boid");
        SYS_FILTER_FIELDS.add("iscurrentversion");
        SYS_FILTER_FIELDS.add("bsed");
        SYS_FILTER_FIELDS.add("bsled");
        SYS_FILTER_FIELDS.add("datastatus");
        SYS_FILTER_FIELDS.add("sourcevid");
        SYS_FILTER_FIELDS.add("firstbsed");
        SYS_FILTER_FIELDS.add("changebsed");
        SYS_FILTER_FIELDS.add("ismodify");
        SYS_FILTER_FIELDS.add("bred");
        SYS_FILTER_FIELDS.add("brled");
        SYS_FILTER_FIELDS.add("brfd");
        SYS_FILTER_FIELDS.add("hisversion");
        SYS_FILTER_FIELDS.add("changedescription");
        SYS_FILTER_FIELDS.add("person");
        SYS_FILTER_FIELDS.add("employee");
        SYS_FILTER_FIELDS.add("depemp");
        SYS_FILTER_FIELDS.add("cmpemp");
        SYS_FILTER_FIELDS.add("preemployee");
        SYS_FILTER_FIELDS.add("isinsystem");
        SYS_FILTER_FIELDS.add("issystem");
        SYS_FILTER_FIELDS.add("pernontsprop");
        SYS_FILTER_FIELDS.add("initbatch");
        SYS_FILTER_FIELDS.add("batchno");
        SYS_FILTER_FIELDS.add("initdatasource");
        SYS_FILTER_FIELDS.add("initstatus");
    }

    /**
     * Runs header mode ("fieldfield") on hspm_dynfileheadreform and returns the set of shown keys.
     * Rows are still created, but they land in a throwaway collection. No tab type and an empty
     * selection mean nothing is filtered by tab or by earlier choice.
     */
    public Set<String> getHeadAllFields(IFormView view) {
        FormShowParameter formShowParameter = view.getFormShowParameter();
        Set<String> allFields = new HashSet<>(16);
        doAnalysisField(FIELD_SERVICE.generateEmptyDynamicObject().getDynamicObjectCollection("entryentity"),
                "fieldfield","hspm_dynfileheadreform","hspm_dynfileheadreform",null,new HashSet<>(),
                formShowParameter,allFields,new DynamicObjectCollection(),new DynamicObjectCollection(), false);

        return allFields;
    }

    /**
     * Runs must mode, so rows are detached, and returns only rows whose isrequired flag ended up
     * true. Rows built in createSpecialField never reach this collection, because that path does
     * not check isrequired.
     */
    public DynamicObjectCollection getMustInputFields(IFormView view,String embedNumber,String entityNumber) {
        FormShowParameter formShowParameter = view.getFormShowParameter();
        DynamicObjectCollection dynamicObjects = new DynamicObjectCollection();
        doAnalysisField(new DynamicObjectCollection(), "groupfield",embedNumber,
                entityNumber,null,new HashSet<>(),
                formShowParameter,new HashSet<>(),dynamicObjects,new DynamicObjectCollection(), true);
        return dynamicObjects;
    }
    /**
     * Same must-mode run as getMustInputFields, but returns the rows that createFieldData judged
     * editable from the control's lock states. For example, a control locked only in view stays
     * editable.
     */
    public DynamicObjectCollection getEditFields(IFormView view,String embedNumber,String entityNumber) {
        FormShowParameter formShowParameter = view.getFormShowParameter();
        DynamicObjectCollection dynamicObjects = new DynamicObjectCollection();
        doAnalysisField(new DynamicObjectCollection(), "groupfield",embedNumber,
                entityNumber,null,new HashSet<>(),
                formShowParameter,new HashSet<>(),new DynamicObjectCollection(),dynamicObjects, true);
        return dynamicObjects;
    }

    /**
     *  根据页面引用关系组合字段清单
     * @param view
     */
    public void analysisDataEntityType(IFormView view) {
        FormShowParameter formShowParameter = view.getFormShowParameter();
        // 获取当前处理字段类型  主字段 组字段
        String regionPage = formShowParameter.getCustomParam("fieldregiontype");

        // 获取字段所属单据分录或关联单据
        String embedFormId = formShowParameter.getCustomParam("analyregion");
        // analyregion names the form whose controls are walked, and analyregionentityaumber names
        // the entity whose properties back them. tabtype selects text, image or attachment
        // filtering.
        String entityFormId = formShowParameter.getCustomParam("analyregionentityaumber");
        // 获取当前页签类型
        String tabType = formShowParameter.getCustomParam("tabtype");

        // selectfield is a comma-separated list of entries already chosen. doAnalysisField matches
        // each entry both as form number plus key and as the bare property name.
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        Set<String> selectSet = new HashSet<>();
        if (customParams.containsKey("selectfield")){
            String field = (String)customParams.get("selectfield");
            if (HRStringUtils.isNotEmpty(field)){
                String[] split = field.split(",");
                selectSet = new HashSet<>(Arrays.asList(split));
            }
        }

        // Header fields carry no required or editable setting, so those columns are hidden.
        if ("fieldfield".equals(regionPage)){
            view.setVisible(false,"isrequired","isedit");
        }
        // The entryentity parameter can name a different target entry; without it the default
        // entryentity is filled.
        String entryKey = formShowParameter.getCustomParam("entryentity");

        DynamicObjectCollection dynamicObjects = new DynamicObjectCollection();
        if (HRStringUtils.isNotEmpty(entryKey)){
            dynamicObjects = view.getModel().getEntryEntity(entryKey);
        }else {
            dynamicObjects = view.getModel().getEntryEntity("entryentity");
        }
        // Clearing first makes each call rebuild the list, since in non-must mode createEmptyDy
        // adds rows straight into this collection.
        dynamicObjects.clear();

        doAnalysisField(dynamicObjects,regionPage,embedFormId,entityFormId,tabType,selectSet,
                formShowParameter,new HashSet<>(),new DynamicObjectCollection(),new DynamicObjectCollection(), false);
    }

    /**
     *  根据页面引用关系组合字段清单
     * @param modeDys
     * @param regionPage  主字段或组字段
     * @param embedFormId 分录关联单据
     * @param entityFormId 基础单据
     * @param tabType 页签类型 文本 图片 附件
     * @param selectSet 已选字段
     */
    private void doAnalysisField(DynamicObjectCollection modeDys,String regionPage,String embedFormId,
                                 String entityFormId,String tabType,Set<String> selectSet,
                                 FormShowParameter formShowParameter,Set<String> allFields,
                                 DynamicObjectCollection mustDys,DynamicObjectCollection editDys,boolean must) {
        // Controls to analyse: all controls of the embedded form and, when that form has no entity
        // of its own, the attachment panels of the entity's form.
        List<ControlAp<?>> allAp = new ArrayList<>(16);
        // Any exception, including a failed metadata lookup, is logged and ends this call, and
        // rows added so far stay in the collections. A recursive call catches its own errors, so
        // its failure does not stop the parent loop.
        try {
            String keyId = MetadataDao.getIdByNumber(embedFormId, MetaCategory.Form);
            AbstractMetadata formMetadata = MetadataDao.readRuntimeMeta(keyId,MetaCategory.Form);
            if (formMetadata instanceof FormMetadata) {
                FormMetadata fm = (FormMetadata) formMetadata;
                List<ControlAp<?>> apList = fm.getItems();
                if (!CollectionUtils.isEmpty(apList)){
                    allAp.addAll(apList);
                }
            }
            // Entity metadata is read with the form's id. When the embedded form has none, both
            // the entity metadata and the extra attachment panels come from entityFormId instead.
            AbstractMetadata entityMetadata = MetadataDao.readRuntimeMeta(keyId,MetaCategory.Entity);
            if (entityMetadata == null){
                String entityKeyId = MetadataDao.getIdByNumber(entityFormId, MetaCategory.Form);
                entityMetadata = MetadataDao.readRuntimeMeta(entityKeyId,MetaCategory.Entity);

                AbstractMetadata entityData = MetadataDao.readRuntimeMeta(entityKeyId,MetaCategory.Form);
                if (entityData instanceof FormMetadata) {
                    FormMetadata fm = (FormMetadata) entityData;
                    List<ControlAp<?>> apList = fm.getItems();
                    // Keys already collected from the embedded form, so a panel with the same key
                    // is not added a second time.
                    Set<String> existKey = allAp.stream().map(ap -> ap.getKey()).collect(Collectors.toSet());
                    if (!CollectionUtils.isEmpty(apList)){
                        for (ControlAp<?> ap : apList) {
                            // 补充页面上尚未出现的附件面板
                            String key = ap.getKey();
                            if (ap instanceof AttachmentPanelAp && !existKey.contains(key)){
                                allAp.add(ap);
                            }
                        }
                    }
                }
            }

            // Properties of the runtime entity, keyed by field key. Controls are matched to them
            // by their own key, and controls with no match take the special-field path below.
            MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityFormId);
            Map<String, IDataEntityProperty> propertyMap = dataEntityType.getAllFields();

            // Receives querycusprop (control id to bill form id) and timerangeprop (date range
            // control ids) from getSpecailFieldPropAp, which also adds synthetic base data
            // properties to propertyMap; all of this must be ready before the loop.
            Map<String,Object> customEntityMetaMap = new HashMap<>(16);
            // 处理下基础资料字段关联字段
            getSpecailFieldPropAp(entityMetadata, propertyMap,customEntityMetaMap);


            // 组字段下 文件图片纯文本逐个展示
            for (ControlAp<?> ap : allAp) {
                String key = ap.getKey();
                // Selected entries are stored as form number plus key, e.g. form "f" with key
                // "name" gives "fname", so the same key in another form is not skipped by this
                // check.
                if (selectSet.contains(embedFormId + key)) {
                    continue;
                }
                // 过滤一些系统内置的字段
                if (getFilterFields().contains(key)){
                    continue;
                }
                // 过滤OCR字段
                if (key.equals("ocrattach")){
                    continue;
                }
                // 过滤下手机端字段
                if (embedFormId.equals("hspm_pereduexp_fmob") && key.equals("attachmentfield")){
                    continue;
                }
                if (embedFormId.equals("hspm_pereduexp_fmob") && key.equals("certtype")){
                    continue;
                }
                if (embedFormId.equals("hspm_pereduexp_fmob") && key.equals("attachmentname")){
                    continue;
                }
                // 不展示的隐藏字段
                if (getFieldStatusByMeta("new,edit,view,init", ap.getVisible())) {
                    // Reached unless the control's visible states include all of new, edit, view
                    // and init. For example, "new,edit" gives true here, and so does an empty
                    // setting, so neither control gets a row.
                    continue;
                }
                // An embedded form is analysed recursively with its own form and entity numbers
                // into the same collections. The embed control itself then continues through the
                // checks below against this form's properties.
                if (ap instanceof EmbedFormAp){
                    EmbedFormAp embedFormAp = (EmbedFormAp)ap;
                    EmbedFormShowParam showParam = embedFormAp.getShowParam();
                    String refEntityNumber = showParam.getRefEntityNumber();
                    String embedNumber = showParam.getRefFormNumber();

                    doAnalysisField(modeDys,regionPage,embedNumber,refEntityNumber,tabType,
                            selectSet,formShowParameter,allFields,mustDys,editDys,must);
                }
                // 拿到key对应的字段映射
                IDataEntityProperty property = propertyMap.get(key);
                //  根据字段过滤页签类型 图片字段 只有图片控件或者为空的字段
                if (filterCurrFieldType(tabType, ap, property)) {
                    // Skipped when it does not belong to the current tab; the rules and examples
                    // are in filterCurrFieldType.
                    continue;
                }
                // 处理下附件控件 没有字段 但是要处理下
                if (property == null) {
                    // depimg and superimg have no entity property and are left out without a row.
                    if("depimg".equals(key) || "superimg".equals(key)){
                        continue;
                    }
                    // A property-less control only gets a row if it is an image, an attachment
                    // panel or a date range control.
                    createSpecialField(customEntityMetaMap, regionPage, ap, must, embedFormId, entityFormId, allFields, modeDys, formShowParameter, editDys);
                    continue;
                }
                // A second selection check on the bare property name. It also covers the synthetic
                // properties, which are keyed by the base data property field's key.
                if (selectSet.contains(property.getName())){
                    continue;
                }

                // In must mode this row is detached and survives only through mustDys or editDys.
                // Otherwise it is already part of modeDys, whatever later steps decide.
                DynamicObject showDy = createEmptyDy(must, modeDys);

                // Order matters: createFieldData sets category 1 and isedit from the lock, then
                // setControlCustomProp overwrites category and maxcount and may set isedit to
                // false.
                createFieldData(showDy, regionPage, embedFormId, entityFormId, ap,formShowParameter,editDys);
                // 设置自定义属性多选基础资料 引入字段
                setControlCustomProp(customEntityMetaMap, ap, property, showDy);
                // 只收集必填字段
                if ((Boolean) showDy.get("isrequired")){
                    mustDys.add(showDy);
                }
                // Only keys of property-backed rows are added here; property-less rows add their
                // key inside createSpecialField.
                allFields.add(key);
            }
        } catch (Exception ex) {
            LOGGER.error("doAnalysisField_error",ex);
        }
    }

    /**
     * Returns true when att is empty, or when the comma-separated att lacks any state listed in
     * showFieldVisibleParam. Example: param "new,edit" with att "new,edit,view" gives false, and
     * with att "view" gives true. An empty param with a non-empty att gives false. Order and
     * duplicates do not matter, because both sides become sets.
     */
    public boolean getFieldStatusByMeta(String showFieldVisibleParam,String att) {
        // 未配置状态时返回true
        if (HRStringUtils.isEmpty(att)){
            return true;
        }

        // 获取自定义可展示的状态内容
        // 获取界面不可见状态字段
        if (HRStringUtils.isNotEmpty(showFieldVisibleParam) && HRStringUtils.isNotEmpty(att)) {
            String[] split = att.split(",");
            Set<String> pageAttSet = new HashSet<>(Arrays.asList(split));

            String[] cusSplit = showFieldVisibleParam.split(",");
            Set<String> customVisibleSet = new HashSet<>(Arrays.asList(cusSplit));

            return pageAttSet.containsAll(customVisibleSet) ? false : true;
        }
        return false;
    }

    /**
     * Fills type-dependent columns from the entity property: category 2 or 3 with maxcount for
     * pictures and attachments, baseentityid for query and base data fields, and fieldtype from
     * FieldTypeEnum by the property's class name. The first matching instanceof branch wins, so
     * QueryProp is tested before BasedataProp and MulQueryProp before MulBasedataProp.
     */
    private void setControlCustomProp(Map<String, Object> customEntityMetaMap, ControlAp<?> ap, IDataEntityProperty property, DynamicObject showDy) {
        showDy.set("isrequired", getFieldMustInput(property));
        if (property instanceof PictureProp){
            showDy.set("category", "2");
            showDy.set("maxcount", ((PictureProp) property).getMaxImgSize());
        }else if (property instanceof AttachmentProp){
            showDy.set("category", "3");
            showDy.set("maxcount", ((AttachmentProp) property).getMaxAtmCount());
        }else if (property instanceof QueryProp){
            showDy.set("baseentityid", ((QueryProp)property).getBillFormId());
        }else if (property instanceof BasedataProp){
            showDy.set("baseentityid", ((BasedataProp)property).getBaseEntityId());

            // 自定义属性字段置为不可编辑
            Set<String> customPropertyKeys = ((BasedataProp)property).getCustomPropertyKeys();
            // getSpecailFieldPropAp puts this marker on its synthetic properties, so those rows
            // are shown with isedit false.
            if (customPropertyKeys.contains("filebase_propcustomfieldone")){
                showDy.set("isedit", false);
            }
        }else if (property instanceof MulQueryProp){
            // A multi-select query control uses the bill form id recorded for its control id in
            // querycusprop when that id is present and non-empty. Otherwise it falls back to the
            // property's own base entity id.
            if (customEntityMetaMap.containsKey("querycusprop")) {
                Map<String,String> queryMap =  (Map<String,String>) customEntityMetaMap.get("querycusprop");
                if (HRMapUtils.isNotEmpty(queryMap) && HRStringUtils.isNotEmpty(queryMap.get(ap.getId()))){
                    showDy.set("baseentityid", queryMap.get(ap.getId()));
                }else {
                    showDy.set("baseentityid", ((MulQueryProp)property).getBaseEntityId());
                }
            }else {
                showDy.set("baseentityid", ((MulQueryProp)property).getBaseEntityId());
            }

        }else if (property instanceof MulBasedataProp){
            showDy.set("baseentityid", ((MulBasedataProp)property).getBaseEntityId());
        }
        // When the class name has no enum entry, fieldtype keeps any earlier value, such as the 18
        // set for attachment panels.
        FieldTypeEnum fieldTypeEnum = FieldTypeEnum.getFieldTypeByCode(property.getClass().getName());
        if (fieldTypeEnum != null) {
            showDy.set("fieldtype", fieldTypeEnum.getType());
        }
    }

    /**
     * Sets the columns every row shares: display name, key, form and entity numbers, and category
     * 1. In header mode it stops there and returns null. Otherwise it derives isedit from the
     * control's lock states and, when the row is editable, appends it to editDys. Callers ignore
     * the return value.
     */
    private DynamicObject createFieldData(DynamicObject showDy,String regionPage,String embedId,String analFormId,ControlAp<?> ap,
                                          FormShowParameter formShowParameter,DynamicObjectCollection editDys) {
        String key = ap.getKey();
        LocaleString displayName = ap.getName();
        showDy.set("fieldname", displayName);
        showDy.set("fieldnumber", key);
        showDy.set("embednumber", embedId);
        showDy.set("entitynumber", analFormId);
        showDy.set("category", "1");
        if ("fieldfield".equals(regionPage)){
            // 主字段只设置基础信息
            return null;
        }
        // Editable unless locked in both new and edit: lock "new,edit" gives false, while lock
        // "view" or no lock gives true.
        boolean edit = getFieldStatusByMeta("new,edit", ap.getLock());
        showDy.set("isedit", edit);

        // Attachment panels have no entity property, so category, count and type 18 come from the
        // control itself.
        if (ap instanceof AttachmentPanelAp){
            showDy.set("maxcount", ((AttachmentPanelAp)ap).getMaxAtmCount());
            showDy.set("category", "3");
            showDy.set("fieldtype", "18");
        }

        if (edit){
            editDys.add(showDy);
        }

        return showDy;
    }

    /**
     * Builds rows for controls that have no entity property. Image and image list controls become
     * category 2 rows that are never required. Date range controls found by id in timerangeprop,
     * and attachment panels, get the plain createFieldData row. Any other property-less control
     * yields no row, and its key is not recorded.
     */
    private void createSpecialField(Map<String, Object> customEntityMetaMap, String regionPage, ControlAp<?> ap, boolean must, String embedId, String analFormId, Set<String> allFields, DynamicObjectCollection modeDys, FormShowParameter formShowParameter, DynamicObjectCollection editDys) {
        String key = ap.getKey();
        Set<String> dataRangeSet = new HashSet<>(16);
        if (customEntityMetaMap.containsKey("timerangeprop")) {
            dataRangeSet =  (Set<String>) customEntityMetaMap.get("timerangeprop");
        }
        // 处理下图片字段和附件类型
        if (ap instanceof ImageAp || ap instanceof ImageListAp){
            DynamicObject fieldData = createEmptyDy(must, modeDys);
            createFieldData(fieldData, regionPage, embedId, analFormId, ap,formShowParameter,editDys);
            fieldData.set("isrequired", false);
            // 设置字段类型
            fieldData.set("category", "2");
            if (ap instanceof ImageListAp){
                fieldData.set("maxcount", ((ImageListAp) ap).getMaxImgSize());
            }
            allFields.add(key);
        }else if (!CollectionUtils.isEmpty(dataRangeSet) && dataRangeSet.contains(ap.getId())
                || ap instanceof AttachmentPanelAp){
            // Because && binds tighter than ||, attachment panels qualify even when no date range
            // set exists.
            DynamicObject fieldData = createEmptyDy(must, modeDys);
            createFieldData(fieldData, regionPage, embedId, analFormId, ap,formShowParameter,editDys);
            allFields.add(key);
        }
    }

    /**
     * In must mode rows are detached templates from hspm_fileviewfield's entryentity, so they can
     * be returned without touching a view. Otherwise addNew places the row directly in modeDys.
     */
    private DynamicObject createEmptyDy(boolean must, DynamicObjectCollection modeDys) {
        DynamicObject fieldData = null;
        if (must){
            fieldData = FIELD_SERVICE.generateEmptyEntryDynamicObject("entryentity");
        } else {
            fieldData = modeDys.addNew();
        }
        return fieldData;
    }

    /**
     * Returns true to skip the control, and an empty tab type skips nothing. tabimg keeps only
     * images, tabattach only attachments, and tabtext only controls that are neither. A non-image
     * on tabimg falls past the other checks to the final true, and an unknown tab type skips every
     * control.
     */
    private boolean filterCurrFieldType(String tabType, ControlAp<?> ap, IDataEntityProperty property) {
        if (HRStringUtils.isNotEmpty(tabType)){
            if ("tabimg".equals(tabType)){
                // 是图片字段的放行
                if(isImage(property, ap)){
                    return false;
                }
            }
            if ("tabattach".equals(tabType)){
                if(isAttach(property, ap)){
                    return false;
                }else {
                    return true;
                }
            }
            if ("tabtext".equals(tabType)){
                if(!isImage(property, ap) && !isAttach(property, ap)){
                    return false;
                }else {
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A control counts as an attachment if it is an attachment panel or its property is an
     * AttachmentProp. A null property on any other control does not count.
     */
    private boolean isAttach(IDataEntityProperty property, ControlAp<?> ap) {
        if (ap instanceof AttachmentPanelAp){
            return true;
        }
        if (property != null){
            return property instanceof AttachmentProp;
        }
        return false;
    }

    /**
     * A control counts as an image if it is an image or image list control, or its property is a
     * PictureProp.
     */
    private boolean isImage(IDataEntityProperty property, ControlAp<?> ap) {
        if (ap instanceof ImageAp || ap instanceof ImageListAp){
            return true;
        }
        if (property != null){
            return property instanceof PictureProp;
        }
        return false;
    }

    /**
     * Reads the mustInput flag of the first matching property kind; any other kind, null included,
     * counts as not required.
     */
    private static boolean getFieldMustInput(IDataEntityProperty field) {
        if (field instanceof MulBasedataProp) {
            return ((MulBasedataProp) field).isMustInput();
        }

        if (field instanceof BasedataProp) {
            return ((BasedataProp) field).isMustInput();
        }

        if (field instanceof FieldProp) {
            return ((FieldProp) field).isMustInput();
        }
        if (field instanceof AttachmentProp){
            return ((AttachmentProp) field).isMustInput();
        }
        return false;
    }

    // 收集实体上的特殊字段（基础资料属性、日期范围、多选查询），并补充到字段映射中
    private void getSpecailFieldPropAp(AbstractMetadata entityMetadata, Map<String, IDataEntityProperty> propertyMap, Map<String,Object> customEntityMetaMap) {
        // Sorts entity items into four lists. The else-if chain puts each item in at most one
        // list, with BasedataPropField tested first.
        List<BasedataField> baseDataFieldList = new ArrayList<>(10);
        List<BasedataPropField> propList = new ArrayList<>(10);
        List<DateRangeField> dateRangePropList = new ArrayList<>(10);
        List<MulQueryField> queryPropList = new ArrayList<>(10);

        Set<String> dataRangeSet = new HashSet<>(16);
        if (entityMetadata instanceof EntityMetadata) {
            List<EntityItem<?>> items = ((EntityMetadata) entityMetadata).getItems();
            if (!CollectionUtils.isEmpty(items)){
                for (EntityItem<?> field : items) {
                    if (field instanceof BasedataPropField) {
                        propList.add((BasedataPropField)field);
                    }else if (field instanceof BasedataField){
                        baseDataFieldList.add((BasedataField)field);
                    }else if (field instanceof DateRangeField){
                        dateRangePropList.add((DateRangeField)field);
                    }else if (field instanceof MulQueryField){
                        queryPropList.add((MulQueryField) field);
                    }
                }
            }

            // Collectors.toMap throws on duplicate ids; the exception reaches doAnalysisField's
            // handler and ends that form's analysis.
            Map<String, String> billFormMap = queryPropList.stream().collect(Collectors.toMap(AbstractElement::getId, MulQueryField::getBillFormId));
            if (HRMapUtils.isNotEmpty(billFormMap)){
                customEntityMetaMap.put("querycusprop",billFormMap);
            }
            for (DateRangeField dateRangeField : dateRangePropList) {
                dataRangeSet.add(dateRangeField.getId());
            }
            if (!CollectionUtils.isEmpty(dataRangeSet)){
                customEntityMetaMap.put("timerangeprop",dataRangeSet);
            }

            // Base data fields keyed by element id, so each property field can find the field it
            // points to through getRefBaseFieldId.
            Map<String, BasedataField> baseDataMap = baseDataFieldList.stream().collect(Collectors.toMap(AbstractElement::getId, dy -> dy));
            List<BasedataProp> props = new ArrayList<>(10);
            for (BasedataPropField basedataPropField : propList) {
                String refBaseFieldId = basedataPropField.getRefBaseFieldId();
                // A synthetic BasedataProp stands for the referenced attribute. It is named by the
                // property field's key and titled by its name, and it takes the base entity of the
                // referenced field when that field's entity property is a BasedataProp.
                BasedataProp basedataProp = new BasedataProp();
                // 固定为非必填字段
                basedataProp.setMustInput(false);
                // 标记为自定义属性字段，用于置为不可编辑
                basedataProp.setCustomProperty("filebase_propcustomfieldone", "filebase_propcustomfieldone");

                basedataProp.setName(basedataPropField.getKey());
                basedataProp.setDisplayName(basedataPropField.getName());

                BasedataField basedataField = baseDataMap.get(refBaseFieldId);
                if (basedataField != null) {
                    String key = basedataField.getKey();
                    IDataEntityProperty property = propertyMap.get(key);
                    if (property instanceof BasedataProp) {
                        basedataProp.setBaseEntityId(((BasedataProp) property).getBaseEntityId());
                    }
                    // Only property fields whose referenced base data field exists are kept.
                    props.add(basedataProp);
                }
            }

            // Registering the synthetic properties under their key lets the main loop find a
            // property for these controls, so they take the normal row path instead of
            // createSpecialField. An existing entry with the same key is replaced.
            for (BasedataProp prop : props) {
                propertyMap.put(prop.getName(), prop);
            }

        }
    }

    /**
     * Reads the filesystemfieldinfo parameter on every call, which means once per control in the
     * loop. An empty value or "1" keeps the built-in SYS_FILTER_FIELDS. Any other value is split
     * on commas and replaces the list entirely, e.g. "creator,vid" filters only those two keys. If
     * the lookup throws, an empty set is returned and no key is filtered.
     */
    private Set<String>  getFilterFields() {
        Set<String> ignoreSet = new HashSet<>(16);
        try {
            String hasSysField = IDevParamConfigService.getInstance().queryBusinessValueByBusinessKey(
                    "filesystemfieldinfo");
            if (HRStringUtils.isEmpty(hasSysField) || "1".equals(hasSysField)){
                return SYS_FILTER_FIELDS;
            }

            String[] split = hasSysField.split(",");
            ignoreSet = new HashSet<>(Arrays.asList(split));
        }catch (Exception ex){
            LOGGER.error("getFilterFields_error",ex);
        }
        return ignoreSet;
    }

}
