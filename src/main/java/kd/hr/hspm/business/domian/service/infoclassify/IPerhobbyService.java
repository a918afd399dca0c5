/*
 * Contract for reading, inserting, updating, deleting and batch-importing 个人简介 records as
 * DynamicObject, with writes returning HrpiServiceOperateResult. It does not extend
 * IAttachmentService, so implementations get no attachment defaults.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 定义 个人简介 的抽象服务接口
 */
public interface IPerhobbyService {
    /**
     * Returns the shared perhobbyService object from HSPMServiceFactory rather than creating one.
     */
    static IPerhobbyService getInstance() {
        return HSPMServiceFactory.perhobbyService;
    }

    /**
     * 根据主键id获取一个 个人简介 单据的数据
     *
     * @param pkId 个人简介 的主键id
     * @return 个人简介 单据的DynamicObject数据
     */
    DynamicObject getPerhobbyByPkId(Long pkId);

    /**
     * 插入一个 个人简介 的数据，注意：实现时应该检查域模型基础字段并补充数据
     *
     * @param entity 装载有数据的 个人简介 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult insertPerhobby(DynamicObject entity);

    /**
     * 更新一个 个人简介 的数据，ID与参数中的ID须一一对应，实现时需要做相应的UPDATE处理逻辑
     *
     * @param pkId   个人简介 单据的主键id
     * @param entity 装载有数据的 个人简介 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult updatePerhobby(Long pkId, DynamicObject entity);

    /**
     * 根据一组 个人简介 主键id删除对应的 个人简介 数据
     *
     * @param pkIdList 待删除的 个人简介 的主键id列表
     * @return 执行结果对象
     */
    HrpiServiceOperateResult deletePerhobby(List<Long> pkIdList);

    /**
     * Takes an operation name and an array of records, the bulk counterpart of the single-record
     * insert and update.
     */
    HrpiServiceOperateResult saveImportPerhobby(String operate, DynamicObject[] dynamicObjects);


    /**
     * 根据一组 个人简介 主键id列表，查询已存在的个人简介id列表
     *
     * @param pkIdList 待查询的个人简介 主键id列表
     * @return 个人简介 单据id列表
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);
}
