/*
 * Stand-in for the platform's entity type: a name, the table its rows live in and the ordered
 * properties. Types are built from metadata/<entity>.json by EntityMetadataCache.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType {

    private final String name;
    private String alias;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
    private final Map<String, IDataEntityProperty> byName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public DynamicObjectType(String name) {
        this.name = name;
        this.alias = name;
    }

    public String getName() {
        return name;
    }

    public String getExtendName() {
        return name;
    }

    /** The table (store key) whose rows this type reads and writes. */
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void addProperty(IDataEntityProperty property) {
        if (property instanceof DynamicProperty && ((DynamicProperty) property).getParent() == null) {
            ((DynamicProperty) property).setParent(this);
        }
        properties.add(property);
        byName.put(property.getName(), property);
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public IDataEntityProperty getProperty(String propName) {
        return byName.get(propName);
    }

    public IDataEntityProperty getPrimaryKey() {
        return byName.get("id");
    }

    public DynamicObject createInstance() {
        return new DynamicObject(this);
    }

    @Override
    public String toString() {
        return name;
    }
}
