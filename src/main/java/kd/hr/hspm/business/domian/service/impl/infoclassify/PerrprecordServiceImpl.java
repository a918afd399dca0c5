/*
 * Persists hspm_perrprecord records through the attache handler service, and only after that call
 * reports success does it queue a history-library change message for the same rows. Each write
 * method follows one sequence. It resolves the InfoClassifyEntityKeyDTO for the form key and lets
 * PerrprecordRepository shape the input for the handler. It then calls the handler, wraps the raw
 * result map in HrpiServiceOperateResult, and logs and sends the matching insert, update or delete
 * message. A failed result is returned unchanged and nothing is queued. Reads go straight to the
 * repository.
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
import kd.hr.hspm.business.domian.repository.infoclassify.PerrprecordRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IPerrprecordService;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @Description hspm_perrprecord Service实现，CUD 调用至电子花名册操作，成功后发送历史库消息
 * @see IPerrprecordService
 */
public class PerrprecordServiceImpl implements IPerrprecordService {

    private static final Log LOGGER = LogFactory.getLog(PerrprecordServiceImpl.class);

    protected final AttacheHandlerService attacheHandlerService;

    /**
     * Builds the handler payloads and runs the lookups. Both dependencies are shared instances
     * fetched once in the constructor.
     */
    private final PerrprecordRepository perrprecordRepository;

    public PerrprecordServiceImpl() {
        this.attacheHandlerService = AttacheHandlerService.getInstance();
        this.perrprecordRepository = PerrprecordRepository.getInstance();
    }

    @Override
    public DynamicObject getPerrprecordByPkId(Long pkId) {
        return perrprecordRepository.getPerrprecord(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertPerrprecord(DynamicObject dataEntity) {
        // The DTO supplies the source key and the form key. The source key is both the payload map
        // key and the entity key of the outgoing message.
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perrprecord");
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        // The handler takes a map from source key to row collection. Here it holds a single entry
        // built from the one entity.
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(), perrprecordRepository.getInvokeSaveByPerrprecord(dataEntity));
        Map<String,Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);

        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            // On success the first id in the result is taken as the new primary key.
            Long pkId = operateResult.getDataMapForIds().get(0);
            // The id is written back into the caller's entity before the message is sent, so both
            // the insert message and the caller see the stored key.
            dataEntity.set("id", pkId);
            LOGGER.info(String.format(Locale.ROOT, "insertPerrprecord the id is %s.", pkId));
            HpfsChgexternalrecordQueueHelper.sendHisNonLineInsertMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult updatePerrprecord(Long pkId, DynamicObject dataEntity) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perrprecord");
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        // Unlike insert, the repository gets the existing key so the payload targets that row. The
        // update message is built from the caller's entity as passed in, not from the stored row.
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(), perrprecordRepository.getInvokeUpdateByPerrprecord(pkId, dataEntity));
        Map<String,Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);

        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "updatePerrprecord the id is %s.", pkId));
            HpfsChgexternalrecordQueueHelper.sendHisNonLineUpdateMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult deletePerrprecord(List<Long> pkIdList) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perrprecord");
        // 电子花名册删除执行前，先查询所有待删除数据，用于删除成功后发送历史库消息
        DynamicObject[] dbDyArr = perrprecordRepository.queryHrpiPerrprecordForPerChg(pkIdList);
        Map<String, Object> resultMap = attacheHandlerService.invokeDel(pkIdList, infoClassifyEntityKeyDTO.getSourceKey(),
                Boolean.TRUE);
        // The pre-delete snapshot is only used on success. If the delete fails, the snapshot is
        // discarded and no message is queued.
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "deletePerrprecord the id is %s.", pkIdList));
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineDeleteMsg(dbDyArr, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult saveImportPerrprecord(String importtype, DynamicObject[] dataEntities) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perrprecord");
        // The repository converts the entities for the handler, but the insert messages below are
        // built from the unconverted dataEntities.
        DynamicObject[] importSaveDys = perrprecordRepository.getImportSaveByPerrprecord(dataEntities);
        Map<String, Object> resultMap = attacheHandlerService.invokeHisNonLineImportData(importtype, importSaveDys);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            // Logs the whole id list from the result, since an import can store several rows.
            LOGGER.info(String.format(Locale.ROOT, "saveImportPerrprecord the id is %s.", operateResult.getDataMapForIds()));
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertMsg(dataEntities, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        DynamicObject[] existsPkIdArr =  perrprecordRepository.queryByPkIdList(pkIdList);
        // Only ids the repository actually finds are returned, in the order it returns them. An
        // empty lookup yields a new empty list rather than null.
        if (existsPkIdArr.length > 0) {
            return Arrays.stream(existsPkIdArr).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }
}
