/*
 * Contract for getting, inserting, updating, deleting and bulk-importing 家庭成员信息 records held in
 * DynamicObject, with write results returned as HrpiServiceOperateResult. It stands alone rather
 * than extending IAttachmentService, so no attachment defaults come with it.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 定义 家庭成员信息 的抽象服务接口
 */
public interface IFamilymembService {
    /**
     * Reads the familymembService field of HSPMServiceFactory, so every caller shares that single
     * instance.
     */
    static IFamilymembService getInstance() {
        return HSPMServiceFactory.familymembService;
    }

    /**
     * 根据主键id获取一个 家庭成员信息 单据的数据
     *
     * @param pkId 家庭成员信息 的主键id
     * @return 家庭成员信息 单据的DynamicObject数据
     */
    DynamicObject getFamilymembByPkId(Long pkId);

    /**
     * 插入一个 家庭成员信息 的数据，注意：实现时应该检查域模型基础字段并补充数据
     *
     * @param entity 装载有数据的 家庭成员信息 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult insertFamilymemb(DynamicObject entity);

    /**
     * 更新一个 家庭成员信息 的数据，ID与参数中的ID须一一对应，实现时需要做相应的UPDATE处理逻辑
     *
     * @param pkId   家庭成员信息 单据的主键id
     * @param entity 装载有数据的 家庭成员信息 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult updateFamilymemb(Long pkId, DynamicObject entity);

    /**
     * 根据一组 家庭成员信息 主键id删除对应的 家庭成员信息 数据
     *
     * @param pkIdList 待删除的 家庭成员信息 的主键id列表
     * @return 执行结果对象
     */
    HrpiServiceOperateResult deleteFamilymemb(List<Long> pkIdList);

    /**
     * Processes a whole array of records under one operation name, in contrast to the
     * single-record insert and update.
     */
    HrpiServiceOperateResult saveImportFamilymemb(String operate, DynamicObject[] dynamicObjects);


    /**
     * 根据一组 家庭成员信息 主键id列表，查询已存在的家庭成员信息id列表
     *
     * @param pkIdList 待查询的家庭成员信息 主键id列表
     * @return 家庭成员信息 单据id列表
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);
}
