/*
 * Resolves which file-view configuration applies to an employee file and returns that
 * configuration's groups, fields and header items as nested maps. getFileViewByFileId validates
 * the request, builds rule-engine inputs from the file and its related records in callRuleEngine,
 * picks a configuration id from the engine's policy results in getConfigId, then hands that id to
 * getFileViewById. getFileViewConfig serves the configuration from the "hspm" app cache when the
 * stored modify time still matches, otherwise rebuilds it under a distributed lock. Every public
 * result is built by getResult, so callers always see "success" and "message" keys.
 */
package kd.hr.hspm.business.reform.fileconfig;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.model.ruleengine.PolicyResult;
import kd.hr.hbp.common.model.ruleengine.RuleEngineResponseUtils;
import kd.hr.hbp.common.model.ruleengine.RuleResult;
import kd.hr.hbp.common.model.ruleengine.SceneResult;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.mservice.IFileViewConfigService;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;

/**
 * 档案查看配置
 */
public class MulViewService implements IFileViewConfigService {

    private static final Log LOGGER = LogFactory.getLog(MulViewService.class);

    /**
     * Bound to the configuration template entity and shared by getFileViewConfig,
     * getConfigDetailInfo and handlerRule for queries and empty-object creation.
     */
    private HRBaseServiceHelper HELPER = new HRBaseServiceHelper("hspm_fileviewconfigtpl");


    /**
     * Part of every cache key, so changing it makes all previously cached configurations
     * unreachable and forces a rebuild.
     */
    private static final String CACHE_VERSION = "version_0";


    /**
     * Expects "fileId" as a nonzero Long and "employeeself" as a String ("0" selects the PC
     * scene). An optional "getconfigid" of "1" returns only the resolved id. Any exception becomes
     * a failure result rather than propagating.
     */
    public Map<String, Object> getFileViewByFileId(Map<String, Object> param) {
        try {
            if (!validateParam(param, "fileId")) {
                return getFail(ResManager.loadKDString("参数异常。", "MulViewService_3",
                        "hr-hspm-business", new Object[0]));
            }


            Map<String, Object> responseMap = callRuleEngine(param);

            // An empty response means the file was missing or the engine call threw. Its null
            // response code is not 514, and parsing null fails inside convertRuleEngineErrorMsg,
            // so the caller gets the generic rule-matching failure message.
            if (responseMap.size() == 0 || !"200".equals(responseMap.get("responseCode"))) {
                LOGGER.info(MessageFormat.format("callRuleEngineError==={0}", (String) responseMap.get("errorMsg")));
                // Code 514 is answered as success with no data, so the caller gets no
                // configuration and no error.
                if ("514".equals(responseMap.get("responseCode"))) {
                    return getSuccess(null);
                }
                return getFail(convertRuleEngineErrorMsg((String) responseMap.get("responseCode")));
            }

            Map<String, Object> configMap = getConfigId(param, responseMap);

            //flag为1时，只获取configId
            if (param.containsKey("getconfigid") && param.get("getconfigid") instanceof String && "1".equals(param.get("getconfigid"))) {
                // Returns the map from getConfigId as is, including the defaultConfig flag,
                // without loading any configuration detail.
                return configMap;
            }

            // getConfigId always builds its result through getSuccess, so this flag is true
            // whenever that method returns normally.
            boolean cnfIdSucc = (Boolean) configMap.get("success");

            if (cnfIdSucc && configMap.get("data") instanceof Map) {
                Map<String, Object> cnfIdMap = (Map<String, Object>) configMap.get("data");
                // getConfigId stores a primitive long, which autoboxes to Long, so this cast
                // holds. A zero id means no rule or default configuration matched.
                Long cnfId = (Long) cnfIdMap.get("configId");
                if (cnfId != null && cnfId != 0) {
                    String source = (String) param.get("employeeself");
                    Map<String, Object> reqMap = new HashMap<>(2);
                    reqMap.put("employeeself", source);
                    reqMap.put("configId", cnfId);
                    return getFileViewById(reqMap);
                }
            }
        } catch (Exception ex) {
            LOGGER.error("getFileViewByFileId_ERROR", ex);
            return getFail(ResManager.loadKDString("程序异常。", "MulViewService_2",
                    "hr-hspm-business", new Object[0]));
        }
        // Reached when no nonzero configuration id was resolved, giving success with no data.
        return getSuccess(null);
    }


    /**
     * Needs "configId" as a nonzero Long and "employeeself" as a String. It wraps whatever
     * getFileViewConfig returns as success, or fails when building the configuration threw.
     */
    public Map<String, Object> getFileViewById(Map<String, Object> param) {
        if (!validateParam(param, "configId")) {
            return getFail(ResManager.loadKDString("参数异常。", "MulViewService_3",
                    "hr-hspm-business", new Object[0]));
        }
        Map<String, Object> fileViewConfigMap = getFileViewConfig(param);
        if (fileViewConfigMap == null) {
            return getFail(ResManager.loadKDString("程序异常。", "MulViewService_2",
                    "hr-hspm-business", new Object[0]));
        }
        return getSuccess(fileViewConfigMap);
    }


    /**
     * The template must exist, be enabled and match the self-service flag. Otherwise an empty map
     * is returned and nothing is cached.
     */
    private Map<String, Object> getFileViewConfig(Map<String, Object> param) {
        //最终返回值
        Map<String, Object> resultMap = new HashMap<>(16);
        Long cnfId = (Long) param.get("configId");
        String source = (String) param.get("employeeself");
        QFilter qFilter = new QFilter("id", "=", cnfId);
        qFilter.and(new QFilter("enable", "=", "1"));
        //自助查询
        qFilter.and(new QFilter("employeeself", "=", source));
        DynamicObject cnfDy = HELPER.queryOriginalOne("modifytime", new QFilter[]{qFilter});
        if (cnfDy == null) {
            return resultMap;
        }
        // The modify time goes into the cache key, so editing the template produces a new key and
        // bypasses stale entries.
        String modTime = cnfDy.getString("modifytime");
        //自助标识+版本+配置ID+修改时间+语言
        String cacheKey = getFileViewConfCacheKey(source, cnfId, modTime, RequestContext.get().getLang());
        //配置缓存
        Map<String, Map<String, Object>> cnfMap = (Map<String, Map<String, Object>>) HRAppCache.get("hspm").get(cacheKey, Map.class);
        Map<String, Object> cnfDetailMap = null;
        if (cnfMap == null) {
            cnfMap = new HashMap<>(16);
        }
        Map<String, Object> cacheMap = cnfMap.get(cacheKey);
        // The entry is reused only when its stored modify time equals the current one. An empty
        // map cached after a failure has no entry, so the next call rebuilds.
        if (cacheMap != null && modTime.equals(cacheMap.get("modifytime"))) {
            return cnfMap.get(cacheKey);
        }
        String key = "hspm_fileviewconfigtpl/" + cnfId;
        // The lock is per configuration id, so concurrent rebuilds of one template run one at a
        // time while other templates proceed.
        DLock dl = DLock.create(key);
        dl.lock();
        try {
            cnfDetailMap = getConfigDetailInfo(cnfId, source);
            cnfMap.put(cacheKey, cnfDetailMap);
            HRAppCache.get("hspm").put(cacheKey, cnfMap);
        } catch (Exception esc) {
            //异常时，缓存空map
            HRAppCache.get("hspm").put(cacheKey, new HashMap<>(16));
            LOGGER.error("getFileViewConfigException==>", esc);
            return cnfDetailMap;
        } finally {
            // Unlocking in finally keeps the distributed lock from staying held when the build or
            // the cache write fails.
            dl.unlock();
            LOGGER.info(MessageFormat.format("getFileViewConfig_release_Lock==>{0}", cacheKey));
        }
        return cnfDetailMap;
    }


    /**
     * The main entries must be built before the head entries. getMainEntryDyData fills headField
     * while scanning fields, and getHeadEntryDyData then appends that same map.
     */
    private Map<String, Object> getConfigDetailInfo(Long cnfId, String self) {
        //组装返回结果
        Map<String, Object> configMap = new HashMap<>(16);
        DynamicObject cnfDy = HELPER.loadDynamicObject(new QFilter("id", "=", cnfId));
        //configId
        configMap.put("configId", cnfId);
        //编号
        configMap.put("number", cnfDy.getString("number"));
        //名称
        configMap.put("name", cnfDy.getString("name"));
        //时间戳
        configMap.put("modifytime", cnfDy.getString("modifytime"));
        //主体条目
        List<Map<String, Object>> mainList = new ArrayList<>(10);
        //头部条目
        List<Map<String, Object>> headList = new ArrayList<>(10);
        //组装头像头部字段
        Map<String, Object> headField = new HashMap<>(16);
        getMainEntryDyData(cnfDy, mainList, self, headField);
        getHeadEntryDyData(cnfDy, headList, self, headField);
        configMap.put("mainentry", mainList);
        configMap.put("headentity", headList);
        return configMap;
    }


    /**
     * Each header row becomes a map of number, name and audit flag. For self-service ("1"), the
     * avatar field collected from the main groups is appended last. It is still appended when no
     * avatar field was found, and then it is an empty map.
     */
    private void getHeadEntryDyData(DynamicObject cnfDy, List<Map<String, Object>> headList, String self, Map<String, Object> headField) {
        //头部信息
        DynamicObjectCollection headEntity = cnfDy.getDynamicObjectCollection("headentity");
        for (DynamicObject headDy : headEntity) {
            Map<String, Object> headMap = new HashMap<>(16);
            headMap.put("number", headDy.getString("headfieldnumber"));
            headMap.put("name", headDy.getString("headfieldname"));
            headMap.put("isaudit", headDy.getString("headisaudit"));
            headList.add(headMap);
        }


        //自助头像信息
        if ("1".equals(self)) {
            headList.add(headField);
        }
    }

    /**
     * Produces one map per group row. Its "groups" list always holds exactly one element built by
     * getFieldList.
     */
    private void getMainEntryDyData(DynamicObject cnfDy, List<Map<String, Object>> mainList, String self, Map<String, Object> headField) {
        //获取主体子条目
        DynamicObjectCollection groupEntity = cnfDy.getDynamicObjectCollection("groupentity");


        for (DynamicObject groupDy : groupEntity) {
            Map<String, Object> groupMap = new HashMap<>(16);
            //分组名称
            String groupName = groupDy.getString("groupname");
            //分组标识
            String groupNumber = groupDy.getString("groupnumber");
            //pc分组标识
            String pcGroupNumber = groupDy.getString("pagenumber");
            //分组信息
            groupMap.put("groupname", groupName);
            // The value read from "groupnumber" is written under "pagenumber" and "targetkey", and
            // the value read from "pagenumber" is written under "groupnumber". Consumers rely on
            // this exact key mapping.
            groupMap.put("pagenumber", groupNumber);
            groupMap.put("groupnumber", pcGroupNumber);
            groupMap.put("targetkey", groupNumber);
            //获取条目字段信息
            DynamicObjectCollection fields = groupDy.getDynamicObjectCollection("fieldentity");
            List<Map<String, Object>> fieldGroupList = new ArrayList<>(10);
            getFieldList(fields, fieldGroupList, groupName, groupNumber, pcGroupNumber, self, headField);
            groupMap.put("groups", fieldGroupList);
            //main_entry_info组装完毕
            mainList.add(groupMap);

        }
    }


    /**
     * groupNumber is used as an entity name to load metadata. Its properties supply fallback
     * display names, so it must name a registered entity.
     */
    private void getFieldList(DynamicObjectCollection fields, List<Map<String, Object>> fieldGroupList, String groupName, String groupNumber, String pcGroupNumber, String self, Map<String, Object> headField) {
        //组装pcField树节点
        Map<String, Object> map = new HashMap<>(16);
        map.put("gname", groupName);
        map.put("pagenumber", groupNumber);
        map.put("groupnumber", pcGroupNumber);
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(groupNumber);
        //获取property
        DataEntityPropertyCollection properties = dataEntityType.getProperties();
        List<Map<String, Object>> fieldList = new ArrayList<>(10);
        map.put("fields", fieldList);
        for (DynamicObject fieldDy : fields) {
            Map<String, Object> fieldMap = new HashMap<>(16);
            //子字段信息
            fieldMap.put("maxcount", fieldDy.getString("shownum"));
            fieldMap.put("isedit", fieldDy.get("isedit"));
            fieldMap.put("isaudit", fieldDy.get("isaudit"));
            fieldMap.put("isrequired", fieldDy.get("isrequired"));
            fieldMap.put("type", fieldDy.get("fieldtype"));
            fieldMap.put("pname", groupName);
            fieldMap.put("pnumber", groupNumber);
            fieldMap.put("number", fieldDy.get("fieldnumber"));

            //获取多语言displayname
            String value = PropertyHelper.getMultiLanguageValue(fieldDy, "displayname");
            // The display name falls back in three steps: first the configured multi-language
            // display name, then the entity property's locale display name, then the configured
            // multi-language field name.
            if (HRStringUtils.isEmpty(value)) {
                IDataEntityProperty property = properties.get(fieldDy.getString("fieldnumber"));
                LOGGER.info("getFieldList displayName is empty, groupNumber:{}, fieldnumber:{}, property={}", groupNumber, fieldDy.getString("fieldnumber"), property);
                if(property != null && property.getDisplayName() != null && HRStringUtils.isNotEmpty(property.getDisplayName().getLocaleValue())){
                    value = property.getDisplayName().getLocaleValue();
                    LOGGER.info("getFieldList property displayName value={}", value);
                } else {
                    value = PropertyHelper.getMultiLanguageValue(fieldDy, "fieldname");
                    LOGGER.info("getFieldList fieldName value={}", value);
                }
                fieldMap.put("displayname", value);
            }else{
                fieldMap.put("displayname", value);
            }

            fieldMap.put("refkey", fieldDy.get("baseentityid"));
            fieldMap.put("embednumber", fieldDy.get("embednumber"));
            fieldMap.put("entitynumber", fieldDy.get("entitynumber"));

            fieldList.add(fieldMap);
            //找到头字段存起来
            if ("1".equals(self) && ("hspm_pernontsprop_pref".equals(groupNumber)
                    || "hspm_pernontsprop_fmob".equals(groupNumber)) && "headsculpture".equals(fieldDy.get("fieldnumber"))) {
                headField.put("number", fieldMap.get("number"));
                headField.put("name", fieldMap.get("displayname"));
                headField.put("displayname", fieldMap.get("displayname"));
                headField.put("isaudit", fieldMap.get("isaudit"));
                headField.put("maxcount", fieldMap.get("maxcount"));
                headField.put("isrequired", fieldMap.get("isrequired"));
                // These two values are fixed, so the avatar always points at the person
                // non-sensitive property entity, whichever group supplied it.
                headField.put("pnumber", "hrpi_pernontsprop");
                headField.put("source", "hrpi_person");
                headField.put("isedit", fieldMap.get("isedit"));
            }
        }
        fieldGroupList.add(map);
    }


    /**
     * 获取缓存key
     */
    private String getFileViewConfCacheKey(String source, Long cnfId, String modTime, Lang lang) {
        // The parts are joined with only one colon after the source. For example, source "1" and
        // id 42 give "1:version_042" followed directly by the modify time and the language tag.
        return new StringBuilder().append(source).append(":").append(CACHE_VERSION).append(cnfId).append(modTime).append(lang.getLangTag()).toString();
    }


    /**
     * 从规则引擎返回值中获取cnfId
     */
    private Map<String, Object> getConfigId(Map<String, Object> param, Map<String, Object> responseMap) {
        // The result holds configId, which is 0 when nothing matched, and defaultConfig, which is
        // true only when the engine returned no policies.
        Map<String, Object> retMap = new HashMap<>(16);
        boolean defaultConfig = false;
        long configId = 0;
        // 解析结果
        SceneResult sceneResult = RuleEngineResponseUtils.transferToSceneResult(responseMap);
        // 遍历结果集
        List<PolicyResult> policyResults = sceneResult.getPolicyResults();

        // With no policy results, the code falls back to the template whose orinumber is "1010_S"
        // for the matching channel. Source "1" picks employeeself "1", and any other value picks
        // "0".
        if (policyResults.size() == 0) {
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hspm_fileviewconfigtpl");
            String mobileType = "0";
            String source = (String) param.get("employeeself");
            if ("1".equals(source)) {
                mobileType = "1";
            }
            QFilter qFilter = new QFilter("orinumber", "=", "1010_S");
            QFilter sFilter = new QFilter("employeeself", "=", mobileType);
            DynamicObject dynamicObject = hrBaseServiceHelper.queryOne("id", new QFilter[]{qFilter, sFilter});
            defaultConfig = true;
            if (dynamicObject != null) {
                configId = dynamicObject.getLong("id");
            }
            LOGGER.info("getFileViewByFileId_default");
        }


        // Each assignment replaces the previous one, so the last policy decides. Inside a policy,
        // a rule result overrides the roster result, and a last rule without a match resets the id
        // to 0.
        for (PolicyResult policyResult : policyResults) {

            Map<String, Object> rosterResults = policyResult.getRosterResults();
            if (rosterResults != null && rosterResults.size() > 0) {
                DynamicObject dynamicObject = (DynamicObject) rosterResults.get("result");
                if (dynamicObject != null) {
                    configId = dynamicObject.getLong("id");
                }
            }
            // 获取对应名单下的规则匹配结果
            List<RuleResult> ruleResults = policyResult.getRuleResults();

            if (ruleResults != null && ruleResults.size() != 0) {
                // 结果集不为空则遍历规则匹配结果
                for (RuleResult ruleResult : ruleResults) {
                    // 获取对应规则的匹配值结果集
                    configId = handlerRule(ruleResult.getMatchResults());
                }
            } else {
                // The policy's default results are used only when the policy has no rule results.
                configId = handlerRule(policyResult.getDefaultResults());
            }
        }
        retMap.put("configId", configId);
        retMap.put("defaultConfig", defaultConfig);
        return getSuccess(retMap);
    }

    /**
     * Returns the id of the "result" object in the map, or 0 when the map is null, empty or has no
     * result.
     */
    private long handlerRule(Map<String, Object> matchResults) {
        DynamicObject dynamicObject = HELPER.generateEmptyDynamicObject();
        if (matchResults != null && matchResults.size() > 0) {
            dynamicObject = (DynamicObject) matchResults.get("result");
            if (dynamicObject != null) {
                return dynamicObject.getLong("id");
            }
        }
        return 0;
    }

    /**
     * For example, "503" yields the engine-initialising message, while "500", "506", null or
     * non-numeric input keep the generic rule-matching failure message.
     */
    private String convertRuleEngineErrorMsg(String responseCodeStr) {
        String errorInfo = ResManager.loadKDString("业务规则匹配不成功，请联系管理员。",
                "MulViewService_0", "hr-hspm-business", new Object[0]);
        try {
            int responseCode = Integer.parseInt(responseCodeStr);
            if (responseCode > 500 && responseCode <= 505) {
                errorInfo = ResManager.loadKDString("规则引擎初始化执行中，请稍后再试。",
                        "MulViewService_1", "hr-hspm-business", new Object[0]);
            }
        } catch (Exception ex) {
            LOGGER.error("callRuleEngine_convertRuleEngineErrorMsg exception {}");
        }

        return errorInfo;
    }


    /**
     * Returns an empty map when the file does not exist or the engine call throws, which
     * getFileViewByFileId treats as a failure.
     */
    private Map<String, Object> callRuleEngine(Map<String, Object> param) {

        Map<String, Object> requestMap = new HashMap<>(16);

        //移动 mob  pc
        String scene = null;
        String source = (String) param.get("employeeself");
        // Only "0" selects the PC scene. "1", null or any other value selects the mobile scene.
        if ("0".equals(source)) {
            scene = "HSPM_FILE_VIEW_PC";
        } else {
            scene = "HSPM_FILE_VIEW_MOBILE";
        }
        requestMap.put("bizApp", "hspm");

        requestMap.put("sceneNumber", scene);

        Long fileId = (Long) param.get("fileId");
        HRBaseServiceHelper erFileHelper = new HRBaseServiceHelper("hspm_ermanfile");
        HRBaseServiceHelper depEmpHelper = new HRBaseServiceHelper("hrpi_depemp");
        HRBaseServiceHelper empEntrelHelper = new HRBaseServiceHelper("hrpi_empentrel");

        DynamicObject erFileDy =  erFileHelper.loadDynamicObject(new QFilter("id", "=", fileId));
        if(erFileDy==null){
            LOGGER.info("callRuleEngine_file_empty");
            return new HashMap<>();
        }

        String orgNumber = null;
        DynamicObject dynamicObject = erFileDy.getDynamicObject("org");
        if (dynamicObject != null) {
            orgNumber = dynamicObject.getString("number");
            // buNumber is sent only when the file has an org. Otherwise the request goes without
            // it, and only a log line records this.
            requestMap.put("buNumber",orgNumber);
        } else {
            LOGGER.info("callRuleEngine_buNumber_Empty");
        }

        Map<String, Object> paramMap = new HashMap<>(16);
        requestMap.put("inputParams", paramMap);

        Map<String, Object> responseMap = new HashMap<>(16);
        try {

            // Missing references read as 0 ids. getDynamicInfo then skips the query and passes
            // null as the input parameter.
            long depEmpId = erFileDy.getLong("depemp.id");
            long employeeId = erFileDy.getLong("employee.id");
            long empEntrelId = erFileDy.getLong("empentrel.id");
            long cmpId = erFileDy.getLong("cmpemp.id");
            if ("HSPM_FILE_VIEW_PC".equals(scene)) {
                // The file object itself is an input only for the PC scene.
                paramMap.put("ermanfile",erFileDy);
            }
            DynamicObject depEmp = depEmpHelper.loadDynamicObject(new QFilter("id", "=", depEmpId));
            paramMap.put("depemp",depEmp);

            DynamicObject empentrelDy = empEntrelHelper.loadDynamicObject(new QFilter("id", "=", empEntrelId));
            paramMap.put("empentrel",empentrelDy);

            DynamicObject mangDy = getDynamicInfo("hrpi_managingscope", cmpId, "cmpemp");
            paramMap.put("managingscope",mangDy);

            DynamicObject jobDy = getDynamicInfo("hrpi_empjobrel", employeeId, "employee");
            paramMap.put("empjobrel",jobDy);

            printInputParamLog(erFileDy,depEmp,empentrelDy,mangDy,jobDy,orgNumber);
            // The response is cast to a map. If the call throws, responseMap keeps its empty
            // initial value and the error is only logged.
            responseMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("brm", "IBRMRuleService",
                    "callRuleEngine", new Object[]{requestMap});
        } catch (Exception exc) {
            LOGGER.error("callRuleEngineFail", exc);
            LOGGER.error("callRuleEngineFailMessage", responseMap);
        }
        LOGGER.info(MessageFormat.format("callRuleEngineResult==={0}==={1}==={2}",responseMap,requestMap.get("buNumber"),source));
        return responseMap;
    }


    /**
     * Logs the ids of all rule inputs, using 0 for missing ones. empnumber is read only when the
     * employment-relationship entity defines that property, which avoids an error on entities
     * without it.
     */
    private void printInputParamLog(DynamicObject erFileDy, DynamicObject depEmp, DynamicObject empentrelDy, DynamicObject cmpemp, DynamicObject jobRel, String orgNumber) {
        long fileId = getOkId(erFileDy);
        long cId = getOkId(cmpemp);
        long eId = getOkId(empentrelDy);
        long jobId = getOkId(jobRel);
        long depId = getOkId(depEmp);
        String number = null;
        if(empentrelDy!=null&&empentrelDy.getDataEntityType().getProperties().containsKey("empnumber")){
            number = empentrelDy.getString("empnumber");
        }
        LOGGER.info(MessageFormat.format("callRuleEngineParams==={0}=={1}==={2}=={3}==={4}==={5}==={6}", fileId,depId,eId,cId,jobId,number,orgNumber));
    }


    /**
     * Gives 0 for a null object, so logging never dereferences a missing record.
     */
    private long getOkId(DynamicObject dynamicObject) {
        long id = 0;
        if (dynamicObject != null) {
            id = dynamicObject.getLong("id");
        }
        return id;
    }


    /**
     * Loads the current-version record with data status "1" for the given reference. A zero id
     * returns null without querying. The id arrives autoboxed from a primitive long, so it is
     * never null here.
     */
    private DynamicObject getDynamicInfo(String entityName, Long filterId, String filterField) {
        if (filterId == 0) {
            return null;
        }
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        QFilter cuFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter qFilter = new QFilter(filterField, "=", filterId);
        QFilter dataFilter = new QFilter("datastatus", "=", "1");
        QFilter[] qFilters = new QFilter[]{qFilter, cuFilter, dataFilter};
        return serviceHelper.loadDynamicObject(qFilters);
    }


    /**
     * Passes only when the field is a nonzero Long and "employeeself" is present as a String. The
     * log keys mention the file id even when configId is being checked.
     */
    private boolean validateParam(Map<String, Object> param, String field) {
        if (param.containsKey(field)) {
            if (param.get(field) instanceof Long) {
                if (param.containsKey("employeeself")) {
                    if (param.get("employeeself") instanceof String) {
                        Long fileId = (Long) param.get(field);
                        if (fileId == 0) {
                            LOGGER.warn("getFileViewByFileId_Zero");
                            return false;
                        }
                        return true;
                    }
                    LOGGER.warn("getFileViewByFileId_empty_type");
                } else {
                    LOGGER.warn("getFileViewByFileId_empty_type");
                }
            } else {
                LOGGER.warn("getFileViewByFileId_empty");
            }
        } else {
            LOGGER.warn("getFileViewByFileId_empty");
        }
        return false;
    }

    private Map<String, Object> getFail(String message) {
        return getResult(false, message, null);
    }

    private Map<String, Object> getSuccess(Object data) {
        return getResult(true, null, data);
    }

    /**
     * "success" and "message" are always present, with message null on success. "data" is added
     * only when non-null, so callers must tolerate its absence.
     */
    private Map<String, Object> getResult(boolean flag, String message, Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", flag);
        result.put("message", message);
        if (null != data) {
            result.put("data", data);
        }
        return result;
    }
}
