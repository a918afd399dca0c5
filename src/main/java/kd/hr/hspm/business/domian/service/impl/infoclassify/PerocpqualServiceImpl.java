/*
 * Reads, inserts, updates, deletes and imports 职业资格 records (hspm_perocpqual):
 * PerocpqualRepository builds the hrpi rows and InfoClassifyServiceImpl writes them as
 * FamilymembServiceImpl does for family members.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.repository.infoclassify.PerocpqualRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IPerocpqualService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @Description 职业资格 服务层实现
 */
public class PerocpqualServiceImpl extends InfoClassifyServiceImpl implements IPerocpqualService {

    /**
     * repositoryService 持久层
     */
    private final PerocpqualRepository perocpqualRepository = PerocpqualRepository.getInstance();

    public PerocpqualServiceImpl() {
        super("hspm_perocpqual", "Perocpqual");
    }

    @Override
    public DynamicObject getPerocpqualByPkId(Long pkId) {
        // Reads one 职业资格 record by its primary key through the repository singleton held in the
        // field above; the empty string is passed as the second argument unchanged.
        return perocpqualRepository.getPerocpqual(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertPerocpqual(DynamicObject dataEntity) {
        // The repository first turns the form's data entity into the save payload, then the
        // inherited insert receives both that payload and the original entity.
        return insert(perocpqualRepository.getInvokeSaveByPerocpqual(dataEntity), dataEntity);
    }

    @Override
    public HrpiServiceOperateResult updatePerocpqual(Long pkId, DynamicObject dataEntity) {
        // Update runs in two steps: the repository builds the update payload for pkId from the
        // entity, paramMap reshapes it, and the inherited update gets the key, that map and the
        // source entity.
        return update(pkId, paramMap(perocpqualRepository.getInvokeUpdateByPerocpqual(pkId, dataEntity)), dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deletePerocpqual(List<Long> pkIdList) {
        // Before deleting, the hrpi rows for the same keys are queried from the repository, so the
        // inherited delete gets both the key list and the stored rows for the person-change path.
        return delete(pkIdList, perocpqualRepository.queryHrpiPerocpqualForPerChg(pkIdList));
    }

    @Override
    public HrpiServiceOperateResult saveImportPerocpqual(String importtype, DynamicObject[] dataEntities) {
        // importtype is passed through unchanged, and the repository builds the save payload for
        // the whole batch in one call.
        return saveImport(importtype, perocpqualRepository.getImportSaveByPerocpqual(dataEntities), dataEntities);
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        // The repository's rows for the given keys are reduced to their ids by the inherited ids
        // helper.
        return ids(perocpqualRepository.queryByPkIdList(pkIdList));
    }
}
