/*
 * Stand-in for the platform's drop-down list property of an entity field.
 */
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComboProp extends FieldProp {

    private final List<String> comboItems = new ArrayList<>();
    private final Map<String, String> captions = new HashMap<>();
    private String defValue = "";

    public ComboProp() {
        setPropertyType(String.class);
    }

    /** The stored values the list offers. */
    public List<String> getComboItems() {
        return comboItems;
    }

    public void setItemCaption(String value, String caption) {
        captions.put(value, caption);
    }

    /** The caption of the item of that value; the value itself when the item has no caption. */
    public String getItemByName(String value) {
        return captions.getOrDefault(value, value);
    }

    public void setDefValue(String defValue) {
        this.defValue = defValue;
    }

    @Override
    public Object getDefaultValue() {
        return defValue;
    }

    @Override
    public Object convert(Object value) {
        return value == null || value instanceof String ? value : String.valueOf(value);
    }
}
