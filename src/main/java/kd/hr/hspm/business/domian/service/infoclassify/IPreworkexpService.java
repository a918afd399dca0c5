/*
 * Contract for fetching, inserting, updating, deleting and bulk-importing 工作经历 records as
 * DynamicObject, with writes returning HrpiServiceOperateResult. Extending IAttachmentService
 * gives implementations the inherited attachment save and removal helpers for these records.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 定义 工作经历 的抽象服务接口
 */
public interface IPreworkexpService extends IAttachmentService {
    /**
     * Hands back the shared preworkexpService object from HSPMServiceFactory, not a fresh one.
     */
    static IPreworkexpService getInstance() {
        return HSPMServiceFactory.preworkexpService;
    }

    /**
     * 根据主键id获取一个 工作经历 单据的数据
     *
     * @param pkId 工作经历 的主键id
     * @return 工作经历 单据的DynamicObject数据
     */
    DynamicObject getPreworkexpByPkId(Long pkId);

    /**
     * 插入一个 工作经历 的数据，注意：实现时应该检查域模型基础字段并补充数据
     *
     * @param entity 装载有数据的 工作经历 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult insertPreworkexp(DynamicObject entity);

    /**
     * 更新一个 工作经历 的数据，ID与参数中的ID须一一对应，实现时需要做相应的UPDATE处理逻辑
     *
     * @param pkId   工作经历 单据的主键id
     * @param entity 装载有数据的 工作经历 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult updatePreworkexp(Long pkId, DynamicObject entity);

    /**
     * 根据一组 工作经历 主键id删除对应的 工作经历 数据
     *
     * @param pkIdList 待删除的 工作经历 的主键id列表
     * @return 执行结果对象
     */
    HrpiServiceOperateResult deletePreworkexp(List<Long> pkIdList);

    /**
     * Takes an operation name with an array of records, the bulk form of the single-record writes.
     */
    HrpiServiceOperateResult saveImportPreworkexp(String operate, DynamicObject[] dynamicObjects);


    /**
     * 根据一组 工作经历 主键id列表，查询已存在的工作经历id列表
     *
     * @param pkIdList 待查询的工作经历 主键id列表
     * @return 工作经历 单据id列表
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);
}
