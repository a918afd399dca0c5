/*
 * The filter that finds a person-model entity's record for the file header, from the person,
 * employee, cmpemp and depemp ids in the page parameters; it uses the business layer's
 * PersonModelUtil.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.Map;

import kd.bos.orm.query.QFilter;

/**
 * 个人模型工具类
 */
public class PersonModelUtil {

    private PersonModelUtil() {
    }

    /**
     * 档案头部区域取实体数据的过滤条件：按实体在个人模型中的分类，取页面参数中人员、员工、任职经历或部门任职的ID；
     * 实体不在个人模型中或页面参数里没有对应ID时为null
     *
     * @param entityNumber 实体标识
     * @param customParams 页面参数（person、employee、cmpemp、depemp）
     */
    public static QFilter getQFilterForHeadArea(String entityNumber, Map<String, Object> customParams) {
        return kd.hr.hspm.business.util.PersonModelUtil.getQFilter(entityNumber, customParams);
    }
}
