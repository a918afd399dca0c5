/*
 * Hands every write of person information to the hrpi person service (IHRPIPersonGenericService)
 * and returns its answer: batch saves, imports, deletes, version revisions, discards, record
 * attachments and the checks and sync of fields shared with the system user. Save calls wrap the
 * data as the service expects it, with caller hspm and all-or-nothing success.
 */
package kd.sdk.hr.hspm.business.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * 人员档案写入人员信息的中心服务：每个操作都交给人员信息服务(hrpi IHRPIPersonGenericService)，返回其结果
 */
public class AttacheHandlerService {

    /**
     * Every call in this class goes through HRMServiceHelper.invokeHRMPService with this app and
     * the service named below as its first two arguments.
     */
    private static final String HRPI = "hrpi";

    private static final String PERSON_GENERIC_SERVICE = "IHRPIPersonGenericService";

    private AttacheHandlerService() {
    }

    /**
     * Holder is initialised by the JVM on the first call, so the single instance is created once
     * and lazily without explicit locking.
     */
    public static AttacheHandlerService getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final AttacheHandlerService INSTANCE = new AttacheHandlerService();
    }

    /**
     * 新增或修改：键为实体标识，值为该实体待保存的数据
     */
    public Map<String, Object> invokeSaveOrUpdate(Map<String, DynamicObjectCollection> paramMap) {
        // Only the map's values are passed on, each collection becoming one data item; the
        // entity-number keys are not part of the parameter.
        return invokeSaveBatch(buildParam(paramMap.values()));
    }

    /**
     * 删除
     *
     * @param mustAllSuccess 是否要求全部成功
     */
    public Map<String, Object> invokeDel(List<Long> pkIdList, String entityNumber, Boolean mustAllSuccess) {
        // Arguments go positionally as entity number, ids, mustAllSuccess; unlike the save calls,
        // no caller or data wrapper is built.
        return invoke("delete", entityNumber, pkIdList, mustAllSuccess);
    }

    /**
     * 非时序历史数据引入
     *
     * @param importtype 引入方式：new 新增，其余为覆盖
     */
    public Map<String, Object> invokeHisNonLineImportData(String importtype, DynamicObject[] dynamicObjects) {
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        // The whole array becomes a single data item, so importing n objects sends one hisDyns
        // collection of n rows.
        dynamicObjectCollection.addAll(Arrays.asList(dynamicObjects));
        Map<String, Object> param = buildParam(Collections.singletonList(dynamicObjectCollection));
        // Put after buildParam, so the import type sits in the same map as data, caller and
        // mustAllSuccess.
        param.put("importType", importtype);
        return invokeSaveBatch(param);
    }

    /**
     * 按批次事件引入
     */
    public Map<String, Object> invokeHisImportDataByBatchEventid(Map<String, DynamicObjectCollection> paramMap, Long eventId) {
        Map<String, Object> param = buildParam(paramMap.values());
        // The event id is added the same way, one data item per map entry.
        param.put("eventId", eventId);
        return invokeSaveBatch(param);
    }

    /**
     * 保存记录的附件
     *
     * @param attachmentInfo 附件面板标识 -> 附件列表
     */
    public Map<String, Object> invokeAttachment(String formId, Long pkId, String appId, Map<String, Object> attachmentInfo) {
        // Passed positionally as form id, record id and the attachment map.
        return invoke("saveAttachment", formId, pkId, attachmentInfo);
    }

    /**
     * 删除记录的一个附件
     */
    public Map<String, Object> invokeRemoveAttachment(String formId, Long pkId, String uid) {
        return invoke("removeAttachment", formId, pkId, uid);
    }

    /**
     * 待保存的数据是否变更了需同步(至系统用户)的字段
     */
    public boolean validateSyncFieldsUpdateChange(Map<String, DynamicObjectCollection> paramMap, long personId, boolean isUpdate) {
        // The reply is unboxed from Boolean, so a null reply throws NullPointerException here.
        return (Boolean) HRMServiceHelper.invokeHRMPService(HRPI, PERSON_GENERIC_SERVICE, "validateSyncFieldsUpdateChange",
                new Object[]{paramMap, personId, isUpdate});
    }

    /**
     * 删除这些数据后需同步(至系统用户)的人员
     */
    @SuppressWarnings("unchecked")
    public List<Long> validateSyncFieldsDelChange(String entityNumber, DynamicObject[] dynamicObjects) {
        return (List<Long>) HRMServiceHelper.invokeHRMPService(HRPI, PERSON_GENERIC_SERVICE, "validateSyncFieldsDelChange",
                new Object[]{entityNumber, dynamicObjects});
    }

    /**
     * 批量保存，参数 {data:[{hisDyns}], caller, mustAllSuccess}
     */
    public Map<String, Object> invokeSaveBatch(Map<String, Object> param) {
        return invoke("saveBatch", param);
    }

    /**
     * 修订历史版本，参数 {data:[{hisDyns}], caller, mustAllSuccess}
     */
    public Map<String, Object> invokeReviseVersion(Map<String, Object> param) {
        return invoke("reviseVersion", param);
    }

    /**
     * 废弃业务对象，参数 {data:[{entityNumber, boIdList}], caller}
     */
    public Map<String, Object> invokeDiscardBO(Map<String, Object> param) {
        return invoke("discardBO", param);
    }

    /**
     * 人员信息变更后同步至系统用户
     */
    public void sendChangeInfoSyncToSysUser(List<Long> personIdList) {
        // The service's returned map is discarded.
        invoke("sendChangeInfoSyncToSysUser", personIdList);
    }

    /**
     * Example: two collections c1 and c2 give data = [{hisDyns: c1}, {hisDyns: c2}], caller
     * "hspm", mustAllSuccess true; an empty input gives an empty data list.
     */
    private static Map<String, Object> buildParam(Collection<DynamicObjectCollection> collections) {
        List<Map<String, Object>> datas = new ArrayList<>(collections.size());
        for (DynamicObjectCollection collection : collections) {
            Map<String, Object> item = new HashMap<>(1);
            item.put("hisDyns", collection);
            datas.add(item);
        }
        Map<String, Object> param = new HashMap<>(16);
        param.put("data", datas);
        param.put("caller", "hspm");
        param.put("mustAllSuccess", Boolean.TRUE);
        return param;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> invoke(String methodName, Object... args) {
        // The varargs become the service's argument array; the cast checks only that the reply is
        // a Map, so another type throws ClassCastException while null passes through.
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService(HRPI, PERSON_GENERIC_SERVICE, methodName, args);
    }
}
