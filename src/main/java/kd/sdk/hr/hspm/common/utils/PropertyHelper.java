/*
 * Helpers on entity properties: a multi-language value in the current language, and whether an
 * object's type or an entity's metadata has a property.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * 实体属性工具
 */
public final class PropertyHelper {

    private PropertyHelper() {
    }

    /**
     * 多语言字段在当前语言下的值；字段为空时返回null
     */
    public static String getMultiLanguageValue(DynamicObject dynamicObject, String property) {
        Object value = dynamicObject.get(property);
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        return value == null ? null : value.toString();
    }

    /**
     * 对象的类型含有该属性（按查询字段构造的对象只含所选属性）
     */
    public static boolean existProperty(DynamicObject dynamicObject, String property) {
        return dynamicObject.getDataEntityType().getProperties().containsKey(property);
    }

    /**
     * 实体元数据含有该属性
     */
    public static boolean existProperty(String entityNumber, String property) {
        return MetadataServiceHelper.getDataEntityType(entityNumber).getProperty(property) != null;
    }
}
