package kd.sdk.hr.hspm.common.utils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;

/**
 * 个人模型工具类：按实体在个人模型中的分类（hrpi_personentityconf）取其数据的过滤条件
 */
public class PersonModelUtil {

    private static final HRBaseServiceHelper ENTITY_CONF_HELPER = new HRBaseServiceHelper("hrpi_personentityconf");

    /**
     * 个人信息一体化实体 -> 其ID所在的页面参数
     */
    private static final Map<String, String> PERSON_MODEL_PARAMS = new HashMap<>(4);

    /**
     * 附属实体的分类 -> 其关联字段，亦即所在的页面参数
     */
    private static final Map<String, String> ATTACHED_PARAMS = new HashMap<>(4);

    static {
        PERSON_MODEL_PARAMS.put("hrpi_person", "person");
        PERSON_MODEL_PARAMS.put("hrpi_employee", "employee");
        PERSON_MODEL_PARAMS.put("hrpi_managingscope", "cmpemp");
        PERSON_MODEL_PARAMS.put("hrpi_depemp", "depemp");
        ATTACHED_PARAMS.put(PersonModelClassificationEnum.PERATTACHED.getCode(), "person");
        ATTACHED_PARAMS.put(PersonModelClassificationEnum.EMPATTACHED.getCode(), "employee");
        ATTACHED_PARAMS.put(PersonModelClassificationEnum.CMPEMPATTACHED.getCode(), "cmpemp");
        ATTACHED_PARAMS.put(PersonModelClassificationEnum.DEPEMPATTACHED.getCode(), "depemp");
    }

    private PersonModelUtil() {
    }

    /**
     * 档案头部区域取实体数据的过滤条件：个人信息一体化实体按其ID，附属实体按其关联的人员、员工、任职经历或部门任职；
     * 实体不在个人模型中或页面参数里没有对应ID时为null
     *
     * @param entityNumber 实体标识
     * @param customParams 页面参数（person、employee、cmpemp、depemp）
     */
    public static QFilter getQFilterForHeadArea(String entityNumber, Map<String, Object> customParams) {
        DynamicObject entityConf = ENTITY_CONF_HELPER.queryOne("classify",
                new QFilter[]{new QFilter("entity", "=", entityNumber)});
        if (entityConf == null || customParams == null) {
            return null;
        }
        String classify = entityConf.getString("classify");
        boolean personModel = PersonModelClassificationEnum.PERSONMODEL.getCode().equals(classify);
        String param = personModel ? PERSON_MODEL_PARAMS.get(entityNumber) : ATTACHED_PARAMS.get(classify);
        if (param == null) {
            return null;
        }
        Long id = HRJSONUtils.getLongValOfCustomParam(customParams.get(param));
        if (id == null || id == 0L) {
            return null;
        }
        return new QFilter(personModel ? "id" : param, "=", id);
    }
}
