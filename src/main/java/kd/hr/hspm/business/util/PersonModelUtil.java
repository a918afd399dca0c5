/*
 * Builds the filter that finds a person-model entity's record for a person. The entity's classify
 * in hrpi_personentityconf decides whether the record is matched by its own id (person, employee,
 * managing scope or department posting) or by its person, employee, cmpemp or depemp reference.
 * An unregistered entity or a missing id gives null.
 */
package kd.hr.hspm.business.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;

/**
 * 人员模型实体的查询条件：按 hrpi_personentityconf 中实体的分类，取人员、员工、任职或部门任职的引用
 */
public final class PersonModelUtil {

    private static final HRBaseServiceHelper PERSON_ENTITY_CONF_HELPER = new HRBaseServiceHelper("hrpi_personentityconf");

    /**
     * 个人信息一体化实体：实体编码 -> 取其id的参数
     */
    private static final Map<String, String> MODEL_ID_KEYS = new HashMap<>(4);

    /**
     * 附属实体的分类 -> 引用字段(同名参数)
     */
    private static final Map<String, String> ATTACHED_KEYS = new HashMap<>(4);

    static {
        MODEL_ID_KEYS.put("hrpi_person", "person");
        MODEL_ID_KEYS.put("hrpi_employee", "employee");
        MODEL_ID_KEYS.put("hrpi_managingscope", "cmpemp");
        MODEL_ID_KEYS.put("hrpi_depemp", "depemp");
        ATTACHED_KEYS.put(PersonModelClassificationEnum.PERATTACHED.getCode(), "person");
        ATTACHED_KEYS.put(PersonModelClassificationEnum.EMPATTACHED.getCode(), "employee");
        ATTACHED_KEYS.put(PersonModelClassificationEnum.CMPEMPATTACHED.getCode(), "cmpemp");
        ATTACHED_KEYS.put(PersonModelClassificationEnum.DEPEMPATTACHED.getCode(), "depemp");
    }

    private PersonModelUtil() {
    }

    /**
     * @param entityNumber 人员模型实体
     * @param values       引用的id：person、employee、cmpemp、depemp
     * @return 该实体属于values所指人员(员工、任职、部门任职)的条件；实体未登记或缺少对应的id时返回null
     */
    public static QFilter getQFilter(String entityNumber, Map<String, Object> values) {
        DynamicObject conf = PERSON_ENTITY_CONF_HELPER.queryOne("classify",
                new QFilter[]{new QFilter("entity", "=", entityNumber)});
        if (conf == null || values == null) {
            return null;
        }
        String classify = conf.getString("classify");
        String field;
        String key;
        if (PersonModelClassificationEnum.PERSONMODEL.getCode().equals(classify)) {
            field = "id";
            key = MODEL_ID_KEYS.get(entityNumber);
        } else {
            field = ATTACHED_KEYS.get(classify);
            key = field;
        }
        Object id = key == null ? null : values.get(key);
        if (id == null || HRStringUtils.isEmpty(id.toString()) || "0".equals(id.toString())) {
            return null;
        }
        return new QFilter(field, "=", Long.valueOf(id.toString()));
    }
}
