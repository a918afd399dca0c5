/*
 * Tells whether an info group is a single-row template, one row per person: the basic-information
 * entities and the contact details.
 */
package kd.sdk.hr.hspm.business.helper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import kd.sdk.hr.hspm.common.enums.PersoninfoFieldEnum;

/**
 * 信息组帮助类
 */
public class InfoGroupHelper {

    /**
     * 单行模板的信息组实体：人员基本信息涉及的实体与联系方式，每人一行
     */
    private static final Set<String> SINGLE_ROW_ENTITYS = new HashSet<>(Arrays.asList("hspm_personinfo",
            "hrpi_percontact", "hspm_percontact"));

    static {
        for (PersoninfoFieldEnum fieldEnum : PersoninfoFieldEnum.values()) {
            SINGLE_ROW_ENTITYS.add(fieldEnum.getFormKey());
        }
    }

    private InfoGroupHelper() {
    }

    /**
     * 信息组是否单行模板（每人只有一行数据）
     *
     * @param entityNumber 实体标识
     */
    public static boolean isSingleRowTpl(String entityNumber) {
        return SINGLE_ROW_ENTITYS.contains(entityNumber);
    }
}
