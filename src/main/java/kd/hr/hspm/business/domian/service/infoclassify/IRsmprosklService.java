/*
 * Contract for read, insert, update, delete, batch import and existence checks on Rsmproskl
 * records, carried as DynamicObject.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * Does not extend IAttachmentService, so it has no attachment defaults.
 */
public interface IRsmprosklService {

    /**
     * Returns the shared rsmprosklService object held by HSPMServiceFactory.
     */
    static IRsmprosklService getInstance() {
        return HSPMServiceFactory.rsmprosklService;
    }

    DynamicObject getRsmprosklByPkId(Long pkId);

    HrpiServiceOperateResult insertRsmproskl(DynamicObject entity);

    HrpiServiceOperateResult updateRsmproskl(Long pkId, DynamicObject entity);

    HrpiServiceOperateResult deleteRsmproskl(List<Long> pkIdList);

    /**
     * Bulk write taking an operation name and an array of records.
     */
    HrpiServiceOperateResult saveImportRsmproskl(String operate, DynamicObject[] dynamicObjects);


    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);
}
