/*
 * Saves, edits, deletes and imports a person's hobby records (hspm_perhobby). Each write converts
 * its input through PerhobbyRepository, runs it through AttacheHandlerService and builds an
 * HrpiServiceOperateResult. A history change message is sent through
 * HpfsChgexternalrecordQueueHelper only when the call succeeds. Hobbies carry no major flag, so no
 * other records are touched and no sync flag or person id list is set on the result.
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
import kd.hr.hspm.business.domian.repository.infoclassify.PerhobbyRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IPerhobbyService;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * <p> 人员兴趣爱好-服务实现类 </p>
 */
public class PerhobbyServiceImpl implements IPerhobbyService {

    private static final Log LOGGER = LogFactory.getLog(PerhobbyServiceImpl.class);
    protected final AttacheHandlerService attacheHandlerService;
    private final PerhobbyRepository perhobbyRepository;

    /**
     * Repository and handler come from getInstance once and are shared by all calls on this
     * instance.
     */
    public PerhobbyServiceImpl() {
        this.attacheHandlerService = AttacheHandlerService.getInstance();
        this.perhobbyRepository = PerhobbyRepository.getInstance();
    }

    @Override
    public DynamicObject getPerhobbyByPkId(Long pkId) {
        return this.perhobbyRepository.getPerhobby(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertPerhobby(DynamicObject dataEntity) {
        // The record is converted by the repository and saved alone under the source key. On
        // success, the first returned id is written into dataEntity before the insert message is
        // sent, so the message carries that id.
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perhobby");
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(), this.perhobbyRepository.getInvokeSaveByPerhobby(dataEntity));


        Map<String, Object> resultMap = this.attacheHandlerService.invokeSaveOrUpdate(paramMap);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            // 返回主键ID
            Long pkId = operateResult.getDataMapForIds().get(0);
            dataEntity.set("id", pkId);
            LOGGER.info(String.format(Locale.ROOT, "insertPerhobby the id is %s.", pkId));
            HpfsChgexternalrecordQueueHelper.sendHisNonLineInsertMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult updatePerhobby(Long pkId, DynamicObject dataEntity) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perhobby");
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        // pkId is handed to the repository conversion, so the update targets that stored record.
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(), this.perhobbyRepository.getInvokeUpdateByPerhobby(pkId, dataEntity));

        Map<String, Object> resultMap = this.attacheHandlerService.invokeSaveOrUpdate(paramMap);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);

        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "updatePerhobby the id is %s.", pkId));
            // The update message is built from the caller's dataEntity rather than from the
            // converted collection.
            HpfsChgexternalrecordQueueHelper.sendHisNonLineUpdateMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult deletePerhobby(List<Long> pkIdList) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perhobby");
        // Rows are read before invokeDel so the batch delete message can still describe them after
        // they are removed.
        DynamicObject[] dbDyArr = this.perhobbyRepository.queryHrpiPerhobbyForPerChg(pkIdList);

        Map<String, Object> resultMap = this.attacheHandlerService.invokeDel(pkIdList, infoClassifyEntityKeyDTO.getSourceKey(), Boolean.TRUE);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "deletePerhobby the id is %s.", pkIdList));
            // 发出历史非时序删除消息（批量）
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineDeleteMsg(dbDyArr, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult saveImportPerhobby(String importtype, DynamicObject[] dataEntities) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_perhobby");
        // All rows are converted, and importtype is passed straight to invokeHisNonLineImportData.
        // On success, the insert message is built from the original dataEntities, not the
        // converted array, whatever the import type.
        DynamicObject[] importSaveDys = this.perhobbyRepository.getImportSaveByPerhobby(dataEntities);

        Map<String, Object> resultMap = this.attacheHandlerService.invokeHisNonLineImportData(importtype, importSaveDys);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);

        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "saveImportPerhobby the id is %s.", operateResult.getDataMapForIds()));
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertMsg(dataEntities, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        // Returns the ids the repository finds, or a new empty list when none are found.
        DynamicObject[] existsPkIdArr = this.perhobbyRepository.queryByPkIdList(pkIdList);

        if (existsPkIdArr.length > 0) {
            return Arrays.stream(existsPkIdArr).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        }

        return new ArrayList<>();
    }
}
