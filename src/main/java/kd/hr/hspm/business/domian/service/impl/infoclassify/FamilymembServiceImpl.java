/*
 * Wraps lookup, insert, update, delete and import of family-member records around the
 * FamilymembRepository singleton and the AttacheHandlerService singleton. Each write method
 * resolves the entity key DTO for the form key "hspm_familymemb" and has the repository build the
 * save, update or import input. It hands that input to the handler service and wraps the returned
 * map in an HrpiServiceOperateResult. Only when that result reports success does the method log
 * and push a change message through HpfsChgexternalrecordQueueHelper, so a failed write never
 * emits a queue message.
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
import kd.hr.hspm.business.domian.repository.infoclassify.FamilymembRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IFamilymembService;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @Description 家庭成员信息 服务层实现
 */
public class FamilymembServiceImpl implements IFamilymembService {

    private static final Log LOGGER = LogFactory.getLog(FamilymembServiceImpl.class);

    /**
     * 中心服务类
     */
    protected final AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();

    /**
     * repositoryService 持久层
     */
    private final FamilymembRepository familymembRepository = FamilymembRepository.getInstance();

    /**
     * Delegates straight to the repository with no check of its own, so whatever the repository
     * returns for an unknown id reaches the caller unchanged.
     */
    @Override
    public DynamicObject getFamilymembByPkId(Long pkId) {
        return familymembRepository.getFamilymemb(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertFamilymemb(DynamicObject dataEntity) {
        // The source key from this DTO serves twice: it is the map key the save collection is
        // filed under, and it is the entity key given to the queue message, so both steps target
        // the same entity.
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_familymemb");
        // 获取保存参数
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(),
                familymembRepository.getInvokeSaveByFamilymemb(dataEntity));
        // invokeSaveOrUpdate takes a map from source key to collection; here the map holds exactly
        // one entry.
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);

        if (operateResult.isSuccess()) {
            // Only one record is saved, so the new primary key is taken from index 0 of the
            // returned id list. It is written into dataEntity before the message is sent, so the
            // message carries the persisted id.
            Long pkId = operateResult.getDataMapForIds().get(0);
            dataEntity.set("id", pkId);
            LOGGER.info(String.format(Locale.ROOT, "insertFamilymemb the id is %s.", pkId));

            HpfsChgexternalrecordQueueHelper.sendHisNonLineInsertMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    /**
     * Unlike insert, the id comes from the caller and dataEntity is not modified; the update
     * message is built from the entity exactly as passed in.
     */
    @Override
    public HrpiServiceOperateResult updateFamilymemb(Long pkId, DynamicObject dataEntity) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_familymemb");
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(),
                familymembRepository.getInvokeUpdateByFamilymemb(pkId, dataEntity));
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {

            LOGGER.info(String.format(Locale.ROOT, "updateFamilymemb the id is %s.", pkId));

            HpfsChgexternalrecordQueueHelper.sendHisNonLineUpdateMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult deleteFamilymemb(List<Long> pkIdList) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_familymemb");
        // The rows are read before invokeDel runs, so the delete message is built from the records
        // as they stood before deletion rather than from the bare id list.
        DynamicObject[] dbDyArr = familymembRepository.queryHrpiFamilymembForPerChg(pkIdList);

        Map<String, Object> resultMap = attacheHandlerService.invokeDel(pkIdList, infoClassifyEntityKeyDTO.getSourceKey(), Boolean.TRUE);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {

            LOGGER.info(String.format(Locale.ROOT, "deleteFamilymemb the id is %s.", pkIdList));

            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineDeleteMsg(dbDyArr, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    /**
     * The repository converts the caller's entities for the import call, but the insert messages
     * are sent from the original dataEntities, not from importSaveDys, and the ids returned by the
     * import are only logged, never written back.
     */
    @Override
    public HrpiServiceOperateResult saveImportFamilymemb(String importtype, DynamicObject[] dataEntities) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_familymemb");
        // 获取保存参数
        DynamicObject[] importSaveDys = familymembRepository.getImportSaveByFamilymemb(dataEntities);
        Map<String, Object> resultMap = attacheHandlerService.invokeHisNonLineImportData(importtype,
                importSaveDys);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        // 主动发起队列
        if (operateResult.isSuccess()) {

            LOGGER.info(String.format(Locale.ROOT, "saveImportFamilymemb the id is %s.",
                    operateResult.getDataMapForIds()));

            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertMsg(dataEntities, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    /**
     * Returns those of the given ids that the repository finds. For example, asking for [1, 2, 3]
     * when only 2 exists gives [2]; when none exist, a new empty ArrayList is returned without
     * running the stream.
     */
    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        DynamicObject[] existsPkIdArr = this.familymembRepository.queryByPkIdList(pkIdList);
        if (existsPkIdArr.length > 0) {
            return Arrays.stream(existsPkIdArr).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        }
        return new ArrayList<Long>();
    }
}
