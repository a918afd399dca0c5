/*
 * Reads person-file view configurations from the hspm file-view config service and turns them into
 * lookup maps for form plugins. Most readers call invokeGetFileViewById, which returns a map with
 * a Boolean "success" and a "data" map holding "mainentry" and "headentity" lists. The field map
 * is built by matching mainentry items on group or page number, flattening their "groups", and
 * keying the first group's "fields" by "number". Other helpers resolve the login user's primary
 * file and test whether a file has a view. They also decide read-only state from the parent form's
 * quit data, gather field controls from nested containers, and apply configured display names as
 * captions in the current locale.
 */
package kd.hr.hspm.business.util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.field.FieldEdit;
import kd.bos.lang.Lang;
import kd.bos.list.ListCardView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.repository.ErmanFileRepository;

/**
 * 档案视图工具类
 */
public class FileViewUtil {

    private static final Log logger = LogFactory.getLog(FileViewUtil.class);

    /**
     * 获取当前登录用户的人员档案
     */
    public static DynamicObject getLoginUserManFile(){
        // Calls the hrpi person service with no arguments. The reply is read as a map whose "data"
        // map carries the person id under "person".
        Map<String, Object> resultPerson =  (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi",
                "IHRPIPersonService", "getPersonModelId", new Object[0]);
        logger.info("getPersonModelIdResp{}", resultPerson);
        // A null or empty reply returns null without looking up any file.
        if (resultPerson == null || resultPerson.size() == 0) {
            logger.info("getPersonModelId is null");
            return null;
        }
        Map<String, Object> idData = (Map<String, Object>) resultPerson.get("data");
        logger.info("idData{}", idData);
        // A person id of 0 is treated the same as missing data, so no file lookup is made for it.
        if (idData == null || idData.size() == 0 || (long) idData.get("person") == 0) {
            logger.info("idData is null :{}",idData);
            return null;
        }

        long personId = (long) idData.get("person");
        // Only the person's primary file is returned; when none exists, the person id is logged
        // and null is returned.
        DynamicObject erFileDy = ErmanFileRepository.getPrimaryErmanFile(personId);
        if (erFileDy == null) {
            logger.info("getPrimaryErmanFile is null,personId:{}",personId);
            return  null;
        }
        return erFileDy;
    }

    /**
     * 判断当前人员档案是否存在对应的人员视图
     * @param ermanfileId 人员档案主键
     */
    public static boolean hasFileView(long ermanfileId){
        // Returns true only when the call reports success and its data map is non-empty; a failed
        // call and empty data both give false.
        Map<String, Object> result = invokeGetFileViewByFileId(ermanfileId);
        if ((Boolean) result.get("success")) {
            Map<String, Object> data = (Map<String, Object>) result.get("data");
            if (null != data && data.size() != 0) {
                return true;
            }
            logger.info("getFileViewByFileId data is null");
            return false;
        }
        return false;
    }

    /**
     * 获取照片所在页面的所有字段集合合并
     * @param fileViewId 人员视图ID
     * @param formId 来源标识
     * @param isMobile 是否移动端调用
     */
    public static Map<String,Map<String,Object>> getFileViewField(long fileViewId, String formId, String isMobile){

        //解析教育经历字段时传的formId为hspm_pereduexpcert_pref，处理一下
        String contidionFormId =  formId ;
        // The education certificate form is matched against the education experience group, but
        // the original formId is still used for the entity filter later. For example, formId
        // hspm_pereduexpcert_pref matches group hspm_pereduexp_pref and then keeps only fields
        // whose entitynumber is hspm_pereduexpcert_pref.
        if(formId.equals("hspm_pereduexpcert_pref")){
            contidionFormId = "hspm_pereduexp_pref";
        }
        //条件过滤用
        String finalContidionFormId = contidionFormId;

        //返回Map
        Map<String,Map<String,Object>> fieldMap = new HashMap<>();
        //1返回所有实体
        List<LinkedHashMap<String, Object>> mainEntryList = getMainEntryList(fileViewId, isMobile);
        // getMainEntryList substitutes an empty list when mainentry is absent, so an empty list,
        // not null, is the usual no-data case here.
        if(mainEntryList != null){
            List<List<Map<String,Object>>> groups;
             // The mobile flag "1" matches entries by "pagenumber"; any other flag matches by
             // "groupnumber". The "groups" lists of all matching entries are then flattened in
             // stream order.
             if("1".equals(isMobile)){
                 //移动端是pagenumber
                 groups = mainEntryList.stream()
                         .filter(map -> map.get("pagenumber").toString().equals(finalContidionFormId))
                         .map(map -> (List<Map<String, Object>>) map.get("groups")).collect(Collectors.toList());
             }else {
                 groups = mainEntryList.stream()
                         .filter(map -> map.get("groupnumber").toString().equals(finalContidionFormId))
                         .map(map -> (List<Map<String, Object>>) map.get("groups")).collect(Collectors.toList());
             }


            //组装起来
            List<Map<String, Object>> fieldList = new ArrayList<>();
            // Only the first group's "fields" list is used. The form hspm_pereduexpinfo_reform
            // keeps fields of entity hspm_pereduexpinfo; the education condition keeps fields
            // whose entitynumber equals the original formId; every other form takes all fields.
            // The first two branches collect without a merge function, so field numbers there must
            // be unique.
            groups.stream().forEach(fieldList::addAll);
            //有数据的情况下
            if (!fieldList.isEmpty()) {
                //返回字段信息集合数据
                List<ArrayList<Map<String, Object>>> fields = fieldList.stream()
                        .map(map -> (ArrayList<Map<String, Object>>) map.get("fields")).collect(Collectors.toList());

                //教育经历相关页面需按实体过滤字段，其他页面取全部字段
                if(formId.equals("hspm_pereduexpinfo_reform")){
                    //取出hspm_pereduexpinfo老版基础信息实体下的字段信息
                    fieldMap = fields.get(0).stream()
                            .filter(arg -> "hspm_pereduexpinfo".equals(arg.get("entitynumber")))
                            .collect(Collectors.toMap(map -> (String) map.get("number"), map -> map));
                }else if(contidionFormId.equals("hspm_pereduexp_pref")){
                    //取出entitynumber为formId的字段信息，格式为多个，取出每个字段number为key
                    fieldMap = fields.get(0).stream()
                            .filter(arg -> formId.equals(arg.get("entitynumber")))
                            .collect(Collectors.toMap(map -> (String) map.get("number"), map -> map));
                } else {
                    // When two fields share a number, the later one replaces the earlier one.
                    fieldMap = fields.get(0).stream().collect(Collectors.toMap(map -> (String) map.get("number"),
                            map -> map, (oldV, newV) -> newV));
                }
            }
        }
        // An empty map comes back when nothing matched or the matched groups had no fields.
        return fieldMap;
    }

    /**
     * Returns the config's mainentry list, or a new empty list when the config has none.
     */
    public static List<LinkedHashMap<String, Object>> getMainEntryList (long fileViewId, String isMobile){
        Map<String, Object> infoGroupConfig = getInfoGroupConfig(fileViewId, isMobile);
        List<LinkedHashMap<String, Object>> mainEntryList= (List<LinkedHashMap<String, Object>>) infoGroupConfig.get("mainentry");
        if (Objects.nonNull(mainEntryList)) {
            return mainEntryList;
        }
        return Lists.newArrayListWithExpectedSize(0);
    }

    /**
     * 根据档案视图配置ID获取分组配置
     */
    public static Map<String, Object> getInfoGroupConfig(long fileViewId, String isMobile){
        // On success the data map is returned as it is. On failure an empty map is returned, so
        // callers can call get on the result without checking success first.
        Map<String, Object> result = invokeGetFileViewById(fileViewId, isMobile);
        if ((Boolean) result.get("success")) {
            return (Map<String, Object>) result.get("data");
        }
        return Maps.newHashMapWithExpectedSize(0);
    }

    /**
     * Keys the headentity items by their "number". The empty map is returned only when the call
     * fails or headentity is absent; duplicate numbers are not merged here.
     */
    public static Map<String, LinkedHashMap<String, Object>> getFileViewHeadField (long fileViewId, String isMobile){
        Map<String, LinkedHashMap<String, Object>> fieldMap = new HashMap<>(16);
        Map<String, Object> result = invokeGetFileViewById(fileViewId, isMobile);
        Map<String, Object> data;
        if ((Boolean) result.get("success")) {
            data = (Map<String, Object>) result.get("data");
            //获取所有实体
            List<LinkedHashMap<String, Object>> headEntryList = (List<LinkedHashMap<String, Object>>) data.get("headentity");
            if (headEntryList != null) {
                return headEntryList.stream()
                        .collect(Collectors.toMap(item -> (String) item.get("number"), item -> item));
            }
        }
        return fieldMap;
    }

    /**
     * Finds the mainentry item whose groupnumber equals formId and returns its pagenumber. It
     * returns "" when the call fails or mainentry is absent, and null when no item matches.
     */
    public static String getEntityByPageNumber(long fileViewId, String formId, String isMobile){
        String entity = "";
        Map<String, Object> result = invokeGetFileViewById(fileViewId, isMobile);
        if ((Boolean) result.get("success")) {
            Map<String, Object> data = (Map<String, Object>) result.get("data");
            // 获取实体列表
            List<Map<String, Object>> mainEntryList= (List<Map<String, Object>>) data.get("mainentry");
            if (mainEntryList != null) {
                Map<String, String> pageAndEntity= mainEntryList.stream()
                        .filter(map -> map.get("groupnumber").toString().equals(formId))
                        .collect(Collectors.toMap(map -> (String) map.get("groupnumber"), map -> (String)map.get("pagenumber")));
                entity = pageAndEntity.get(formId);
            }
        }
        return entity;
    }

    /**
     * 获取人员档案视图信息，可以获取到所有的实体以及对应字段信息
     * @param  fileViewId 人员档案视图主键,  isMobile 0:非移动端 1:移动端
     * @return 人员档案视图信息
     */
    public static Map<String, Object> invokeGetFileViewById(long fileViewId, String isMobile){
        // "employeeself" carries the mobile flag ("0" non-mobile, "1" mobile) and "configId"
        // carries the view id.
        Map<String, Object> param = new HashMap<>(2);
        param.put("employeeself", isMobile);
        param.put("configId", fileViewId);
        return (Map<String, Object>)HRMServiceHelper.invokeBizService("hr", "hspm",
                "IFileViewConfigService", "getFileViewById", new Object[]{param});
    }

    /**
     * 判断该档案对应的视图信息
     * @param ermanfileId 人员档案ID
     * @return 人员档案视图信息
     */
    public static Map<String, Object> invokeGetFileViewByFileId(long ermanfileId){
        Map<String, Object> map = new HashMap<>();
        map.put("fileId",ermanfileId);
        // The flag is fixed to "0", so this always asks for the non-mobile view whatever the
        // caller is.
        map.put("employeeself", "0");
        return (Map<String, Object>) HRMServiceHelper.invokeBizService("hr",
                "hspm", "IFileViewConfigService", "getFileViewByFileId", new Object[]{map});
    }


    /**
     * 根据当前档案获取对应档案视图信息
     */
    public static long getFileViewIdByFileId(long ermanfileId, String isMobile){
        // Same service call as invokeGetFileViewByFileId but with the caller's mobile flag. The
        // configId is returned, and 0 means the call failed or no view is configured.
        Map<String, Object> map = new HashMap<>();
        map.put("fileId",ermanfileId);
        map.put("employeeself", isMobile);
        Map<String, Object> result = (Map<String, Object>) HRMServiceHelper.invokeBizService("hr",
                "hspm", "IFileViewConfigService", "getFileViewByFileId", new Object[]{map});
        if ((Boolean) result.get("success")) {
            Map<String, Object> data = (Map<String, Object>) result.get("data");
            if (null != data && data.size() != 0) {
                return (long) data.get("configId");
            }
            return 0;
        }
        return 0;
    }

    /**
     * Collects every FieldEdit under the container, depth-first, in item order.
     */
    public static List<Control> getAllFieldInContainer(Container container) {
        List<Control> list = new ArrayList<>(8);
        findFieldInContainer(container, list);
        return list;
    }

    public static void findFieldInContainer(Container container, List<Control> list) {
        // A FieldEdit is added without looking inside it, a nested Container is searched
        // recursively, and any other control is ignored.
        for (Control ctrl : container.getItems()) {
            if (ctrl instanceof FieldEdit) {
                list.add(ctrl);
            } else if (ctrl instanceof Container) {
                findFieldInContainer((Container) ctrl, list);
            }
        }
    }

    /**
     * 离职变为不可编辑,查询正式任职调用只做正式任职
     */
    public static boolean getPersonQuit(IFormView view) {
        boolean flag = false;
        // Only a view opened from a parent is checked; without a view or a parent view the result
        // is false.
        if (view != null && view.getParentView() != null) {
            String formId = null;
            // List views are identified by their bill form id and other views by their entity id;
            // this id is used below to exempt specific forms.
            if (view instanceof ListView) {
                ListView listView = (ListView) view;
                formId = listView.getBillFormId();
            } else {
                formId = view.getEntityId();
            }
            IFormView parentView = view.getParentView();
            IDataModel parentModel = parentView.getModel();
            DataEntityPropertyCollection properties = parentModel.getDataEntityType().getProperties();
            // The check applies only when the parent model has both a "quit" and an "ermanfile"
            // property; otherwise the result is false.
            boolean isQuit = properties.containsKey("quit");
            boolean contains = properties.containsKey("ermanfile");
            if (isQuit && contains) {
                Boolean quit = (Boolean) parentModel.getValue("quit");
                DynamicObject fileDy = (DynamicObject) parentModel.getValue("ermanfile");
                Boolean loseEffect = false;
                if (fileDy != null) {
                    // A file whose businessstatus is "-1" counts as loseEffect even when the
                    // person has not quit.
                    loseEffect = "-1".equals(fileDy.getString("businessstatus"));
                }
                // 试用期、任职二级页面可编辑
                if ("hspm_trialperiod".equals(formId) || "hspm_empposorgrel_reform".equals(formId) || "hspm_empentrel_reform".equals(formId)) {
                    // The trial-period form and the two reform forms stay editable, returning
                    // false even for a person who has quit.
                    return false;
                }
                // For example, quit false with file status "-1" gives true, while quit false with
                // any other status gives false.
                flag = quit || loseEffect;
                return flag;
            }
        }
        return flag;
    }

    public static void updateCardFieldName(ListCardView cardView,String replaceKey,Map<String, Object> map){
        // A blank displayname leaves the card column header unchanged. Otherwise the header is
        // keyed by the current locale string, so a Chinese-mainland locale gives {"zh_CN":
        // displayName}.
        String displayName = (String)map.get("displayname");
        if(HRStringUtils.isNotEmpty(displayName)){
            Map<String, Object> title = new HashMap<>(2);

            //加载多语言设置
            Lang lang = RequestContext.get().getLang();
            Locale locale = lang.getLocale();
            title.put(locale.toString(), displayName);
            cardView.setColumnProperty(replaceKey,"header",title);
        }
    }

    public static void updateFieldName(IFormView view,Map<String, Object> map,String field){
        String displayName = (String)map.get("displayname");
        if(HRStringUtils.isNotEmpty(displayName)){
            Map<String, Object> title = new HashMap<>(2);

            //加载多语言设置
            Lang lang = RequestContext.get().getLang();
            Locale locale = lang.getLocale();
            title.put(locale.toString(), displayName);
            // Same locale-keyed title as in updateCardFieldName, but applied as the control's
            // "caption" through updateControlMetadata.
            Map<String, Object> fieldMap = new HashMap<>(2);
            fieldMap.put("caption",title);
            view.updateControlMetadata(field,fieldMap);
        }
    }

}
