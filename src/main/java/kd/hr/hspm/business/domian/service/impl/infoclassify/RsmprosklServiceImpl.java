/*
 * Provides the read, insert, update, delete, import and existence services for the
 * "hspm_rsmproskl" form. The repository turns entities into requests, while AttacheHandlerService
 * performs the writes. Every write method follows the same order: resolve the form key to an
 * InfoClassifyEntityKeyDTO, build the request, call the handler, and wrap its map in an
 * HrpiServiceOperateResult. Only on success does it log and queue a history change message under
 * the DTO's source and form keys. Instances share no mutable state beyond the two singletons held
 * in fields.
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
import kd.hr.hspm.business.domian.repository.infoclassify.RsmprosklRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IRsmprosklService;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

public class RsmprosklServiceImpl implements IRsmprosklService {
    private static final Log LOGGER = LogFactory.getLog(RsmprosklServiceImpl.class);
    /**
     * Protected, so subclasses can reach the same handler instance that every write here uses.
     */
    protected final AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();
    private final RsmprosklRepository rsmprosklRepository = RsmprosklRepository.getInstance();

    @Override
    public DynamicObject getRsmprosklByPkId(Long pkId) {
        return rsmprosklRepository.getRsmproskl(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertRsmproskl(DynamicObject dataEntity) {
        // 表单标识转枚举
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_rsmproskl");
        // 入参处理
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        // A single-entry map keyed by source key; the repository turns the one dataEntity into the
        // collection that goes under that key.
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(), rsmprosklRepository.getInvokeSaveByRsmproskl(dataEntity));
        // 调用续接保存
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);
        // 处理返回结果
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        // Both the id write-back and the message are skipped when the handler reports failure, so
        // dataEntity keeps whatever id it had before.
        if (operateResult.isSuccess()) {
            // 返回单据主键id
            Long pkId = operateResult.getDataMapForIds().get(0);
            // Set before sending, so the insert message includes the new key.
            dataEntity.set("id", pkId);
            LOGGER.info(String.format(Locale.ROOT, "insertRsmproskl the id is %s.", pkId));
            HpfsChgexternalrecordQueueHelper.sendHisNonLineInsertMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(), infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult updateRsmproskl(Long pkId, DynamicObject dataEntity) {
        // 表单标识转枚举
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_rsmproskl");
        // 入参处理
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        // pkId is handed to the repository alongside the entity, which is how this request targets
        // an existing row rather than creating one.
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(), rsmprosklRepository.getInvokeUpdateByRsmproskl(pkId, dataEntity));
        // 调用续接保存
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);
        // 处理返回结果
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "updateRsmproskl the id is %s.", pkId));
            // The message reflects the caller's entity, which may hold only the fields the caller
            // set.
            HpfsChgexternalrecordQueueHelper.sendHisNonLineUpdateMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(), infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult deleteRsmproskl(List<Long> pkIdList) {
        // 表单标识转枚举
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_rsmproskl");
        // 查询db单据
        DynamicObject[] dbDyArr = rsmprosklRepository.queryHrpiRsmprosklForPerChg(pkIdList);
        // 调用续接删除
        Map<String, Object> resultMap = attacheHandlerService.invokeDel(pkIdList, infoClassifyEntityKeyDTO.getSourceKey(), Boolean.TRUE);
        // 处理返回结果
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "deleteRsmproskl the id is %s.", pkIdList));
            // Sent for the snapshot taken beforehand; ids that matched no stored row contribute
            // nothing to this message.
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineDeleteMsg(dbDyArr, infoClassifyEntityKeyDTO.getSourceKey(), infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult saveImportRsmproskl(String importtype, DynamicObject[] dataEntities) {
        // 表单标识转枚举
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_rsmproskl");
        // 入参处理
        DynamicObject[] importSaveDys = rsmprosklRepository.getImportSaveByRsmproskl(dataEntities);
        // 调用导入保存
        Map<String, Object> resultMap = attacheHandlerService.invokeHisNonLineImportData(importtype, importSaveDys);
        // 处理返回结果
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "saveImportRsmproskl the id is %s.", operateResult.getDataMapForIds()));
            // Messages describe the caller's original entities; the ids from the result go only
            // into the log.
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertMsg(dataEntities, infoClassifyEntityKeyDTO.getSourceKey(), infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        // Only the "id" of each returned row is read, so the list contains exactly the requested
        // ids that are stored.
        DynamicObject[] existsPkIdArr = rsmprosklRepository.queryByPkIdList(pkIdList);
        if (existsPkIdArr.length > 0) {
            return Arrays.stream(existsPkIdArr).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        } else {
            // Returns a fresh mutable empty list when nothing matches.
            return new ArrayList<>();
        }
    }
}
