/*
 * Contract for getting, inserting, updating, deleting and bulk-importing 人员职称 records held in
 * DynamicObject, each write returning an HrpiServiceOperateResult. Extending IAttachmentService
 * means implementations also inherit the attachment save and clear helpers for these records.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 定义 人员职称 的抽象服务接口
 */
public interface IPerprotitleService extends IAttachmentService {

    /**
     * Gives back the shared perprotitleService field of HSPMServiceFactory instead of a new
     * instance.
     */
    static IPerprotitleService getInstance() {
        return HSPMServiceFactory.perprotitleService;
    }

    /**
     * 根据主键id获取一个 人员职称 单据的数据
     *
     * @param pkId 人员职称 的主键id
     * @return 人员职称 单据的DynamicObject数据
     */
    DynamicObject getPerprotitleByPkId(Long pkId);

    /**
     * 插入一个 人员职称 的数据，注意：实现时应该检查域模型基础字段并补充数据
     *
     * @param entity 装载有数据的 人员职称 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult insertPerprotitle(DynamicObject entity);

    /**
     * 更新一个 人员职称 的数据，ID与参数中的ID须一一对应，实现时需要做相应的UPDATE处理逻辑
     *
     * @param pkId   人员职称 单据的主键id
     * @param entity 装载有数据的 人员职称 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult updatePerprotitle(Long pkId, DynamicObject entity);

    /**
     * 根据一组 人员职称 主键id删除对应的 人员职称 数据
     *
     * @param pkIdList 待删除的 人员职称 的主键id列表
     * @return 执行结果对象
     */
    HrpiServiceOperateResult deletePerprotitle(List<Long> pkIdList);

    /**
     * Handles an array of records under a single operation name, in contrast to insert and update.
     */
    HrpiServiceOperateResult saveImportPerprotitle(String operate, DynamicObject[] dynamicObjects);


    /**
     * 根据一组 人员职称 主键id列表，查询已存在的人员职称id列表
     *
     * @param pkIdList 待查询的人员职称 主键id列表
     * @return 人员职称 单据id列表
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);
}
