/*
 * Stand-in for the platform's drop-down list property of an entity field.
 */
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

public class ComboProp extends FieldProp {

    private final List<String> comboItems = new ArrayList<>();
    private String defValue = "";

    public ComboProp() {
        setPropertyType(String.class);
    }

    /** The stored values the list offers. */
    public List<String> getComboItems() {
        return comboItems;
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
