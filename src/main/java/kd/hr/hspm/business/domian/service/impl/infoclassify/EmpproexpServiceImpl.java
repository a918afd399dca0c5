/*
 * Reads, inserts, updates, deletes and imports 人员业务履历 records (hspm_empproexp):
 * EmpproexpRepository builds the hrpi rows and InfoClassifyServiceImpl writes them as
 * FamilymembServiceImpl does for family members.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.repository.infoclassify.EmpproexpRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IEmpproexpService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @Description 人员业务履历 服务层实现
 */
public class EmpproexpServiceImpl extends InfoClassifyServiceImpl implements IEmpproexpService {

    /**
     * repositoryService 持久层
     */
    private final EmpproexpRepository empproexpRepository = EmpproexpRepository.getInstance();

    public EmpproexpServiceImpl() {
        // The form key picks the entity keys: the source key that insert, update, delete and
        // import write to, and the form key sent with the change messages. "Empproexp" is used
        // only in the log texts.
        super("hspm_empproexp", "Empproexp");
    }

    @Override
    public DynamicObject getEmpproexpByPkId(Long pkId) {
        return empproexpRepository.getEmpproexp(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertEmpproexp(DynamicObject dataEntity) {
        // insert wraps the repository's rows under the source key itself, so they are passed
        // unkeyed here.
        return insert(empproexpRepository.getInvokeSaveByEmpproexp(dataEntity), dataEntity);
    }

    @Override
    public HrpiServiceOperateResult updateEmpproexp(Long pkId, DynamicObject dataEntity) {
        // Unlike insert, update takes an already keyed map, hence the paramMap call. pkId is used
        // only in the log line.
        return update(pkId, paramMap(empproexpRepository.getInvokeUpdateByEmpproexp(pkId, dataEntity)), dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deleteEmpproexp(List<Long> pkIdList) {
        // Rows are queried ahead of the delete so the delete message still has their data.
        return delete(pkIdList, empproexpRepository.queryHrpiEmpproexpForPerChg(pkIdList));
    }

    @Override
    public HrpiServiceOperateResult saveImportEmpproexp(String importtype, DynamicObject[] dataEntities) {
        // The import writes the repository's converted array, while the change messages are built
        // from the original dataEntities.
        return saveImport(importtype, empproexpRepository.getImportSaveByEmpproexp(dataEntities), dataEntities);
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        return ids(empproexpRepository.queryByPkIdList(pkIdList));
    }
}
