/*
 * Reads, inserts, updates, deletes and imports 人员业务履历 records (hspm_empproexp) as
 * FamilymembServiceImpl does for family members: EmpproexpRepository builds the hrpi_empproexp
 * rows, the handler service writes them, and only a successful write logs and queues a change
 * message.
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
import kd.hr.hspm.business.domian.repository.infoclassify.EmpproexpRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IEmpproexpService;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @Description 人员业务履历 服务层实现
 */
public class EmpproexpServiceImpl implements IEmpproexpService {

    private static final Log LOGGER = LogFactory.getLog(EmpproexpServiceImpl.class);

    /**
     * repositoryService 持久层
     */
    private final EmpproexpRepository empproexpRepository = EmpproexpRepository.getInstance();

    @Override
    public DynamicObject getEmpproexpByPkId(Long pkId) {
        return empproexpRepository.getEmpproexp(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertEmpproexp(DynamicObject dataEntity) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_empproexp");
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(), empproexpRepository.getInvokeSaveByEmpproexp(dataEntity));
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            Long pkId = (Long) operateResult.getDataMapForIds().get(0);
            dataEntity.set("id", pkId);
            LOGGER.info(String.format(Locale.ROOT, "insertEmpproexp the id is %s.", pkId));
            HpfsChgexternalrecordQueueHelper.sendHisNonLineInsertMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult updateEmpproexp(Long pkId, DynamicObject dataEntity) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_empproexp");
        Map<String, DynamicObjectCollection> paramMap = new HashMap<>(16);
        paramMap.put(infoClassifyEntityKeyDTO.getSourceKey(), empproexpRepository.getInvokeUpdateByEmpproexp(pkId, dataEntity));
        Map<String, Object> resultMap = attacheHandlerService.invokeSaveOrUpdate(paramMap);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "updateEmpproexp the id is %s.", pkId));
            HpfsChgexternalrecordQueueHelper.sendHisNonLineUpdateMsg(dataEntity, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult deleteEmpproexp(List<Long> pkIdList) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_empproexp");
        // 删除前查询，删除消息由删除前的数据构建
        DynamicObject[] dbDyArr = empproexpRepository.queryHrpiEmpproexpForPerChg(pkIdList);
        Map<String, Object> resultMap = attacheHandlerService.invokeDel(pkIdList, infoClassifyEntityKeyDTO.getSourceKey(), Boolean.TRUE);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "deleteEmpproexp the id is %s.", pkIdList));
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineDeleteMsg(dbDyArr, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult saveImportEmpproexp(String importtype, DynamicObject[] dataEntities) {
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_empproexp");
        DynamicObject[] importSaveDys = empproexpRepository.getImportSaveByEmpproexp(dataEntities);
        Map<String, Object> resultMap = attacheHandlerService.invokeHisNonLineImportData(importtype, importSaveDys);
        HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
        // 主动发起队列
        if (operateResult.isSuccess()) {
            LOGGER.info(String.format(Locale.ROOT, "saveImportEmpproexp the id is %s.", operateResult.getDataMapForIds()));
            HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertMsg(dataEntities, infoClassifyEntityKeyDTO.getSourceKey(),
                    infoClassifyEntityKeyDTO.getFormKey());
        }
        return operateResult;
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        DynamicObject[] existsPkIdArr = this.empproexpRepository.queryByPkIdList(pkIdList);
        if (existsPkIdArr.length > 0) {
            return Arrays.stream(existsPkIdArr).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        }
        return new ArrayList<Long>();
    }
}
