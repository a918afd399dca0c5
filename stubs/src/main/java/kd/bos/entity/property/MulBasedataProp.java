/*
 * Stand-in for the platform's multi base data reference property of an entity field.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MulBasedataProp extends FieldProp {

    private String baseEntityId;
    private DynamicObjectType itemType;

    public MulBasedataProp() {
        setPropertyType(MulBasedataDynamicObjectCollection.class);
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    /** Each item holds the referenced object under fbasedataid. */
    public DynamicObjectType getItemType() {
        if (itemType == null) {
            itemType = new DynamicObjectType(getName());
            LongProp id = new LongProp();
            id.setName("id");
            itemType.addProperty(id);
            BasedataProp ref = new BasedataProp();
            ref.setName("fbasedataid");
            ref.setBaseEntityId(baseEntityId);
            itemType.addProperty(ref);
        }
        return itemType;
    }
}
