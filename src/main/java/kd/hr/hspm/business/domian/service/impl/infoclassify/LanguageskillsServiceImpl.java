/*
 * Runs language-skill records through the same save-then-notify sequence as the other
 * info-classify services, using the LanguageskillsRepository singleton for reads and for building
 * persistence input. Each write resolves the entity key DTO for the form key "hspm_languageskills"
 * and sends the repository's output through attacheHandlerService. It then builds an
 * HrpiServiceOperateResult from the returned map. Logging and the HpfsChgexternalrecordQueueHelper
 * message happen only on success, and the result is always returned as built, so callers must
 * inspect it themselves.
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
import kd.hr.hspm.business.domian.repository.infoclassify.LanguageskillsRepository;
import kd.hr.hspm.business.domian.service.infoclassify.ILanguageskillsService;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @Description 语言能力 服务层实现
 */
public class LanguageskillsServiceImpl implements ILanguageskillsService {

    private static final Log LOGGER = LogFactory.getLog(LanguageskillsServiceImpl.class);

    /**
     * repositoryService 持久层
     */
    private final LanguageskillsRepository languageskillsRepository = LanguageskillsRepository.getInstance();

    /**
     * Hands the lookup to the repository and returns its answer without further checks.
     */
    @Override
    public DynamicObject getLanguageskillsByPkId(Long pkId) {
        return languageskillsRepository.getLanguageskills(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertLanguageskills(DynamicObject dataEntity) {
        // Both the parameter map key and the queue message use this DTO's sourceKey, and the
        // message also carries its formKey, so the save and the notification refer to the same
        // entity.
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_languageskills");
        // 获取保存参数
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(),
                languageskillsRepository.getInvokeSaveByLanguageskills(dataEntity));
        // The handler service is given a single-entry map holding the collection the repository
        // produced from dataEntity.
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);

        if (operateResult.isSuccess()) {
            // With one record saved, index 0 of the returned ids is its key. Writing it into
            // dataEntity before the message is sent is what lets the insert message identify the
            // new row.
            Long pkId = operateResult.getDataMapForIds().get(0);
            dataEntity.set("id", pkId);

            LOGGER.info(String.format(Locale.ROOT, "insertLanguageskills the id is %s.", pkId));

            HpfsChgexternalrecordQueueHelper.sendHisNonLineInsertMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    /**
     * The caller provides pkId for building the update input; dataEntity is not changed here and
     * is sent as given in the update message.
     */
    @Override
    public HrpiServiceOperateResult updateLanguageskills(Long pkId, DynamicObject dataEntity) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_languageskills");
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(),
                languageskillsRepository.getInvokeUpdateByLanguageskills(pkId, dataEntity));
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {

            LOGGER.info(String.format(Locale.ROOT, "updateLanguageskills the id is %s.", pkId));

            HpfsChgexternalrecordQueueHelper.sendHisNonLineUpdateMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult deleteLanguageskills(List<Long> pkIdList) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_languageskills");
        // These rows must be read while they still exist, since the batch delete message below is
        // built from them and not from pkIdList.
        DynamicObject[] dbDyArr = languageskillsRepository.queryHrpiLanguageskillsForPerChg(pkIdList);

        Map<String, Object> resultMap = attacheHandlerService.invokeDel(pkIdList, infoClassifyEntityKeyDTO.getSourceKey(), Boolean.TRUE);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {

            LOGGER.info(String.format(Locale.ROOT, "deleteEmpproexp the id is %s.", pkIdList));

            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineDeleteMsg(dbDyArr, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    /**
     * Conversion through the repository feeds only the import call; the insert messages are sent
     * from the untouched dataEntities, and the imported ids are only logged.
     */
    @Override
    public HrpiServiceOperateResult saveImportLanguageskills(String importtype, DynamicObject[] dataEntities) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_languageskills");
        // 获取保存参数
        DynamicObject[] importSaveDys = languageskillsRepository.getImportSaveByLanguageskills(dataEntities);
        Map<String, Object> resultMap = attacheHandlerService.invokeHisNonLineImportData(importtype,
                importSaveDys);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        // 主动发起队列
        if (operateResult.isSuccess()) {

            LOGGER.info(String.format(Locale.ROOT, "saveImportLanguageskills the id is %s.",
                    operateResult.getDataMapForIds()));

            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertMsg(dataEntities, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    /**
     * Filters pkIdList down to the ids the repository finds. For example, [7, 8] with only 7
     * stored yields [7]; no matches yield a fresh empty ArrayList.
     */
    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        DynamicObject[] existsPkIdArr = this.languageskillsRepository.queryByPkIdList(pkIdList);
        if (existsPkIdArr.length > 0) {
            return Arrays.stream(existsPkIdArr).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        }
        return new ArrayList<Long>();
    }
}
