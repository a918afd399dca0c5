/*
 * Reads, inserts, updates, deletes and imports 执业证信息 records (hspm_perpractqual):
 * PerpractqualRepository builds the hrpi rows and InfoClassifyServiceImpl writes them as
 * FamilymembServiceImpl does for family members.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.repository.infoclassify.PerpractqualRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IPerpractqualService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @Description 执业证信息 服务层实现
 */
public class PerpractqualServiceImpl extends InfoClassifyServiceImpl implements IPerpractqualService {

    /**
     * repositoryService 持久层
     */
    private final PerpractqualRepository perpractqualRepository = PerpractqualRepository.getInstance();

    public PerpractqualServiceImpl() {
        super("hspm_perpractqual", "Perpractqual");
    }

    @Override
    public DynamicObject getPerpractqualByPkId(Long pkId) {
        // Loads one 执业证信息 record by primary key through the repository singleton; the empty string
        // goes to the repository as its second argument unchanged.
        return perpractqualRepository.getPerpractqual(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertPerpractqual(DynamicObject dataEntity) {
        // The payload the inherited insert writes is built by the repository from the entity, and
        // the entity itself is passed as well.
        return insert(perpractqualRepository.getInvokeSaveByPerpractqual(dataEntity), dataEntity);
    }

    @Override
    public HrpiServiceOperateResult updatePerpractqual(Long pkId, DynamicObject dataEntity) {
        // paramMap reshapes the repository's update payload for pkId before the inherited update
        // receives it, together with the key and the source entity.
        return update(pkId, paramMap(perpractqualRepository.getInvokeUpdateByPerpractqual(pkId, dataEntity)), dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deletePerpractqual(List<Long> pkIdList) {
        // The repository is asked for the hrpi rows of the same keys, for the person-change path,
        // before the inherited delete is called with the keys and those rows.
        return delete(pkIdList, perpractqualRepository.queryHrpiPerpractqualForPerChg(pkIdList));
    }

    @Override
    public HrpiServiceOperateResult saveImportPerpractqual(String importtype, DynamicObject[] dataEntities) {
        // The import type string is forwarded untouched, and the save payload for all imported
        // entities is built by the repository in one call.
        return saveImport(importtype, perpractqualRepository.getImportSaveByPerpractqual(dataEntities), dataEntities);
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        // Only the ids of the rows the repository query returns for these keys are handed back,
        // extracted by the inherited ids helper.
        return ids(perpractqualRepository.queryByPkIdList(pkIdList));
    }
}
