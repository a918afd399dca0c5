/*
 * The shared body of the info-set services written from FamilymembServiceImpl: a write hands the
 * rows its repository built to the handler service under the form's source entity, and only a
 * successful write logs and queues a change message through HpfsChgexternalrecordQueueHelper.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * Each subclass gives its form key and log name to the constructor, then calls insert, update,
 * delete or saveImport with rows its repository built. Each of these four builds an
 * HrpiServiceOperateResult from the handler's result map and returns it unchanged. They log and
 * send a change message only on success, so a failed write leaves no log line or message.
 */
public abstract class InfoClassifyServiceImpl {

    private static final Log LOGGER = LogFactory.getLog(InfoClassifyServiceImpl.class);

    /**
     * 中心服务类
     */
    protected final AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();

    /**
     * Resolved once from the form key. Its source key is the entity written and deleted, and its
     * form key travels with each change message.
     */
    private final InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO;

    /**
     * The info set's name in the log texts, e.g. Empproexp in "insertEmpproexp the id is 7."
     */
    private final String logName;

    protected InfoClassifyServiceImpl(String formKey, String logName) {
        this.infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey(formKey);
        this.logName = logName;
    }

    /**
     * Saves the one new record; its id is written back onto dataEntity before the message goes out.
     */
    protected HrpiServiceOperateResult insert(DynamicObjectCollection saveDys, DynamicObject dataEntity) {
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap(saveDys));
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            // Only the first returned id is taken as the new record's id, so this method suits a
            // save of one new row.
            Long pkId = operateResult.getDataMapForIds().get(0);
            // Setting the id before the message lets the insert message carry the saved record's
            // key.
            dataEntity.set("id", pkId);
            LOGGER.info(String.format(Locale.ROOT, "insert%s the id is %s.", logName, pkId));
            HpfsChgexternalrecordQueueHelper.sendHisNonLineInsertMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    protected HrpiServiceOperateResult update(Long pkId, Map<String, DynamicObjectCollection> paramMap, DynamicObject dataEntity) {
        // The caller passes paramMap already keyed, so it can inspect the map before the write, as
        // PercontactServiceImpl does to check its synced fields.
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "update%s the id is %s.", logName, pkId));
            HpfsChgexternalrecordQueueHelper.sendHisNonLineUpdateMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    /**
     * 删除消息由删除前的数据(dbDyArr)构建
     */
    protected HrpiServiceOperateResult delete(List<Long> pkIdList, DynamicObject[] dbDyArr) {
        // Deletes all the given ids from the source entity in one call.
        Map<String, Object> resultMap = attacheHandlerService.invokeDel(pkIdList, infoClassifyEntityKeyDTO.getSourceKey(), Boolean.TRUE);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "delete%s the id is %s.", logName, pkIdList));
            // The caller must read dbDyArr before this delete, since the rows are gone once it
            // succeeds.
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineDeleteMsg(dbDyArr, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    protected HrpiServiceOperateResult saveImport(String importtype, DynamicObject[] importSaveDys, DynamicObject[] dataEntities) {
        // Import hands the handler a plain array with the import type, not the keyed map that
        // insert and update use.
        Map<String, Object> resultMap = attacheHandlerService.invokeHisNonLineImportData(importtype, importSaveDys);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        // 主动发起队列
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "saveImport%s the id is %s.", logName, operateResult.getDataMapForIds()));
            // The messages come from the caller's dataEntities, not from the rows saved. They are
            // always sent as inserts, whatever the importtype.
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertMsg(dataEntities, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    /**
     * The rows to write, keyed by the form's source entity.
     */
    protected Map<String, DynamicObjectCollection> paramMap(DynamicObjectCollection dys) {
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        // The map holds exactly one entry: the source key mapped to dys.
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(), dys);
        return paramMap;
    }

    /**
     * Being static, it is also called from PereduexpinfoServiceImpl, which does not extend this
     * class.
     */
    protected static List<Long> ids(DynamicObject[] dynamicObjects) {
        // Reads each object's id in array order; an empty array gives an empty list.
        return Arrays.stream(dynamicObjects).map(dy -> dy.getLong("id")).collect(Collectors.toList());
    }
}
