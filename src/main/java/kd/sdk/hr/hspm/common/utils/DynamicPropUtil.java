/*
 * Helpers on data-object properties: the select lists of the fields an entity shares with the
 * main person-information entity (optionally without those of the non-time-series entity, plus
 * extras), and the latest object by modify time.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 动态对象属性工具
 */
public final class DynamicPropUtil {

    private static final String PK = "id";

    private DynamicPropUtil() {
    }

    /**
     * 主表上读写的字段：目标实体与主实体共有的字段(主键除外)，逗号分隔
     *
     * @param mainProperties   主实体(人员信息)的属性
     * @param targetProperties 目标实体的属性
     */
    public static String getSelectProperties(DataEntityPropertyCollection mainProperties, DataEntityPropertyCollection targetProperties) {
        return String.join(",", commonNames(mainProperties, null, targetProperties));
    }

    /**
     * 附表上读写的安全字段：目标实体与主实体共有、而主表(非时序属性)没有的字段，再加上额外字段，逗号分隔
     *
     * @param mainProperties        主实体(人员信息)的属性
     * @param pernontspropProperties 主表(非时序属性)的属性
     * @param targetProperties      附表实体的属性
     * @param extraSelectProperties 额外字段，逗号分隔
     */
    public static String getSelectProperties(DataEntityPropertyCollection mainProperties, DataEntityPropertyCollection pernontspropProperties,
                                             DataEntityPropertyCollection targetProperties, String extraSelectProperties) {
        Set<String> names = commonNames(mainProperties, pernontspropProperties, targetProperties);
        if (HRStringUtils.isNotEmpty(extraSelectProperties)) {
            for (String extra : extraSelectProperties.split(",")) {
                if (HRStringUtils.isNotEmpty(extra.trim())) {
                    names.add(extra.trim());
                }
            }
        }
        return String.join(",", names);
    }

    private static Set<String> commonNames(DataEntityPropertyCollection mainProperties, DataEntityPropertyCollection excludeProperties,
                                           DataEntityPropertyCollection targetProperties) {
        Set<String> names = new LinkedHashSet<>();
        for (IDataEntityProperty property : targetProperties) {
            String name = property.getName();
            if (!PK.equalsIgnoreCase(name) && mainProperties.containsKey(name)
                    && (excludeProperties == null || !excludeProperties.containsKey(name))) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * 修改时间最近的数据；列表为空时返回null
     */
    public static DynamicObject getByMaxModifytime(List<DynamicObject> dynamicObjects) {
        return dynamicObjects.stream().max(Comparator.comparing((DynamicObject dy) -> dy.getDate("modifytime"),
                Comparator.nullsFirst(Comparator.naturalOrder()))).orElse(null);
    }
}
