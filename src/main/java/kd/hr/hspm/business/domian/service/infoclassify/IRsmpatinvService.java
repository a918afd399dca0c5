/*
 * Contract for read, insert, update, delete, batch import and existence checks on Rsmpatinv
 * records, using DynamicObject and HrpiServiceOperateResult.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * Extending IAttachmentService adds the default attachment save and removal helpers.
 */
public interface IRsmpatinvService extends IAttachmentService {

    /**
     * Returns the shared rsmpatinvService field of HSPMServiceFactory.
     */
    static IRsmpatinvService getInstance() {
        return HSPMServiceFactory.rsmpatinvService;
    }

    DynamicObject getRsmpatinvByPkId(Long pkId);

    HrpiServiceOperateResult insertRsmpatinv(DynamicObject entity);

    HrpiServiceOperateResult updateRsmpatinv(Long pkId, DynamicObject entity);

    HrpiServiceOperateResult deleteRsmpatinv(List<Long> pkIdList);

    HrpiServiceOperateResult saveImportRsmpatinv(String operate, DynamicObject[] dynamicObjects);


    /**
     * Takes candidate keys and returns the ids found to exist.
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

}
