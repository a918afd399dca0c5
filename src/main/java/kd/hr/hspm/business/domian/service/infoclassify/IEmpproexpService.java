/*
 * Contract for reading, inserting, updating, deleting and batch-importing 人员业务履历 records carried
 * as DynamicObject, with each write reporting through an HrpiServiceOperateResult. Because it
 * extends IAttachmentService, every implementation also inherits the default helpers that save and
 * remove attachments on these records by form id and key.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 定义 人员业务履历 的抽象服务接口
 */
public interface IEmpproexpService extends IAttachmentService {
    /**
     * Hands back the object HSPMServiceFactory keeps in its empproexpService field, so callers
     * share the factory's instance instead of building one.
     */
    static IEmpproexpService getInstance() {
        return HSPMServiceFactory.empproexpService;
    }

    /**
     * 根据主键id获取一个 人员业务履历 单据的数据
     *
     * @param pkId 人员业务履历 的主键id
     * @return 人员业务履历 单据的DynamicObject数据
     */
    DynamicObject getEmpproexpByPkId(Long pkId);

    /**
     * 插入一个 人员业务履历 的数据，注意：实现时应该检查域模型基础字段并补充数据
     *
     * @param entity 装载有数据的 人员业务履历 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult insertEmpproexp(DynamicObject entity);

    /**
     * 更新一个 人员业务履历 的数据，ID与参数中的ID须一一对应，实现时需要做相应的UPDATE处理逻辑
     *
     * @param pkId   人员业务履历 单据的主键id
     * @param entity 装载有数据的 人员业务履历 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult updateEmpproexp(Long pkId, DynamicObject entity);

    /**
     * 根据一组 人员业务履历 主键id删除对应的 人员业务履历 数据
     *
     * @param pkIdList 待删除的 人员业务履历 的主键id列表
     * @return 执行结果对象
     */
    HrpiServiceOperateResult deleteEmpproexp(List<Long> pkIdList);

    /**
     * Batch counterpart to the single-record insert and update, taking an operation name together
     * with an array of records.
     */
    HrpiServiceOperateResult saveImportEmpproexp(String operate, DynamicObject[] dynamicObjects);


    /**
     * 根据一组 人员业务履历 主键id列表，查询已存在的人员业务履历id列表
     *
     * @param pkIdList 待查询的人员业务履历 主键id列表
     * @return 人员业务履历 单据id列表
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);
}
