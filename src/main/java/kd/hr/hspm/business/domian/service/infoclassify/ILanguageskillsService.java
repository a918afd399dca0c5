/*
 * Contract for fetching, inserting, updating, deleting and bulk-importing 语言技能 records as
 * DynamicObject, each write yielding an HrpiServiceOperateResult. Since it extends
 * IAttachmentService, implementations also inherit the default methods that save or clear
 * attachments on these records.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 定义 语言技能 的抽象服务接口
 */
public interface ILanguageskillsService extends IAttachmentService {
    /**
     * Gives back the languageskillsService field of HSPMServiceFactory, so the instance is shared
     * and never built here.
     */
    static ILanguageskillsService getInstance() {
        return HSPMServiceFactory.languageskillsService;
    }

    /**
     * 根据主键id获取一个 语言技能 单据的数据
     *
     * @param pkId 语言技能 的主键id
     * @return 语言技能 单据的DynamicObject数据
     */
    DynamicObject getLanguageskillsByPkId(Long pkId);

    /**
     * 插入一个 语言技能 的数据，注意：实现时应该检查域模型基础字段并补充数据
     *
     * @param entity 装载有数据的 语言技能 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult insertLanguageskills(DynamicObject entity);

    /**
     * 更新一个 语言技能 的数据，ID与参数中的ID须一一对应，实现时需要做相应的UPDATE处理逻辑
     *
     * @param pkId   语言技能 单据的主键id
     * @param entity 装载有数据的 语言技能 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult updateLanguageskills(Long pkId, DynamicObject entity);

    /**
     * 根据一组 语言技能 主键id删除对应的 语言技能 数据
     *
     * @param pkIdList 待删除的 语言技能 的主键id列表
     * @return 执行结果对象
     */
    HrpiServiceOperateResult deleteLanguageskills(List<Long> pkIdList);

    /**
     * Handles an array of records under one operation name, where insert and update take a single
     * record.
     */
    HrpiServiceOperateResult saveImportLanguageskills(String operate, DynamicObject[] dynamicObjects);


    /**
     * 根据一组 语言技能 主键id列表，查询已存在的语言技能id列表
     *
     * @param pkIdList 待查询的语言技能 主键id列表
     * @return 语言技能 单据id列表
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);
}
