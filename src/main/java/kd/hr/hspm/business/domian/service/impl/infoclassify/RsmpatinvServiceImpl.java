/*
 * Exposes read, insert, update, delete, import and existence queries for records of the
 * "hspm_rsmpatinv" form, with the repository building every request and reading back stored rows.
 * Each write first resolves the form key into an InfoClassifyEntityKeyDTO, passes the built data
 * to a handler-service call, and wraps the returned map in an HrpiServiceOperateResult. The DTO's
 * source key both names the entity in the request and addresses the change message. A change
 * message goes to HpfsChgexternalrecordQueueHelper only after the result reports success.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.ArrayList;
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
import kd.hr.hspm.business.domian.repository.infoclassify.RsmpatinvRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IRsmpatinvService;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

public class RsmpatinvServiceImpl implements IRsmpatinvService {
    private static final Log LOGGER = LogFactory.getLog(RsmpatinvServiceImpl.class);
    /**
     * One repository instance per service, taken from its getInstance call; every read and every
     * request conversion in this class goes through it.
     */
    private final RsmpatinvRepository rsmpatinvRepository = RsmpatinvRepository.getInstance();

    @Override
    public DynamicObject getRsmpatinvByPkId(Long pkId) {
        return rsmpatinvRepository.getRsmpatinv(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertRsmpatinv(DynamicObject dataEntity) {
        // 表单标识转枚举
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_rsmpatinv");
        // 入参处理
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        // The request map holds exactly one entry, keyed by the source key, so this save call
        // carries only this entity type.
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(), rsmpatinvRepository.getInvokeSaveByRsmpatinv(dataEntity));
        // 调用续接保存
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);
        // 处理返回结果
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        // Only a successful result triggers the log line and the insert message, so a failed save
        // publishes nothing.
        if (operateResult.isSuccess()) {
            // 返回单据主键id
            Long pkId = operateResult.getDataMapForIds().get(0);
            // The generated id is copied onto the caller's entity before the message is built, so
            // the insert message carries it; swapping these two steps would send the entity
            // without its id.
            dataEntity.set("id", pkId);
            LOGGER.info(String.format(Locale.ROOT, "insertRsmpatinv the id is %s.", pkId));
            HpfsChgexternalrecordQueueHelper.sendHisNonLineInsertMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(), infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult updateRsmpatinv(Long pkId, DynamicObject dataEntity) {
        // 表单标识转枚举
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_rsmpatinv");
        // 入参处理
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        // Unlike insert, the repository builds the collection from both pkId and dataEntity, yet
        // both go through the same invokeSaveOrUpdate call.
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(), rsmpatinvRepository.getInvokeUpdateByRsmpatinv(pkId, dataEntity));
        // 调用续接保存
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);
        // 处理返回结果
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "updateRsmpatinv the id is %s.", pkId));
            // The update message is built from the caller's dataEntity as passed in, not from a
            // reloaded copy of the stored row.
            HpfsChgexternalrecordQueueHelper.sendHisNonLineUpdateMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(), infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult deleteRsmpatinv(List<Long> pkIdList) {
        // 表单标识转枚举
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_rsmpatinv");
        // 查询db单据
        DynamicObject[] dbDyArr = rsmpatinvRepository.queryHrpiRsmpatinvForPerChg(pkIdList);
        // 调用续接删除
        Map<String, Object> resultMap = attacheHandlerService.invokeDel(pkIdList, infoClassifyEntityKeyDTO.getSourceKey(), Boolean.TRUE);
        // 处理返回结果
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "deleteRsmpatinv the id is %s.", pkIdList));
            // The message uses the pre-delete snapshot dbDyArr, so it reflects what the rows held
            // before removal.
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineDeleteMsg(dbDyArr, infoClassifyEntityKeyDTO.getSourceKey(), infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult saveImportRsmpatinv(String importtype, DynamicObject[] dataEntities) {
        // 表单标识转枚举
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_rsmpatinv");
        // 入参处理
        DynamicObject[] importSaveDys = rsmpatinvRepository.getImportSaveByRsmpatinv(dataEntities);
        // 调用导入保存
        Map<String, Object> resultMap = attacheHandlerService.invokeHisNonLineImportData(importtype, importSaveDys);
        // 处理返回结果
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "rsmpatinvRepository the id is %s.", operateResult.getDataMapForIds()));
            // Insert messages are built from the original dataEntities, not from importSaveDys,
            // and the result ids are only logged, never copied back onto the entities.
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertMsg(dataEntities, infoClassifyEntityKeyDTO.getSourceKey(), infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        // Ids absent from storage are simply left out of the result; for ids 1, 2 and 3 with only
        // 1 and 3 stored, the result is [1, 3].
        DynamicObject[] existsPkIdArr = rsmpatinvRepository.queryByPkIdList(pkIdList);
        if (existsPkIdArr.length > 0) {
            return Arrays.stream(existsPkIdArr).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        } else {
            // An empty lookup yields a new empty ArrayList rather than null, so callers can
            // iterate or add to it directly.
            return new ArrayList<>();
        }
    }
}
