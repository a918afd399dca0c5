/*
 * Reads, inserts, updates, deletes and imports 人员通讯地址 records (hspm_peraddress):
 * PeraddressRepository builds the hrpi rows and InfoClassifyServiceImpl writes them as
 * FamilymembServiceImpl does for family members.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.repository.infoclassify.PeraddressRepository;
import kd.hr.hspm.business.domian.service.infoclassify.IPeraddressService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * @Description 人员通讯地址 服务层实现
 */
public class PeraddressServiceImpl extends InfoClassifyServiceImpl implements IPeraddressService {

    /**
     * repositoryService 持久层
     */
    private final PeraddressRepository peraddressRepository = PeraddressRepository.getInstance();

    /**
     * The second argument, "Peraddress", is handed to the shared service as it stands, beside the
     * hspm_peraddress form key.
     */
    public PeraddressServiceImpl() {
        super("hspm_peraddress", "Peraddress");
    }

    @Override
    public DynamicObject getPeraddressByPkId(Long pkId) {
        return peraddressRepository.getPeraddress(pkId, "");
    }

    @Override
    public HrpiServiceOperateResult insertPeraddress(DynamicObject dataEntity) {
        // The rows to save are built from the entity first, then handed to insert together with
        // the entity itself.
        return insert(peraddressRepository.getInvokeSaveByPeraddress(dataEntity), dataEntity);
    }

    @Override
    public HrpiServiceOperateResult updatePeraddress(Long pkId, DynamicObject dataEntity) {
        // The update rows are built from pkId before update runs, so the repository reads the
        // stored record first.
        return update(pkId, paramMap(peraddressRepository.getInvokeUpdateByPeraddress(pkId, dataEntity)), dataEntity);
    }

    @Override
    public HrpiServiceOperateResult deletePeraddress(List<Long> pkIdList) {
        // The stored rows of the ids are read before delete runs, while they still exist.
        return delete(pkIdList, peraddressRepository.queryHrpiPeraddressForPerChg(pkIdList));
    }

    @Override
    public HrpiServiceOperateResult saveImportPeraddress(String importtype, DynamicObject[] dataEntities) {
        // importtype is passed on unchanged; the converted rows travel with the original entities.
        return saveImport(importtype, peraddressRepository.getImportSaveByPeraddress(dataEntities), dataEntities);
    }

    @Override
    public List<Long> queryExistsIdByPkIdList(List<Long> pkIdList) {
        // Only the records the query finds for the ids are turned back into ids.
        return ids(peraddressRepository.queryByPkIdList(pkIdList));
    }
}
