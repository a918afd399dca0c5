/*
 * Stand-in for the platform's base data reference property of an entity field.
 */
package kd.bos.entity.property;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;

public class BasedataProp extends FieldProp {

    private String baseEntityId;
    private final Map<String, Object> customProperties = new HashMap<>();

    public BasedataProp() {
        setPropertyType(DynamicObject.class);
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public void setCustomProperty(String key, Object value) {
        customProperties.put(key, value);
    }

    public Set<String> getCustomPropertyKeys() {
        return customProperties.keySet();
    }

    /** The field of the base data shown for it: its name, or its number when it has no name. */
    public String getDisplayProp() {
        return getComplexType().getProperty("name") != null ? "name" : "number";
    }

    public DynamicObjectType getComplexType() {
        return EntityMetadataCache.getDataEntityType(baseEntityId);
    }
}
