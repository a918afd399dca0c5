/*
 * Helpers of the personnel file: compares two values by content (collections as unordered rows,
 * rows without their key and the ignored properties, base data by key), and maps a page number
 * such as hspm_perhobby_fmob to its person-information entity hrpi_perhobby.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * 人员档案通用工具
 */
public final class CommonUtil {

    private static final String HSPM_PREFIX = "hspm_";
    private static final String HRPI_PREFIX = "hrpi_";

    private CommonUtil() {
    }

    /**
     * 按内容比较两个值：集合不计顺序逐行比较，行只比较主键以外、未被忽略的属性，引用的基础资料按主键比较
     *
     * @param ignoreProps 不参与比较的属性，可为null
     */
    public static boolean customObjectEquals(Object first, Object second, Set<String> ignoreProps) {
        return Objects.equals(comparable(first, ignoreProps), comparable(second, ignoreProps));
    }

    private static Object comparable(Object value, Set<String> ignoreProps) {
        if (value instanceof DynamicObjectCollection) {
            Set<Object> rows = new HashSet<>();
            for (DynamicObject row : (DynamicObjectCollection) value) {
                rows.add(comparable(row, ignoreProps));
            }
            return rows;
        }
        if (!(value instanceof DynamicObject)) {
            return value;
        }
        DynamicObject row = (DynamicObject) value;
        Map<String, Object> values = new HashMap<>();
        for (IDataEntityProperty property : row.getDataEntityType().getProperties()) {
            String name = property.getName();
            if (property == row.getDataEntityType().getPrimaryKey() || ignoreProps != null && ignoreProps.contains(name)) {
                continue;
            }
            Object propValue = row.get(name);
            values.put(name, propValue instanceof DynamicObject ? ((DynamicObject) propValue).getPkValue()
                    : comparable(propValue, ignoreProps));
        }
        return values;
    }

    /**
     * 信息组页面(实体)编码对应的人员信息实体，如 hspm_perhobby_fmob、hspm_perhobby_pref 对应 hrpi_perhobby；
     * 不是 hspm_ 开头的编码原样返回
     */
    public static String getOriginNameByPageName(String pageNumber) {
        if (pageNumber == null || !pageNumber.startsWith(HSPM_PREFIX)) {
            return pageNumber;
        }
        return HRPI_PREFIX + pageNumber.split("_")[1];
    }
}
