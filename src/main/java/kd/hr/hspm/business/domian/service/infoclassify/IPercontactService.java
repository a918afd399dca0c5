/*
 * Contract for the person-contact records: a single-record read, update, batch import and an
 * existence check by key. Unlike its sibling services it declares no insert or delete.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * Does not extend IAttachmentService, so there are no attachment defaults.
 */
public interface IPercontactService {

    /**
     * Reads HSPMServiceFactory.percontactService, so callers share one instance.
     */
    static IPercontactService getInstance() {
        return HSPMServiceFactory.percontactService;
    }

    /**
     * 根据主键id获取一个人员联系方式单据数据
     *
     * @param pkId 人员联系方式主键id
     * @return 一个人员联系方式单据的DynamicObject数据
     */
    DynamicObject getPercontactByPkId(Long pkId);

    /**
     * 更新一个人员【联系方式】的数据，ID与参数中的ID须一一对应，实现时需要做相应的UPDATE处理逻辑
     *
     * @param pkId   人员联系方式单据数据主键ID
     * @param entity 装载有数据的人员联系方式DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult updatePercontact(Long pkId, DynamicObject entity);


    /**
     * Takes an operation name and an array of records; this is the only bulk write declared here.
     */
    HrpiServiceOperateResult saveImportPercontact(String operate, DynamicObject[] dynamicObjects);


    /**
     * 根据一组人员【联系方式】主键id列表，查询已存在人员【联系方式】id列表
     *
     * @param pkIdList 待查询人员【联系方式】主键id列表
     * @return 人员【联系方式】单据id列表
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);
}
