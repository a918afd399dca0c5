/*
 * Stand-in for the platform's base property class: name, display name and value type.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {

    private String name;
    private LocaleString displayName;
    private Class<?> propertyType = Object.class;
    private DynamicObjectType parent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    public Class<?> getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(Class<?> propertyType) {
        this.propertyType = propertyType;
    }

    public DynamicObjectType getParent() {
        return parent;
    }

    public void setParent(DynamicObjectType parent) {
        this.parent = parent;
    }

    /** The value a new object holds before anything is set. */
    public Object getDefaultValue() {
        return null;
    }

    /** The value as this property keeps it (the platform converts on set). */
    public Object convert(Object value) {
        return value;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + name;
    }
}
