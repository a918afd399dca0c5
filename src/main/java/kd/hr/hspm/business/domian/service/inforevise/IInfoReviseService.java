package kd.hr.hspm.business.domian.service.inforevise;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
* @Description:信息修订-服务接口
*/
public interface IInfoReviseService {

    /**
     * 忽略字段集合
     */
    List<String> ignoreProps = Stream.of("id", "multilanguagetext", "description", "initstatus", "creator",
        "creator_id", "modifier", "modifier_id", "createtime", "modifytime", "initdatasource", "boid",
        "iscurrentversion", "datastatus", "sourcevid", "ismodify", "hisversion", "changedescription").collect(Collectors.toList());

    /**
     * 生成修订子表业务组
     * @param head 主表
     * @return 服务操作结果
     */
    HrpiServiceOperateResult saveBatch(DynamicObject head);

    /**
     * 保存
     * @param head 主表
     * @return 服务操作结果
     */
    HrpiServiceOperateResult revise(DynamicObject head);

    /**
     * 放弃
     * @param boIds  修订的bo
     * @return 服务操作结果
     */
    HrpiServiceOperateResult discardBo(List<Long> boIds);

}
