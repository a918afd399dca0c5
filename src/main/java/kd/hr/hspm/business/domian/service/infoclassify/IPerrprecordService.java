/*
 * Contract for reading, inserting, updating, deleting and batch-importing 人员奖惩记录 records as
 * DynamicObject, with writes answered by HrpiServiceOperateResult. As it extends
 * IAttachmentService, each implementation also gets the inherited default methods that save and
 * remove attachments on these records.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 定义 人员奖惩记录 的抽象服务接口
 */
public interface IPerrprecordService extends IAttachmentService {
    /**
     * Returns HSPMServiceFactory.perrprecordService, so every caller works with the same shared
     * object.
     */
    static IPerrprecordService getInstance() {
        return HSPMServiceFactory.perrprecordService;
    }

    /**
     * 根据主键id获取一个 人员奖惩记录 单据的数据
     *
     * @param pkId 人员奖惩记录 的主键id
     * @return 人员奖惩记录 单据的DynamicObject数据
     */
    DynamicObject getPerrprecordByPkId(Long pkId);

    /**
     * 插入一个 人员奖惩记录 的数据，注意：实现时应该检查域模型基础字段并补充数据
     *
     * @param entity 装载有数据的 人员奖惩记录 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult insertPerrprecord(DynamicObject entity);

    /**
     * 更新一个 人员奖惩记录 的数据，ID与参数中的ID须一一对应，实现时需要做相应的UPDATE处理逻辑
     *
     * @param pkId   人员奖惩记录 单据的主键id
     * @param entity 装载有数据的 人员奖惩记录 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult updatePerrprecord(Long pkId, DynamicObject entity);

    /**
     * 根据一组 人员奖惩记录 主键id删除对应的 人员奖惩记录 数据
     *
     * @param pkIdList 待删除的 人员奖惩记录 的主键id列表
     * @return 执行结果对象
     */
    HrpiServiceOperateResult deletePerrprecord(List<Long> pkIdList);

    /**
     * Batch counterpart to insert and update, taking an operation name and an array of records.
     */
    HrpiServiceOperateResult saveImportPerrprecord(String operate, DynamicObject[] dynamicObjects);


    /**
     * 根据一组 人员奖惩记录 主键id列表，查询已存在的人员奖惩记录id列表
     *
     * @param pkIdList 待查询的人员奖惩记录 主键id列表
     * @return 人员奖惩记录 单据id列表
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);
}
