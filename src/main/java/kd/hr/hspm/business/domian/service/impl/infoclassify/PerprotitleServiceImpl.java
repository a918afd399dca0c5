/*
 * Reads, inserts, updates, deletes and imports 人员职称 records (hspm_perprotitle):
 * PerprotitleRepository builds the hrpi rows and InfoClassifyServiceImpl writes them as
 * FamilymembServiceImpl does for family members.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.repository.infoclassify.PerprotitleRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IPerprotitleService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @Description 人员职称 服务层实现
 */
public class PerprotitleServiceImpl extends InfoClassifyServiceImpl implements IPerprotitleService {

    /**
     * repositoryService 持久层
     */
    private final PerprotitleRepository perprotitleRepository = PerprotitleRepository.getInstance();

    public PerprotitleServiceImpl() {
        super("hspm_perprotitle", "Perprotitle");
    }

    @Override
    public DynamicObject getPerprotitleByPkId(Long pkId) {
        // Fetches one 人员职称 record by its key from the repository singleton, passing an empty
        // string as the second argument.
        return perprotitleRepository.getPerprotitle(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertPerprotitle(DynamicObject dataEntity) {
        // The repository builds the insert payload from the form's entity, and the inherited
        // insert gets that payload along with the entity.
        return insert(perprotitleRepository.getInvokeSaveByPerprotitle(dataEntity), dataEntity);
    }

    @Override
    public HrpiServiceOperateResult updatePerprotitle(Long pkId, DynamicObject dataEntity) {
        // The update payload the repository builds for pkId goes through paramMap, and the
        // inherited update then receives the key, the resulting map and the entity.
        return update(pkId, paramMap(perprotitleRepository.getInvokeUpdateByPerprotitle(pkId, dataEntity)), dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deletePerprotitle(List<Long> pkIdList) {
        // The inherited delete gets the key list together with the hrpi rows the repository finds
        // for those keys for the person-change path.
        return delete(pkIdList, perprotitleRepository.queryHrpiPerprotitleForPerChg(pkIdList));
    }

    @Override
    public HrpiServiceOperateResult saveImportPerprotitle(String importtype, DynamicObject[] dataEntities) {
        // The whole imported batch becomes one save payload from the repository, and importtype
        // passes through as given.
        return saveImport(importtype, perprotitleRepository.getImportSaveByPerprotitle(dataEntities), dataEntities);
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        // The ids of the rows the repository returns for these keys are extracted by the inherited
        // ids helper and returned.
        return ids(perprotitleRepository.queryByPkIdList(pkIdList));
    }
}
