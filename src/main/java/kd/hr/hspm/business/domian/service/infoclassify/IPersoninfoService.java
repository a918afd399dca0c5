/*
 * Contract for 人员基本信息 records. It offers a read by key, an update and an import that both take a
 * map of field-change flags, an existence check over keys, and a name lookup by person id. It
 * declares no insert or delete and does not extend IAttachmentService.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 定义 人员基本信息 的抽象服务接口
 */
public interface IPersoninfoService {
    /**
     * Reads the personinfoService field of HSPMServiceFactory, returning that shared instance.
     */
    static IPersoninfoService getInstance() {
        return HSPMServiceFactory.personinfoService;
    }

    /**
     * 根据主键id获取一个 人员基本信息 单据的数据
     *
     * @param pkId 人员基本信息 的主键id
     * @return 人员基本信息 单据的DynamicObject数据
     */
    DynamicObject getPersoninfo(Long pkId);

    /**
     * 实现时需要做相应的UPDATE处理逻辑
     *
     * @param pkId   人员基本信息 单据的主键id
     * @param entity 装载有数据的 人员基本信息 的DynamicObject数据
     * @return 执行结果对象
     */
    HrpiServiceOperateResult updatePersoninfo(Long pkId, DynamicObject entity, Map<String, Boolean> fieldChangeMap);

    /**
     * Takes one DynamicObject rather than an array. It pairs that record with the fieldChangeMap
     * flags and an eventId.
     */
    HrpiServiceOperateResult saveImportPersoninfo(String operate, DynamicObject entity, Map<String, Boolean> fieldChangeMap, Long eventId);


    /**
     * 根据一组 人员基本信息 主键id列表，查询已存在的人员基本信息id列表
     *
     * @param pkIdList 待查询的人员基本信息 主键id列表
     * @return 人员基本信息 单据id列表
     */
    List<Long> queryExistsIdByPkIdList(List<Long> pkIdList);

    /**
     * 根据 人员基本信息 pkId 获取人员名称
     *
     * @param personId 人员基本信息pkId
     * @return personId对应人员的名字
     */
    String getNameByPersonId(Long personId);
}
