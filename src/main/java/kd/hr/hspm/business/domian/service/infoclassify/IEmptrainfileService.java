/*
 * Contract for fetching, inserting, updating, deleting and bulk-importing 人员培训经历 records as
 * DynamicObject, with writes answered by an HrpiServiceOperateResult. Extending IAttachmentService
 * gives each implementation the inherited attachment save and removal helpers for these records as
 * well.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 定义 人员培训经历 的抽象服务接口
 */
public interface IEmptrainfileService extends IAttachmentService {
    /**
     * No instance is created here; the call reads the emptrainfileService field of
     * HSPMServiceFactory, so all callers get that shared object.
     */
    static IEmptrainfileService getInstance() {
        return HSPMServiceFactory.emptrainfileService;
    }

    /**
     * 根据主键id获取一个 人员培训经历 单据的数据
     *
     * @param pkId 人员培训经历 的主键id
     * @return 人员培训经历 单据的DynamicObject数据
     */
    DynamicObject getEmptrainfileByPkId(Long pkId);

    /**
     * 插入一个 人员培训经历 的数据，注意：实现时应该检查域模型基础字段并补充数据
     *
     * @param entity 装载有数据的 人员培训经历 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult insertEmptrainfile(DynamicObject entity);

    /**
     * 更新一个 人员培训经历 的数据，ID与参数中的ID须一一对应，实现时需要做相应的UPDATE处理逻辑
     *
     * @param pkId   人员培训经历 单据的主键id
     * @param entity 装载有数据的 人员培训经历 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult updateEmptrainfile(Long pkId, DynamicObject entity);

    /**
     * 根据一组 人员培训经历 主键id删除对应的 人员培训经历 数据
     *
     * @param pkIdList 待删除的 人员培训经历 的主键id列表
     * @return 执行结果对象
     */
    HrpiServiceOperateResult deleteEmptrainfile(List<Long> pkIdList);

    /**
     * Takes an operation name and a whole array of records at once, unlike insert and update,
     * which handle one.
     */
    HrpiServiceOperateResult saveImportEmptrainfile(String operate, DynamicObject[] dynamicObjects);


    /**
     * 根据一组 人员培训经历 主键id列表，查询已存在的人员培训经历id列表
     *
     * @param pkIdList 待查询的人员培训经历 主键id列表
     * @return 人员培训经历 单据id列表
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);
}
