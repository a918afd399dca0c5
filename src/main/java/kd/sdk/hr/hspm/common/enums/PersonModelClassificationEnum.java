/*
 * The classifications of person-model entities, the values of hrpi_personentityconf.classify: the
 * model entities themselves and the entities attached to a person, employee, posting or
 * department posting.
 */
package kd.sdk.hr.hspm.common.enums;

/**
 * 个人模型实体分类：hrpi_personentityconf.classify 的取值
 */
public enum PersonModelClassificationEnum {
    /**
     * 个人信息一体化实体（人员、员工、管理范围、部门任职）
     */
    PERSONMODEL("1"),
    /**
     * 人员附属实体
     */
    PERATTACHED("2"),
    /**
     * 员工附属实体
     */
    EMPATTACHED("3"),
    /**
     * 任职附属实体
     */
    CMPEMPATTACHED("4"),
    /**
     * 部门任职附属实体
     */
    DEPEMPATTACHED("5");

    private final String code;

    PersonModelClassificationEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
