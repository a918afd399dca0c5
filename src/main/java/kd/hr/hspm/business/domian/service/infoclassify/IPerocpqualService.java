/*
 * Contract for fetching, inserting, updating, deleting and bulk-importing 职业资格 records as
 * DynamicObject, each write answered by HrpiServiceOperateResult. By extending IAttachmentService,
 * every implementation also inherits the default helpers that save and remove attachments on these
 * records.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 定义 职业资格 的抽象服务接口
 */
public interface IPerocpqualService extends IAttachmentService {

    /**
     * Reads HSPMServiceFactory.perocpqualService, so all callers share that single instance.
     */
    static IPerocpqualService getInstance() {
        return HSPMServiceFactory.perocpqualService;
    }

    /**
     * 根据主键id获取一个 职业资格 单据的数据
     *
     * @param pkId 职业资格 的主键id
     * @return 职业资格 单据的DynamicObject数据
     */
    DynamicObject getPerocpqualByPkId(Long pkId);

    /**
     * 插入一个 职业资格 的数据，注意：实现时应该检查域模型基础字段并补充数据
     *
     * @param entity 装载有数据的 职业资格 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult insertPerocpqual(DynamicObject entity);

    /**
     * 更新一个 职业资格 的数据，ID与参数中的ID须一一对应，实现时需要做相应的UPDATE处理逻辑
     *
     * @param pkId   职业资格 单据的主键id
     * @param entity 装载有数据的 职业资格 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult updatePerocpqual(Long pkId, DynamicObject entity);

    /**
     * 根据一组 职业资格 主键id删除对应的 职业资格 数据
     *
     * @param pkIdList 待删除的 职业资格 的主键id列表
     * @return 执行结果对象
     */
    HrpiServiceOperateResult deletePerocpqual(List<Long> pkIdList);

    /**
     * Processes an array of records under one operation name, where insert and update take just
     * one.
     */
    HrpiServiceOperateResult saveImportPerocpqual(String operate, DynamicObject[] dynamicObjects);


    /**
     * 根据一组 职业资格 主键id列表，查询已存在的职业资格id列表
     *
     * @param pkIdList 待查询的职业资格 主键id列表
     * @return 职业资格 单据id列表
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);


}
