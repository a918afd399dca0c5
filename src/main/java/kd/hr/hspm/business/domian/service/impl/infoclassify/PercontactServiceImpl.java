/*
 * Reads, updates and imports 人员联系方式 records (hspm_percontact) through InfoClassifyServiceImpl, as
 * FamilymembServiceImpl does for family members; a person has one such record, so there is no
 * insert or delete. An update reports in the result whether it changes the fields handed on to the
 * person's system user.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hspm.business.domian.repository.infoclassify.PercontactRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IPercontactService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @Description 人员联系方式 服务层实现
 */
public class PercontactServiceImpl extends InfoClassifyServiceImpl implements IPercontactService {

    /**
     * repositoryService 持久层
     */
    private final PercontactRepository percontactRepository = PercontactRepository.getInstance();

    public PercontactServiceImpl() {
        super("hspm_percontact", "Percontact");
    }

    @Override
    public DynamicObject getPercontactByPkId(Long pkId) {
        return percontactRepository.getPercontact(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult updatePercontact(Long pkId, DynamicObject dataEntity) {
        Map<String, DynamicObjectCollection> paramMap = paramMap(percontactRepository.getInvokeUpdateByPercontact(pkId, dataEntity));
        // 校验同步字段是否变更
        boolean syncFlag = attacheHandlerService.validateSyncFieldsUpdateChange(paramMap, dataEntity.getLong("person.id"), true);
        HrpiServiceOperateResult operateResult = update(pkId, paramMap, dataEntity);
        if (operateResult.isSuccess()) {
            operateResult.setSyncFlag(syncFlag);
        }
        return operateResult;
    }

    @Override
    public HrpiServiceOperateResult saveImportPercontact(String importtype, DynamicObject[] dataEntities) {
        return saveImport(importtype, percontactRepository.getImportSaveByPercontact(dataEntities), dataEntities);
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        return ids(percontactRepository.queryByPkIdList(pkIdList));
    }
}
