/*
 * Reads, inserts, updates, deletes and imports 人员培训经历 records (hspm_emptrainfile):
 * EmptrainfileRepository builds the hrpi rows and InfoClassifyServiceImpl writes them as
 * FamilymembServiceImpl does for family members.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.repository.infoclassify.EmptrainfileRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IEmptrainfileService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @Description 人员培训经历 服务层实现
 */
public class EmptrainfileServiceImpl extends InfoClassifyServiceImpl implements IEmptrainfileService {

    /**
     * repositoryService 持久层
     */
    private final EmptrainfileRepository emptrainfileRepository = EmptrainfileRepository.getInstance();

    public EmptrainfileServiceImpl() {
        // The form key resolves the entity keys: the source key written to by every insert,
        // update, delete and import, and the form key carried by the change messages.
        // "Emptrainfile" appears only in log texts.
        super("hspm_emptrainfile", "Emptrainfile");
    }

    @Override
    public DynamicObject getEmptrainfileByPkId(Long pkId) {
        // Fetches one training record by id through the repository.
        return emptrainfileRepository.getEmptrainfile(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertEmptrainfile(DynamicObject dataEntity) {
        // The rows go to insert unkeyed, because insert itself puts them under the source entity.
        return insert(emptrainfileRepository.getInvokeSaveByEmptrainfile(dataEntity), dataEntity);
    }

    @Override
    public HrpiServiceOperateResult updateEmptrainfile(Long pkId, DynamicObject dataEntity) {
        // update needs the map already keyed, which paramMap builds. pkId serves only the log
        // line.
        return update(pkId, paramMap(emptrainfileRepository.getInvokeUpdateByEmptrainfile(pkId, dataEntity)), dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deleteEmptrainfile(List<Long> pkIdList) {
        // The stored rows are fetched first, since the delete message is built from them and they
        // are gone afterwards.
        return delete(pkIdList, emptrainfileRepository.queryHrpiEmptrainfileForPerChg(pkIdList));
    }

    @Override
    public HrpiServiceOperateResult saveImportEmptrainfile(String importtype, DynamicObject[] dataEntities) {
        return saveImport(importtype, emptrainfileRepository.getImportSaveByEmptrainfile(dataEntities), dataEntities);
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        // Maps the found records to their ids, so the result can be shorter than pkIdList.
        return ids(emptrainfileRepository.queryByPkIdList(pkIdList));
    }
}
