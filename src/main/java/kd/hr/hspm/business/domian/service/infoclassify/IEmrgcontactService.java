/*
 * Contract for reading, inserting, updating, deleting and batch-importing 人员紧急联系人 records as
 * DynamicObject, each write reporting via an HrpiServiceOperateResult. Unlike several sibling
 * services, it does not extend IAttachmentService, so implementations get no default attachment
 * helpers.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 定义 人员紧急联系人 的抽象服务接口
 */
public interface IEmrgcontactService {
    /**
     * Returns the shared object stored in HSPMServiceFactory.emrgcontactService rather than
     * constructing a new one.
     */
    static IEmrgcontactService getInstance() {
        return HSPMServiceFactory.emrgcontactService;
    }

    /**
     * 根据主键id获取一个 人员紧急联系人 单据的数据
     *
     * @param pkId 人员紧急联系人 的主键id
     * @return 人员紧急联系人 单据的DynamicObject数据
     */
    DynamicObject getEmrgcontactByPkId(Long pkId);

    /**
     * 插入一个 人员紧急联系人 的数据，注意：实现时应该检查域模型基础字段并补充数据
     *
     * @param entity 装载有数据的 人员紧急联系人 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult insertEmrgcontact(DynamicObject entity);

    /**
     * 更新一个 人员紧急联系人 的数据，ID与参数中的ID须一一对应，实现时需要做相应的UPDATE处理逻辑
     *
     * @param pkId   人员紧急联系人 单据的主键id
     * @param entity 装载有数据的 人员紧急联系人 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult updateEmrgcontact(Long pkId, DynamicObject entity);

    /**
     * 根据一组 人员紧急联系人 主键id删除对应的 人员紧急联系人 数据
     *
     * @param pkIdList 待删除的 人员紧急联系人 的主键id列表
     * @return 执行结果对象
     */
    HrpiServiceOperateResult deleteEmrgcontact(List<Long> pkIdList);

    /**
     * Bulk entry point pairing an operation name with an array of records, next to the one-record
     * insert and update.
     */
    HrpiServiceOperateResult saveImportEmrgcontact(String operate, DynamicObject[] dynamicObjects);


    /**
     * 根据一组 人员紧急联系人 主键id列表，查询已存在的人员紧急联系人id列表
     *
     * @param pkIdList 待查询的人员紧急联系人 主键id列表
     * @return 人员紧急联系人 单据id列表
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);
}
