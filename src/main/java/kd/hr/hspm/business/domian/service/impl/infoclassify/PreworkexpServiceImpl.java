/*
 * Persists hspm_preworkexp work-experience records through the attache handler service and queues
 * a history-library message only after the handler reports success. Insert, update, delete and
 * import share one pattern. Each resolves the InfoClassifyEntityKeyDTO for the form key, lets
 * PreworkexpRepository shape the payload, invokes the handler, wraps the raw map in
 * HrpiServiceOperateResult, then logs and sends the matching message. A failed result is returned
 * as is, with nothing queued.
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
import kd.hr.hspm.business.domian.repository.infoclassify.PreworkexpRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IPreworkexpService;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @Description 工作经历Service实现，CUD 调用至电子花名册操作，成功后发送历史库消息
 * @see IPreworkexpService
 */
public class PreworkexpServiceImpl implements IPreworkexpService {

    private static final Log LOGGER = LogFactory.getLog(PreworkexpServiceImpl.class);

    /**
     * Shared repository instance fetched once. It builds the handler payloads and runs every query
     * here.
     */
    private final PreworkexpRepository preworkexpRepository;

    public PreworkexpServiceImpl() {
        this.preworkexpRepository = PreworkexpRepository.getInstance();
    }

    @Override
    public DynamicObject getPreworkexpByPkId(Long pkId) {
        return preworkexpRepository.getPreworkexp(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertPreworkexp(DynamicObject dataEntity) {
        // The source key from this DTO is the payload map key and the message entity key. The form
        // key travels with it into the message.
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_preworkexp");
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(), preworkexpRepository.getInvokeSaveByPreworkexp(dataEntity));
        // The payload holds a single entry mapping the source key to the rows built from the one
        // entity.
        Map<String,Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);

        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            // The first returned id is the new key.
            Long pkId = operateResult.getDataMapForIds().get(0);
            // Written into the caller's entity before sending, so the insert message carries the
            // stored id.
            dataEntity.set("id", pkId);
            LOGGER.info(String.format(Locale.ROOT, "insertPreworkexp the id is %s.", pkId));
            HpfsChgexternalrecordQueueHelper.sendHisNonLineInsertMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult updatePreworkexp(Long pkId, DynamicObject dataEntity) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_preworkexp");
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        // The repository is given pkId so the payload updates that existing row. The message below
        // uses the caller's entity as passed in.
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(), preworkexpRepository.getInvokeUpdateByPreworkexp(pkId, dataEntity));
        Map<String,Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);

        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "updatePreworkexp the id is %s.", pkId));
            HpfsChgexternalrecordQueueHelper.sendHisNonLineUpdateMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult deletePreworkexp(List<Long> pkIdList) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_preworkexp");
        // 电子花名册删除执行前，先查询所有待删除数据，用于删除成功后发送历史库消息
        DynamicObject[] dbDyArr = preworkexpRepository.queryHrpiPreworkexpForPerChg(pkIdList);
        // The source key names which entity the handler deletes the listed ids from.
        Map<String, Object> resultMap = attacheHandlerService.invokeDel(pkIdList, infoClassifyEntityKeyDTO.getSourceKey(),
                Boolean.TRUE);
        // On failure the pre-delete snapshot is dropped and no message is queued.
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "deletePreworkexp the id is %s.", pkIdList));
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineDeleteMsg(dbDyArr, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult saveImportPreworkexp(String importtype, DynamicObject[] dataEntities) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_preworkexp");
        // The messages below use the caller's dataEntities, not these converted rows.
        DynamicObject[] importSaveDys = preworkexpRepository.getImportSaveByPreworkexp(dataEntities);
        Map<String, Object> resultMap = attacheHandlerService.invokeHisNonLineImportData(importtype, importSaveDys);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "saveImportPreworkexp the id is %s.", operateResult.getDataMapForIds()));
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertMsg(dataEntities, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        DynamicObject[] existsPkIdArr = preworkexpRepository.queryByPkIdList(pkIdList);
        // Returns only the ids the repository finds. No match gives a new empty list rather than
        // null.
        if (existsPkIdArr.length > 0) {
            return Arrays.stream(existsPkIdArr).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }
}
