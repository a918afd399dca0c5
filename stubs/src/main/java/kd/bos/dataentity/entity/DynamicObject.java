/*
 * Stand-in for the platform's data object: typed by its DynamicObjectType, read and written by
 * property name. A property the type lacks throws, as on the platform. Dotted paths walk base data,
 * multi base data and entries. A base data field set to a bare id holds the referenced object,
 * loaded from the store when the row exists.
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.EntityStore;

public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty property : type.getProperties()) {
            Object value;
            if (property instanceof EntryProp) {
                value = new DynamicObjectCollection(((EntryProp) property).getItemType());
            } else if (property instanceof MulBasedataProp) {
                value = new MulBasedataDynamicObjectCollection(((MulBasedataProp) property).getItemType());
            } else {
                value = ((DynamicProperty) property).getDefaultValue();
            }
            values.put(property.getName().toLowerCase(), value);
        }
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object getPkValue() {
        return type.getPrimaryKey() == null ? null : values.get("id");
    }

    public boolean containsProperty(String name) {
        return type.getProperty(name) != null;
    }

    public Object get(String name) {
        int dot = type.getProperty(name) != null ? -1 : name.indexOf('.');
        if (dot < 0 && baseOfId(name) == null) {
            return values.get(property(name).getName().toLowerCase());
        }
        List<Object> found = getAll(name);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every value the dotted path reaches, across entries and multi base data. */
    public List<Object> getAll(String path) {
        List<Object> result = new ArrayList<>();
        collect(this, path, result);
        return result;
    }

    private static void collect(Object current, String path, List<Object> out) {
        if (current == null) {
            return;
        }
        if (current instanceof Collection) {
            for (Object item : (Collection<?>) current) {
                collect(item, path, out);
            }
            return;
        }
        DynamicObject obj = (DynamicObject) current;
        int dot = path.indexOf('.');
        String head = dot < 0 ? path : path.substring(0, dot);
        if (head.endsWith("_id") && obj.getDataEntityType().getProperty(head) == null) {
            String base = head.substring(0, head.length() - 3);
            collect(obj, dot < 0 ? base + ".id" : base + ".id" + path.substring(dot), out);
            return;
        }
        Object value = obj.get(head);
        if (dot < 0) {
            if (value instanceof Collection && !(obj.property(head) instanceof EntryProp)) {
                for (Object item : (Collection<?>) value) {
                    out.add(((DynamicObject) item).get("fbasedataid"));
                }
            } else {
                out.add(value);
            }
            return;
        }
        String rest = path.substring(dot + 1);
        if (value instanceof MulBasedataDynamicObjectCollection) {
            for (Object item : (Collection<?>) value) {
                DynamicObject row = (DynamicObject) item;
                if (row.containsProperty(rest.split("\\.")[0])) {
                    collect(row, rest, out);
                } else {
                    collect(row.get("fbasedataid"), rest, out);
                }
            }
        } else if (value instanceof DynamicObject || value instanceof Collection) {
            collect(value, rest, out);
        } else if (value != null) {
            throw new IllegalArgumentException("Property " + head + " of " + obj.getDataEntityType().getName() + " has no " + rest);
        }
    }

    public void set(String name, Object value) {
        if (baseOfId(name) != null) {
            set(baseOfId(name), value);
            return;
        }
        int dot = type.getProperty(name) != null ? -1 : name.indexOf('.');
        if (dot > 0) {
            Object owner = get(name.substring(0, dot));
            if (owner instanceof DynamicObject) {
                ((DynamicObject) owner).set(name.substring(dot + 1), value);
                return;
            }
            throw new IllegalArgumentException("Cannot set " + name + " on " + type.getName());
        }
        IDataEntityProperty property = property(name);
        String key = property.getName().toLowerCase();
        if (property instanceof BasedataProp) {
            values.put(key, EntityStore.reference((BasedataProp) property, value));
        } else if (property instanceof EntryProp || property instanceof MulBasedataProp) {
            DynamicObjectCollection collection = (DynamicObjectCollection) values.get(key);
            if (value != collection) {
                collection.clear();
                if (value instanceof Collection) {
                    for (Object item : (Collection<?>) value) {
                        collection.add(property instanceof MulBasedataProp && !(item instanceof DynamicObject)
                                ? EntityStore.mulBasedataItem((MulBasedataProp) property, item) : (DynamicObject) item);
                    }
                }
            }
        } else {
            values.put(key, ((DynamicProperty) property).convert(value));
        }
    }

    /** For "x_id" where the type has no such property but base data x: the name x. */
    private String baseOfId(String name) {
        String base = name.endsWith("_id") && type.getProperty(name) == null ? name.substring(0, name.length() - 3) : null;
        return base != null && type.getProperty(base) instanceof BasedataProp ? base : null;
    }

    private IDataEntityProperty property(String name) {
        IDataEntityProperty property = type.getProperty(name);
        if (property == null) {
            throw new IllegalArgumentException("Entity " + type.getName() + " has no property " + name);
        }
        return property;
    }

    public String getString(String name) {
        Object value = get(name);
        if (value == null) {
            return null;
        }
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        return value instanceof ILocaleString ? ((ILocaleString) value).getLocaleValue() : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value == null || "".equals(value)) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public int getInt(String name) {
        Object value = get(name);
        if (value == null || "".equals(value)) {
            return 0;
        }
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
    }

    public boolean getBoolean(String name) {
        return BooleanProp.isTrue(get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        if (value == null || "".equals(value)) {
            return BigDecimal.ZERO;
        }
        return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(IDataEntityProperty property) {
        return getDynamicObjectCollection(property.getName());
    }

    public ILocaleString getLocaleString(String name) {
        Object value = get(name);
        return value instanceof ILocaleString ? (ILocaleString) value : new LocaleString(value == null ? null : value.toString());
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
