/*
 * Reads, inserts, updates, deletes and imports 人员培训经历 records (hspm_emptrainfile) as
 * FamilymembServiceImpl does for family members: EmptrainfileRepository builds the
 * hrpi_emptrainfile rows, the handler service writes them, and only a successful write logs and
 * queues a change message.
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
import kd.hr.hspm.business.domian.repository.infoclassify.EmptrainfileRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IEmptrainfileService;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @Description 人员培训经历 服务层实现
 */
public class EmptrainfileServiceImpl implements IEmptrainfileService {

    private static final Log LOGGER = LogFactory.getLog(EmptrainfileServiceImpl.class);

    /**
     * repositoryService 持久层
     */
    private final EmptrainfileRepository emptrainfileRepository = EmptrainfileRepository.getInstance();

    @Override
    public DynamicObject getEmptrainfileByPkId(Long pkId) {
        return emptrainfileRepository.getEmptrainfile(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertEmptrainfile(DynamicObject dataEntity) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_emptrainfile");
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(), emptrainfileRepository.getInvokeSaveByEmptrainfile(dataEntity));
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            Long pkId = (Long) operateResult.getDataMapForIds().get(0);
            dataEntity.set("id", pkId);
            LOGGER.info(String.format(Locale.ROOT, "insertEmptrainfile the id is %s.", pkId));
            HpfsChgexternalrecordQueueHelper.sendHisNonLineInsertMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult updateEmptrainfile(Long pkId, DynamicObject dataEntity) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_emptrainfile");
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(), emptrainfileRepository.getInvokeUpdateByEmptrainfile(pkId, dataEntity));
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "updateEmptrainfile the id is %s.", pkId));
            HpfsChgexternalrecordQueueHelper.sendHisNonLineUpdateMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult deleteEmptrainfile(List<Long> pkIdList) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_emptrainfile");
        // 删除前查询，删除消息由删除前的数据构建
        DynamicObject[] dbDyArr = emptrainfileRepository.queryHrpiEmptrainfileForPerChg(pkIdList);
        Map<String, Object> resultMap = attacheHandlerService.invokeDel(pkIdList, infoClassifyEntityKeyDTO.getSourceKey(), Boolean.TRUE);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "deleteEmptrainfile the id is %s.", pkIdList));
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineDeleteMsg(dbDyArr, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult saveImportEmptrainfile(String importtype, DynamicObject[] dataEntities) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_emptrainfile");
        DynamicObject[] importSaveDys = emptrainfileRepository.getImportSaveByEmptrainfile(dataEntities);
        Map<String, Object> resultMap = attacheHandlerService.invokeHisNonLineImportData(importtype, importSaveDys);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        // 主动发起队列
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "saveImportEmptrainfile the id is %s.", operateResult.getDataMapForIds()));
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertMsg(dataEntities, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        DynamicObject[] existsPkIdArr = this.emptrainfileRepository.queryByPkIdList(pkIdList);
        if (existsPkIdArr.length > 0) {
            return Arrays.stream(existsPkIdArr).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        }
        return new ArrayList<Long>();
    }
}
