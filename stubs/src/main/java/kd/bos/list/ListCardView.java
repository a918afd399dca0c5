/*
 * Stand-in for the platform's card list control: records the column properties set on it
 * (column key -> property -> value).
 */
package kd.bos.list;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.control.Control;

public class ListCardView extends Control {

    private final Map<String, Map<String, Object>> columnProperties = new HashMap<>();

    public ListCardView(String key) {
        super(key);
    }

    public void setColumnProperty(String key, String property, Object value) {
        columnProperties.computeIfAbsent(key, k -> new HashMap<>()).put(property, value);
    }

    public Map<String, Map<String, Object>> getColumnProperties() {
        return columnProperties;
    }
}
