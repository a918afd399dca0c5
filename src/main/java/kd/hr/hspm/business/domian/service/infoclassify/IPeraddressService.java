/*
 * Contract for reading, inserting, updating, deleting and batch-importing 人员通讯地址 records as
 * DynamicObject, with writes reported through HrpiServiceOperateResult. It does not extend
 * IAttachmentService, so no attachment helpers are inherited.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 定义 人员通讯地址 的抽象服务接口
 */
public interface IPeraddressService {
    /**
     * Returns the shared peraddressService object from HSPMServiceFactory instead of making a new
     * one.
     */
    static IPeraddressService getInstance() {
        return HSPMServiceFactory.peraddressService;
    }


    /**
     * 根据主键id获取一个 人员通讯地址 单据的数据
     *
     * @param pkId 人员通讯地址 的主键id
     * @return 人员通讯地址 单据的DynamicObject数据
     */
    DynamicObject getPeraddressByPkId(Long pkId);

    /**
     * 插入一个 人员通讯地址 的数据，注意：实现时应该检查域模型基础字段并补充数据
     *
     * @param entity 装载有数据的 人员通讯地址 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult insertPeraddress(DynamicObject entity);

    /**
     * 更新一个 人员通讯地址 的数据，ID与参数中的ID须一一对应，实现时需要做相应的UPDATE处理逻辑
     *
     * @param pkId   人员通讯地址 单据的主键id
     * @param entity 装载有数据的 人员通讯地址 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult updatePeraddress(Long pkId, DynamicObject entity);

    /**
     * 根据一组 人员通讯地址 主键id删除对应的 人员通讯地址 数据
     *
     * @param pkIdList 待删除的 人员通讯地址 的主键id列表
     * @return 执行结果对象
     */
    HrpiServiceOperateResult deletePeraddress(List<Long> pkIdList);

    /**
     * Bulk counterpart to insert and update, taking an operation name and an array of records.
     */
    HrpiServiceOperateResult saveImportPeraddress(String operate, DynamicObject[] dynamicObjects);


    /**
     * 根据一组 人员通讯地址 主键id列表，查询已存在的人员通讯地址id列表
     *
     * @param pkIdList 待查询的人员通讯地址 主键id列表
     * @return 人员通讯地址 单据id列表
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);
}
