/*
 * Stand-in for the platform's entry (child rows) property of an entity field.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntryProp extends kd.bos.dataentity.metadata.dynamicobject.DynamicProperty {

    private DynamicObjectType itemType;

    public EntryProp() {
        setPropertyType(DynamicObjectCollection.class);
    }

    public DynamicObjectType getItemType() {
        return itemType;
    }

    public void setItemType(DynamicObjectType itemType) {
        this.itemType = itemType;
    }
}
