/*
 * Contract for reading, inserting, updating, deleting and batch-importing 执业证信息 records as
 * DynamicObject, with writes reported by HrpiServiceOperateResult. Because it extends
 * IAttachmentService, implementations pick up the default attachment save and removal methods too.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 定义 执业证信息 的抽象服务接口
 */
public interface IPerpractqualService extends IAttachmentService {
    /**
     * Returns the object held in HSPMServiceFactory.perpractqualService; nothing is constructed
     * here.
     */
    static IPerpractqualService getInstance() {
        return HSPMServiceFactory.perpractqualService;
    }

    /**
     * 根据主键id获取一个 执业证信息 单据的数据
     *
     * @param pkId 执业证信息 的主键id
     * @return 执业证信息 单据的DynamicObject数据
     */
    DynamicObject getPerpractqualByPkId(Long pkId);

    /**
     * 插入一个 执业证信息 的数据，注意：实现时应该检查域模型基础字段并补充数据
     *
     * @param entity 装载有数据的 执业证信息 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult insertPerpractqual(DynamicObject entity);

    /**
     * 更新一个 执业证信息 的数据，ID与参数中的ID须一一对应，实现时需要做相应的UPDATE处理逻辑
     *
     * @param pkId   执业证信息 单据的主键id
     * @param entity 装载有数据的 执业证信息 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult updatePerpractqual(Long pkId, DynamicObject entity);

    /**
     * 根据一组 执业证信息 主键id删除对应的 执业证信息 数据
     *
     * @param pkIdList 待删除的 执业证信息 的主键id列表
     * @return 执行结果对象
     */
    HrpiServiceOperateResult deletePerpractqual(List<Long> pkIdList);

    /**
     * Bulk entry point taking an operation name plus an array of records, beside the one-record
     * insert and update.
     */
    HrpiServiceOperateResult saveImportPerpractqual(String operate, DynamicObject[] dynamicObjects);


    /**
     * 根据一组 执业证信息 主键id列表，查询已存在的执业证信息id列表
     *
     * @param pkIdList 待查询的执业证信息 主键id列表
     * @return 执业证信息 单据id列表
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);
}
