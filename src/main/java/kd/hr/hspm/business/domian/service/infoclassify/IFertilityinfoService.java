/*
 * Contract for reading, inserting, updating, deleting and batch-importing 生育信息 records as
 * DynamicObject, with every write returning an HrpiServiceOperateResult. It does not extend
 * IAttachmentService. Its static accessor carries @SdkDeprecated, yet it still resolves to the
 * factory's instance.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.annotation.SdkDeprecated;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 定义 生育信息 的抽象服务接口
 */
public interface IFertilityinfoService {
    /**
     * 已废弃的 生育信息 服务获取入口
     *
     * @return 生育信息服务实例
     */
    @SdkDeprecated
    static IFertilityinfoService getInstance() {
        // Although the accessor is marked deprecated, it still returns the live object held in
        // HSPMServiceFactory.fertilityinfoService.
        return HSPMServiceFactory.fertilityinfoService;
    }

    /**
     * 根据主键id获取一个 生育信息 单据的数据
     *
     * @param pkId 生育信息 的主键id
     * @return 生育信息 单据的DynamicObject数据
     */
    DynamicObject getFertilityinfoByPkId(Long pkId);

    /**
     * 插入一个 生育信息 的数据，注意：实现时应该检查域模型基础字段并补充数据
     *
     * @param entity 装载有数据的 生育信息 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult insertFertilityinfo(DynamicObject entity);

    /**
     * 更新一个 生育信息 的数据，ID与参数中的ID须一一对应，实现时需要做相应的UPDATE处理逻辑
     *
     * @param pkId   生育信息 单据的主键id
     * @param entity 装载有数据的 生育信息 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult updateFertilityinfo(Long pkId, DynamicObject entity);

    /**
     * 根据一组 生育信息 主键id删除对应的 生育信息 数据
     *
     * @param pkIdList 待删除的 生育信息 的主键id列表
     * @return 执行结果对象
     */
    HrpiServiceOperateResult deleteFertilityinfo(List<Long> pkIdList);

    /**
     * Batch import taking an operation name plus an array of records, beside the one-at-a-time
     * insert and update.
     */
    HrpiServiceOperateResult saveImportFertilityinfo(String operate, DynamicObject[] dynamicObjects);


    /**
     * 根据一组 生育信息 主键id列表，查询已存在的生育信息id列表
     *
     * @param pkIdList 待查询的生育信息 主键id列表
     * @return 生育信息 单据id列表
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);
}
