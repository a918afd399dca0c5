/*
 * Handles fertility-information records by pairing the FertilityinfoRepository singleton, which
 * reads rows and builds persistence input, with the AttacheHandlerService singleton, which
 * performs the writes. Every write resolves the entity key DTO for the form key
 * "hspm_fertilityinfo" and lets the repository shape the data. It passes the data to the handler
 * service and turns the result map into an HrpiServiceOperateResult. A change message goes onto
 * the HpfsChgexternalrecordQueueHelper queue only after a successful result, and the same result
 * object is returned to the caller whether or not the write succeeded.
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
import kd.hr.hspm.business.domian.repository.infoclassify.FertilityinfoRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IFertilityinfoService;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @Description 生育信息 服务层实现
 */
public class FertilityinfoServiceImpl implements IFertilityinfoService {

    private static final Log LOGGER = LogFactory.getLog(FertilityinfoServiceImpl.class);

    /**
     * 中心服务类
     */
    protected final AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();

    /**
     * repositoryService 持久层
     */
    private final FertilityinfoRepository fertilityinfoRepository = FertilityinfoRepository.getInstance();

    /**
     * A plain pass-through to the repository; no null or existence check is made here.
     */
    @Override
    public DynamicObject getFertilityinfoByPkId(Long pkId) {
        return fertilityinfoRepository.getFertilityinfo(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertFertilityinfo(DynamicObject dataEntity) {
        // The sourceKey of this DTO keys the parameter map, and it is also passed along with
        // formKey to the queue helper, tying the persisted entity to the message.
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_fertilityinfo");
        // 获取保存参数
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(),
                fertilityinfoRepository.getInvokeSaveByFertilityinfo(dataEntity));
        // One map entry, one collection: the handler service saves whatever the repository placed
        // in that collection.
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            // The first returned id is taken as the new key because a single entity was saved.
            // Setting it on dataEntity before sendHisNonLineInsertMsg means the outgoing message
            // refers to the stored row.
            Long pkId = operateResult.getDataMapForIds().get(0);
            dataEntity.set("id", pkId);
            LOGGER.info(String.format(Locale.ROOT, "insertFertilityinfo the id is %s.", pkId));

            HpfsChgexternalrecordQueueHelper.sendHisNonLineInsertMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    /**
     * The caller supplies pkId for the repository to build the update input; dataEntity itself is
     * sent unchanged in the update message.
     */
    @Override
    public HrpiServiceOperateResult updateFertilityinfo(Long pkId, DynamicObject dataEntity) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_fertilityinfo");
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(),
                fertilityinfoRepository.getInvokeUpdateByFertilityinfo(pkId, dataEntity));
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);

        if (operateResult.isSuccess()) {

            LOGGER.info(String.format(Locale.ROOT, "updateFertilityinfo the id is %s.", pkId));

            HpfsChgexternalrecordQueueHelper.sendHisNonLineUpdateMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult deleteFertilityinfo(List<Long> pkIdList) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_fertilityinfo");
        // Snapshot the rows before invokeDel so the batch delete message can describe the records
        // that were removed.
        DynamicObject[] dbDyArr = fertilityinfoRepository.queryHrpiFertilityinfoForPerChg(pkIdList);

        // invokeDel receives the raw id list and the source key; the preloaded rows are used only
        // for the message.
        Map<String, Object> resultMap = attacheHandlerService.invokeDel(pkIdList, infoClassifyEntityKeyDTO.getSourceKey(), Boolean.TRUE);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);

        if (operateResult.isSuccess()) {

            LOGGER.info(String.format(Locale.ROOT, "deleteFertilityinfo the id is %s.", pkIdList));

            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineDeleteMsg(dbDyArr, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }

        return operateResult;
    }

    /**
     * importtype is forwarded untouched to the handler service. The insert messages are built from
     * the caller's dataEntities rather than the repository-converted array, and the returned ids
     * appear only in the log.
     */
    @Override
    public HrpiServiceOperateResult saveImportFertilityinfo(String importtype, DynamicObject[] dataEntities) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_fertilityinfo");
        // 获取保存参数
        DynamicObject[] importSaveDys = fertilityinfoRepository.getImportSaveByFertilityinfo(dataEntities);
        Map<String, Object> resultMap = attacheHandlerService.invokeHisNonLineImportData(importtype,
                importSaveDys);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        // 主动发起队列
        if (operateResult.isSuccess()) {

            LOGGER.info(String.format(Locale.ROOT, "saveImportFertilityinfo the id is %s.",
                    operateResult.getDataMapForIds()));

            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertMsg(dataEntities, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    /**
     * Maps each row the repository finds for pkIdList to its "id". For example, input [5, 6] with
     * only 6 stored gives [6]; an empty query result short-circuits to a new ArrayList.
     */
    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        DynamicObject[] existsPkIdArr = this.fertilityinfoRepository.queryByPkIdList(pkIdList);
        if (existsPkIdArr.length > 0) {
            return Arrays.stream(existsPkIdArr).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        }
        return new ArrayList<Long>();
    }
}
