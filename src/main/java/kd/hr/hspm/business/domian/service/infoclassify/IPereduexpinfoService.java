/*
 * Contract for 人员教育经历 records and their links to certificate types. Beyond reading, inserting,
 * updating, deleting and importing, it reads a record into a caller-supplied DynamicObject, flags
 * highest-degree entries by key, and looks up the attached pereduexpcert rows as ids, as an array
 * or as a map keyed by Long. It also lists certificate types under different filters, and counts
 * or batch-loads a person's education records. Update takes a checkMap of Boolean flags next to
 * the entity. Extending IAttachmentService adds the inherited attachment save and removal helpers.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 定义 人员教育经历 的抽象服务接口
 */
public interface IPereduexpinfoService extends IAttachmentService {
    /**
     * Does not build an instance: it hands back whatever HSPMServiceFactory keeps in
     * pereduexpinfoService.
     */
    static IPereduexpinfoService getInstance() {
        return HSPMServiceFactory.pereduexpinfoService;
    }

    /**
     * 根据主键id获取一个 人员教育经历 单据的数据
     *
     * @param pkId 人员教育经历 的主键id
     * @return 人员教育经历 单据的DynamicObject数据
     */
    DynamicObject getPereduexpinfo(Long pkId);

    /**
     * 根据主键id获取一个 人员教育经历 单据的数据，并设置到结果实例中
     *
     * @param pkId   人员教育经历 的主键id
     * @param result 结果实例
     */
    void getPereduexpinfoAndSetValue(Long pkId, DynamicObject result);

    /**
     * 根据人员教育经历pkid判断是否是该人员的最高学历
     *
     * @param pkIdList 待查询的 人员教育经历 主键id列表
     * @return 人员教育经历 单据列表
     */
    DynamicObject[] queryIshighestdegreeByPkIdList(List<Long> pkIdList);

    /**
     * 接收接口传递的参数，插入人员教育经历
     *
     * @param entity 装载有数据的 人员教育经历 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult insertPereduexpinfo(DynamicObject entity);

    /**
     * 接收接口传递的参数，更新人员教育经历
     *
     * @param pkId     人员教育经历 单据的主键id
     * @param entity   装载有数据的 人员教育经历 的DynamicObject数据
     * @param checkMap 校验标识
     * @return 执行结果对象
     */
    HrpiServiceOperateResult updatePereduexpinfo(Long pkId, DynamicObject entity, Map<String, Boolean> checkMap);

    /**
     * 根据一组 人员教育经历 主键id删除对应的 人员教育经历 数据
     *
     * @param pkIdList 待删除的 人员教育经历 的主键id列表
     * @return 执行结果对象
     */
    HrpiServiceOperateResult deletePereduexpinfo(List<Long> pkIdList);

    /**
     * Batch import that takes an eventId in addition to the operation name and the record array,
     * unlike the two-argument import methods on most sibling services.
     */
    HrpiServiceOperateResult saveImportPereduexpinfo(String operate, DynamicObject[] dynamicObjects, Long eventId);


    /**
     * 根据一组 人员教育经历 主键id列表，查询对应的 人员教育经历附加信息
     *
     * @param pkIdList 待查询的 人员教育经历 主键id列表
     * @return 人员教育经历附加信息 单据id列表
     */
    List<Long> queryPereduexpcertId(List<Long> pkIdList);

    /**
     * 根据 人员教育经历 主键id，查询对应的 人员教育经历附加信息
     *
     * @param pkId 待查询的 人员教育经历 主键id
     * @return 人员教育经历附加信息 单据列表
     */
    DynamicObject[] queryPereduexpcert(Long pkId);

    /**
     * 根据 人员教育经历 主键id，查询出 人员教育经历附加信息
     *
     * @param pkId 人员教育经历 主键id
     * @return 人员教育经历附加信息 映射
     */
    Map<Long, DynamicObject> queryMapPereduexpcert(Long pkId);

    /**
     * 查询正常且未删除的证书类型
     *
     * @return 证书类型id列表
     */
    List<Long> queryCerttype();

    /**
     * 查询已启用且未标识为删除的证书类型
     *
     * @return 证书类型 单据列表
     */
    DynamicObject[] queryAllCerttype();

    /**
     * 查询未标识为删除的证书类型
     *
     * @return 证书类型 单据列表
     */
    DynamicObject[] queryAllCerttypeNoFilter();

    /**
     * 判断人员教育经历回写到人员证件中
     *
     * @param dynamicObject 人员教育经历单据
     * @param pkId          修改的人员教育经历id（非对象传入pkid）
     */
    DynamicObject coverPereduexpinfoToPereduexpcert(DynamicObject dynamicObject, Long pkId);

    /**
     * 根据人员教育经历id，返回教育经历与证书中间表数据
     *
     * @param pereduexpinfoId 人员教育经历id
     * @param certtypeId      证件类型id
     * @return 详情查询
     */
    DynamicObject getPereduexpcertIdByPereduexpIdAndCerttypeId(Long pereduexpinfoId, long certtypeId);


    /**
     * 根据一组 人员教育经历 主键id列表，查询已存在的人员教育经历id列表
     *
     * @param pkIdList 待查询的人员教育经历 主键id列表
     * @return 人员教育经历 单据id列表
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    /**
     * 根据人员id和数据id，查询该人员其他的人员教育经历
     *
     * @param personId 人员pkId
     * @param pkId     人员教育经历数据pkId
     * @return 人员教育经历 数量
     */
    int queryOtherExistsByPersonIdAndPkId(long personId, Long pkId);

    /**
     * 根据人员id查询已存在的人员教育经历
     *
     * @param personId 人员id
     * @return 人员教育经历 数量
     */
    int queryExistsByPersonId(long personId);

    /**
     * 根据人员id批量查询已存在的人员教育经历
     *
     * @param personIdSet 人员id集合
     * @return 人员教育经历 单据列表
     */
    DynamicObject[] queryEduByPersonIds(Set<Long> personIdSet);
}
