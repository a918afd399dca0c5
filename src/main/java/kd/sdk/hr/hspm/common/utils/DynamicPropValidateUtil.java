/*
 * Compares two versions of a data object and lists the properties whose values differ, entries
 * aside: base data by id, multi base data by its ids, decimals by value.
 */
package kd.sdk.hr.hspm.common.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;

/**
 * 数据对象属性变更校验
 */
public final class DynamicPropValidateUtil {

    private DynamicPropValidateUtil() {
    }

    /**
     * 比较两个版本的属性(分录除外)：基础数据按id、多选基础数据按id列表、数值按大小比较
     *
     * @return hasChangedProps: 值不同的属性名
     */
    public static Map<String, List<String>> checkChangedPropMap(DynamicObject newDyn, DynamicObject oldDyn) {
        List<String> hasChangedProps = new ArrayList<>(10);
        // Walks the new object's properties; a property the old object lacks is skipped, so added
        // or removed properties are never reported.
        for (IDataEntityProperty prop : newDyn.getDataEntityType().getProperties()) {
            String propName = prop.getName();
            // Entry properties are skipped entirely, so row changes inside entries do not show up
            // here.
            if (prop instanceof EntryProp || !oldDyn.containsProperty(propName)) {
                continue;
            }
            if (!sameValue(newDyn.get(propName), oldDyn.get(propName))) {
                hasChangedProps.add(propName);
            }
        }
        // The result always has the single key hasChangedProps, whose list is empty when nothing
        // differs.
        Map<String, List<String>> changedPropMap = new HashMap<>(1);
        changedPropMap.put("hasChangedProps", hasChangedProps);
        return changedPropMap;
    }

    private static boolean sameValue(Object newValue, Object oldValue) {
        // compareTo ignores scale, so 1.0 and 1.00 count as equal where equals would not; if only
        // one side is a BigDecimal, the ordinary comparison below applies.
        if (newValue instanceof BigDecimal && oldValue instanceof BigDecimal) {
            return ((BigDecimal) newValue).compareTo((BigDecimal) oldValue) == 0;
        }
        // Two nulls are equal; a null against any value counts as a change.
        return Objects.equals(idOf(newValue), idOf(oldValue));
    }

    private static Object idOf(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        // A multi base data collection is reduced to its referenced ids in order, so [a, b]
        // against [b, a] counts as changed.
        if (value instanceof Collection) {
            List<Object> ids = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                // Each row's fbasedataid reference is turned into its primary key by recursion.
                ids.add(idOf(((DynamicObject) item).get("fbasedataid")));
            }
            return ids;
        }
        return value;
    }
}
