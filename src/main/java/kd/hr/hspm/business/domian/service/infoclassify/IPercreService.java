/*
 * Contract for 人员证件 records: it covers reading, writing, deleting and importing them, and adds
 * lookups that guard credential data. These lookups test whether a type, or a type with a number,
 * already exists for a person while leaving out one key, count a person's other records, and find
 * major credentials by key or by person. Extending IAttachmentService also brings the default
 * attachment save and removal helpers.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 定义 人员证件 的抽象服务接口
 */
public interface IPercreService extends IAttachmentService {
    /**
     * Returns the percreService field of HSPMServiceFactory, the shared instance all callers use.
     */
    static IPercreService getInstance() {
        return HSPMServiceFactory.percreService;
    }

    /**
     * 根据主键id获取一个 人员证件 单据的数据
     *
     * @param pkId 人员证件 的主键id
     * @return 人员证件 单据的DynamicObject数据
     */
    DynamicObject getPercreByPkId(Long pkId);

    /**
     * 插入一个 人员证件 的数据，注意：实现时应该检查域模型基础字段并补充数据
     *
     * @param entity 装载有数据的 人员证件 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult insertPercre(DynamicObject entity);

    /**
     * 更新一个 人员证件 的数据，ID与参数中的ID须一一对应，实现时需要做相应的UPDATE处理逻辑
     *
     * @param pkId   人员证件 单据的主键id
     * @param entity 装载有数据的 人员证件 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult updatePercre(Long pkId, DynamicObject entity);

    /**
     * 根据一组 人员证件 主键id删除对应的 人员证件 数据
     *
     * @param pkIdList 待删除的 人员证件 的主键id列表
     * @return 执行结果对象
     */
    HrpiServiceOperateResult deletePercre(List<Long> pkIdList);

    /**
     * 根据证件类型、证件号码查询是否已存在，用于多证件数据校验
     * @param personId 人员id
     * @param credentialsTypeId 证件类型
     * @param pkId 人员证件id
     * @param credentialsNumber 证件号码
     * @return 是否已存在
     */
    boolean isExistsByCredentialstypeAndNumber(long personId, long credentialsTypeId, long pkId, String credentialsNumber);
    /**
     * 根据证件类型查询是否已存在，用于多证件数据校验
     * @param personId 人员id
     * @param credentialsTypeId 证件类型
     * @param pkId 人员证件id
     * @return 是否已存在
     */
    boolean isExistsByCredentialstype(long personId, long credentialsTypeId, long pkId);

    /**
     * 根据pkId查询是否为主证件
     *
     * @param pkIdList 待查询的 人员证件 id列表
     * @return 人员证件 单据列表
     */
    DynamicObject[] queryIsMajorByPkIdList(List<Long> pkIdList);

    /**
     * Takes candidate keys and returns the ids that are found to exist, matching the undocumented
     * check in the sibling services.
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    /**
     * 根据人员id和数据id查询人员证件的数量
     * @param personId 人员pkId
     * @param pkId 数据pkId
     * @return 人员证件数量
     */
    int queryOtherExistsByPersonIdAndPkId(long personId, Long pkId);

    /**
     * 根据人员id查询有主证件的人员证件
     *
     * @param personId 人员Id
     * @return 人员证件
     */
    DynamicObject[] queryExistsByPersonId(long personId);

    /**
     * 传入人员id，获取人员pk和number
     */
    DynamicObject getPernontspropInfoByPersonId(long personId);

    /**
     * Unlike most sibling import methods, this one carries an extra eventId next to the operation
     * name and record array.
     */
    HrpiServiceOperateResult saveImportPercre(String operate, DynamicObject[] dynamicObjects, Long eventId);
}
