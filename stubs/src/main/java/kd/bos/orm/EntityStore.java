/*
 * Stand-in for the platform's ORM mapping: turns stored rows into typed data objects and back, and
 * runs filtered, ordered and projected reads over MemoryStore. Every data API of the stand-in host
 * goes through here.
 */
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.query.QFilter;

/**
 * Unlike the platform's ORM, which turns filters, ordering and a row limit into database queries,
 * every read here first turns each stored row of the table into an object and then filters, sorts
 * and cuts the list in Java, so the work grows with the size of the table.
 */
public final class EntityStore {

    /** How deep referenced base data is loaded into a read object. */
    private static final int REFERENCE_DEPTH = 3;
    private static final Map<String, DynamicObjectType> PROJECTIONS = new ConcurrentHashMap<>();

    private EntityStore() {
    }

    // ---------------------------------------------------------------- reads

    /** Rows of the entity that match every filter, ordered and limited, as objects of the type. */
    public static List<DynamicObject> find(String entity, String select, QFilter[] filters, String orderBy, int top) {
        DynamicObjectType full = EntityMetadataCache.getDataEntityType(entity);
        Map<String, DynamicObject> loaded = new HashMap<>();
        Map<DynamicObject, Map<String, Object>> rows = new IdentityHashMap<>();
        List<DynamicObject> matched = new ArrayList<>();
        for (Map<String, Object> row : MemoryStore.rows(full.getAlias())) {
            DynamicObject obj = toObject(full, row, 0, loaded);
            if (matchesLines(obj, row, filters)) {
                matched.add(obj);
                rows.put(obj, row);
            }
        }
        sort(matched, orderBy);
        if (top >= 0 && matched.size() > top) {
            matched = new ArrayList<>(matched.subList(0, top));
        }
        if (select == null || select.trim().isEmpty() || "*".equals(select.trim())) {
            return matched;
        }
        DynamicObjectType projected = projection(full, select);
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject obj : matched) {
            result.add(toObject(projected, rows.get(obj), 0, loaded));
        }
        return result;
    }

    /** Plain query results: one column per selected path, base data as its id, booleans as stored ("1"/"0"). */
    public static DynamicObjectCollection original(String entity, String select, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> found = find(entity, null, filters, orderBy, top);
        DynamicObjectType columns = new DynamicObjectType(entity);
        List<String> paths = new ArrayList<>();
        for (String item : select.split(",")) {
            String path = item.trim().split("\\s+")[0];
            if (!path.isEmpty() && columns.getProperty(path) == null) {
                DynamicProperty column = new DynamicProperty();
                column.setName(path);
                columns.addProperty(column);
                paths.add(path);
            }
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(columns);
        for (DynamicObject obj : found) {
            DynamicObject row = new DynamicObject(columns);
            for (String path : paths) {
                Object value = plain(obj.get(path));
                row.set(path, value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value);
            }
            rows.add(row);
        }
        return rows;
    }

    public static DynamicObject findById(String entity, String select, Object id) {
        if (id == null) {
            return null;
        }
        List<DynamicObject> found = find(entity, select, new QFilter[]{new QFilter("id", "=", id)}, null, 1);
        return found.isEmpty() ? null : found.get(0);
    }

    public static boolean matches(DynamicObject obj, QFilter[] filters) {
        return matches(obj, filters, null, null);
    }

    /** Whether the object passes, the fields of the entry read from the one line given. */
    private static boolean matches(DynamicObject obj, QFilter[] filters, String entry, DynamicObject line) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(obj, entry, line)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether the object passes. Where the filters compare fields of an entry that has lines, one
     * line must meet them all, and only such lines stay, in the object and in its row.
     */
    @SuppressWarnings("unchecked")
    private static boolean matchesLines(DynamicObject obj, Map<String, Object> row, QFilter[] filters) {
        Set<String> entries = new LinkedHashSet<>();
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            if (filter != null) {
                filter.collectEntries(obj.getDataEntityType(), entries);
            }
        }
        entries.removeIf(entry -> obj.getDynamicObjectCollection(entry).isEmpty());
        if (entries.isEmpty()) {
            return matches(obj, filters);
        }
        for (String entry : entries) {
            DynamicObjectCollection lines = obj.getDynamicObjectCollection(entry);
            List<Object> rowLines = (List<Object>) row.get(obj.getDataEntityType().getProperty(entry).getName());
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (!matches(obj, filters, entry, lines.get(i))) {
                    lines.remove(i);
                    rowLines.remove(i);
                }
            }
            if (lines.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** A type of just the selected top-level properties (plus id), cached per select list. */
    public static DynamicObjectType projection(DynamicObjectType full, String select) {
        return PROJECTIONS.computeIfAbsent(full.getName() + "|" + select, key -> {
            DynamicObjectType type = new DynamicObjectType(full.getName());
            type.setAlias(full.getAlias());
            type.addProperty(full.getPrimaryKey());
            for (String item : select.split(",")) {
                String name = item.trim().split("\\s+")[0];
                if (name.isEmpty()) {
                    continue;
                }
                String head = name.split("\\.")[0];
                IDataEntityProperty property = full.getProperty(head);
                if (property == null && head.endsWith("_id")) {
                    property = full.getProperty(head.substring(0, head.length() - 3));
                }
                if (property == null) {
                    throw new IllegalArgumentException("Entity " + full.getName() + " has no property " + name);
                }
                if (type.getProperty(property.getName()) == null) {
                    type.addProperty(property);
                }
            }
            return type;
        });
    }

    private static void sort(List<DynamicObject> objs, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> comparator = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            String field = words[0];
            Comparator<DynamicObject> one = (a, b) -> compareValues(a.get(field), b.get(field));
            if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                one = one.reversed();
            }
            comparator = comparator == null ? one : comparator.thenComparing(one);
        }
        objs.sort(comparator);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compareValues(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString()));
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    /** A value as compared: base data by id, multi-language text by its current text. */
    public static Object plain(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        return value;
    }

    // ---------------------------------------------------------------- row <-> object

    public static DynamicObject toObject(DynamicObjectType type, Map<String, Object> row, int depth) {
        return toObject(type, row, depth, new HashMap<>());
    }

    /** The row as an object; base data already in loaded (by entity and id) is that same object. */
    @SuppressWarnings("unchecked")
    private static DynamicObject toObject(DynamicObjectType type, Map<String, Object> row, int depth,
            Map<String, DynamicObject> loaded) {
        DynamicObject obj = new DynamicObject(type);
        for (IDataEntityProperty property : type.getProperties()) {
            String name = property.getName();
            if (!row.containsKey(name)) {
                continue;
            }
            Object value = row.get(name);
            if (property instanceof EntryProp) {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(name);
                for (Map<String, Object> child : (List<Map<String, Object>>) value) {
                    rows.add(toObject(((EntryProp) property).getItemType(), child, depth, loaded));
                }
            } else if (property instanceof MulBasedataProp) {
                DynamicObjectCollection items = obj.getDynamicObjectCollection(name);
                for (Object id : (List<Object>) value) {
                    items.add(mulBasedataItem((MulBasedataProp) property, id, depth, loaded));
                }
            } else if (property instanceof BasedataProp) {
                obj.set(name, reference((BasedataProp) property, value, depth + 1, loaded));
            } else {
                obj.set(name, value);
            }
        }
        return obj;
    }

    /** The columns of an object, as its type holds them; rows of entries get ids when they lack one. */
    public static Map<String, Object> toRow(DynamicObject obj) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (IDataEntityProperty property : obj.getDataEntityType().getProperties()) {
            String name = property.getName();
            Object value = obj.get(name);
            if (property instanceof EntryProp) {
                List<Map<String, Object>> rows = new ArrayList<>();
                int seq = 1;
                for (DynamicObject child : (Collection<DynamicObject>) value) {
                    if (child.containsProperty("id") && child.getLong("id") == 0L) {
                        child.set("id", MemoryStore.nextId());
                    }
                    if (child.containsProperty("seq")) {
                        child.set("seq", seq);
                    }
                    seq++;
                    rows.add(toRow(child));
                }
                row.put(name, rows);
            } else if (property instanceof MulBasedataProp) {
                List<Object> ids = new ArrayList<>();
                for (DynamicObject item : (Collection<DynamicObject>) value) {
                    Object ref = plain(item.get("fbasedataid"));
                    if (ref != null) {
                        ids.add(ref);
                    }
                }
                row.put(name, ids);
            } else {
                // A multi-language text keeps every language; the store copies it as a map.
                row.put(name, value instanceof ILocaleString ? value : plain(value));
            }
        }
        return row;
    }

    public static DynamicObject reference(BasedataProp property, Object value) {
        return reference(property, value, 1, new HashMap<>());
    }

    private static DynamicObject reference(BasedataProp property, Object value, int depth, Map<String, DynamicObject> loaded) {
        if (value == null || value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        if ("".equals(value) || (value instanceof Number && ((Number) value).longValue() == 0L)) {
            return null;
        }
        DynamicObjectType refType = property.getComplexType();
        Object id = ((DynamicProperty) refType.getPrimaryKey()).convert(value instanceof Number ? ((Number) value).longValue() : value);
        String key = refType.getName() + "#" + id;
        DynamicObject known = loaded.get(key);
        if (known != null || depth > REFERENCE_DEPTH) {
            return known != null ? known : bare(refType, id);
        }
        // A row reached again while it is being read (a cycle) gets an object of its own.
        boolean first = !loaded.containsKey(key);
        loaded.put(key, null);
        Map<String, Object> row = MemoryStore.row(refType.getAlias(), id);
        DynamicObject ref = row == null ? bare(refType, id) : toObject(refType, row, depth, loaded);
        if (first) {
            loaded.put(key, ref);
        }
        return ref;
    }

    private static DynamicObject bare(DynamicObjectType type, Object id) {
        DynamicObject ref = new DynamicObject(type);
        ref.set("id", id);
        return ref;
    }

    public static DynamicObject mulBasedataItem(MulBasedataProp property, Object ref) {
        return mulBasedataItem(property, ref, 1, new HashMap<>());
    }

    private static DynamicObject mulBasedataItem(MulBasedataProp property, Object ref, int depth, Map<String, DynamicObject> loaded) {
        DynamicObject item = new DynamicObject(property.getItemType());
        item.set("fbasedataid", ref instanceof DynamicObject ? ref
                : reference((BasedataProp) property.getItemType().getProperty("fbasedataid"), ref, depth + 1, loaded));
        return item;
    }

    // ---------------------------------------------------------------- writes

    /** Saves each object's columns over its row; an id of 0 draws a new id, set back on the object. */
    public static void save(DynamicObject obj) {
        DynamicObjectType type = obj.getDataEntityType();
        Object pk = obj.getPkValue();
        if (pk == null || "".equals(pk) || Long.valueOf(0L).equals(pk)) {
            obj.set("id", MemoryStore.nextId());
        }
        MemoryStore.put(type.getAlias(), obj.getPkValue(), toRow(obj));
    }

    public static int delete(String entity, QFilter[] filters) {
        List<DynamicObject> found = find(entity, "id", filters, null, -1);
        String table = EntityMetadataCache.getDataEntityType(entity).getAlias();
        for (DynamicObject obj : found) {
            MemoryStore.remove(table, obj.getPkValue());
        }
        return found.size();
    }
}
