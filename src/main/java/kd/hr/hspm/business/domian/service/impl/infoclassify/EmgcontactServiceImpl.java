/*
 * Reads, inserts, updates, deletes and imports 人员紧急联系人 records (hspm_emrgcontact):
 * EmrgcontactRepository builds the hrpi rows and InfoClassifyServiceImpl writes them as
 * FamilymembServiceImpl does for family members.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.repository.infoclassify.EmrgcontactRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IEmrgcontactService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @Description 人员紧急联系人 服务层实现
 */
public class EmgcontactServiceImpl extends InfoClassifyServiceImpl implements IEmrgcontactService {

    /**
     * repositoryService 持久层
     */
    private final EmrgcontactRepository emrgcontactRepository = EmrgcontactRepository.getInstance();

    /**
     * The form key selects the InfoClassifyEntityKeyDTO. Its source key is the entity every write
     * and delete uses, and its form key goes with each change message. "Emrgcontact" is used only
     * in the log texts.
     */
    public EmgcontactServiceImpl() {
        super("hspm_emrgcontact", "Emrgcontact");
    }

    @Override
    public DynamicObject getEmrgcontactByPkId(Long pkId) {
        return emrgcontactRepository.getEmrgcontact(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertEmrgcontact(DynamicObject dataEntity) {
        // The repository turns the form entity into rows to save. They are passed unkeyed because
        // insert puts them under the source entity itself.
        return insert(emrgcontactRepository.getInvokeSaveByEmrgcontact(dataEntity), dataEntity);
    }

    @Override
    public HrpiServiceOperateResult updateEmrgcontact(Long pkId, DynamicObject dataEntity) {
        // update expects an already keyed map, so paramMap wraps the rows here. pkId only reaches
        // the log text.
        return update(pkId, paramMap(emrgcontactRepository.getInvokeUpdateByEmrgcontact(pkId, dataEntity)), dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deleteEmrgcontact(List<Long> pkIdList) {
        // The records are read before the delete because the delete message is built from these
        // rows.
        return delete(pkIdList, emrgcontactRepository.queryHrpiEmrgcontactForPerChg(pkIdList));
    }

    @Override
    public HrpiServiceOperateResult saveImportEmrgcontact(String importtype, DynamicObject[] dataEntities) {
        return saveImport(importtype, emrgcontactRepository.getImportSaveByEmrgcontact(dataEntities), dataEntities);
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        // Only the ids in pkIdList that the repository finds come back, so ids not in storage drop
        // out.
        return ids(emrgcontactRepository.queryByPkIdList(pkIdList));
    }
}
