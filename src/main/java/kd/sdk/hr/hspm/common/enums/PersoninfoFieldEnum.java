/*
 * The entities behind a person's basic information. Each number is both the entity and the key of
 * its change flag and of its data in a save.
 */
package kd.sdk.hr.hspm.common.enums;

/**
 * 人员基本信息涉及的实体：表单标识即实体标识，也是变更标记(checkChangedMap)与保存参数的键
 */
public enum PersoninfoFieldEnum {
    /**
     * 人员非时序属性
     */
    HRPI_PERNONTSPROP("hrpi_pernontsprop"),
    /**
     * 人员时序属性
     */
    HRPI_PERTSPROP("hrpi_pertsprop"),
    /**
     * 国籍/地区
     */
    HRPI_PERREGION("hrpi_perregion"),
    /**
     * 自然人
     */
    HRPI_PERSON("hrpi_person"),
    /**
     * 人员档案(花名册)
     */
    HSPM_ERMANFILE("hspm_ermanfile"),
    /**
     * 工龄信息
     */
    HRPI_PERSERLEN("hrpi_perserlen");

    private final String formKey;

    PersoninfoFieldEnum(String formKey) {
        this.formKey = formKey;
    }

    public String getFormKey() {
        return formKey;
    }
}
