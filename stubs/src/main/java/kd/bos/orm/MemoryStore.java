/*
 * Stand-in for the platform's database: one in-memory store for the process. Rows are kept per
 * table, keyed by id, as plain maps (base data as the referenced id, entries as lists of row maps,
 * multi base data as lists of ids). Readers get copies; nothing changes until a save or delete.
 */
package kd.bos.orm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class MemoryStore {

    private static final Map<String, Map<Long, Map<String, Object>>> TABLES = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000L);
    private static final Map<String, Long> TEXT_KEYS = new ConcurrentHashMap<>();

    private MemoryStore() {
    }

    public static long nextId() {
        return IDS.incrementAndGet();
    }

    /** Empties every table; ids keep increasing. */
    public static synchronized void clear() {
        TABLES.clear();
    }

    public static synchronized List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> copies = new ArrayList<>();
        for (Map<String, Object> row : table(table).values()) {
            copies.add(deepCopy(row));
        }
        return copies;
    }

    public static synchronized Map<String, Object> row(String table, Object id) {
        Map<String, Object> row = id == null ? null : table(table).get(toLong(id));
        return row == null ? null : deepCopy(row);
    }

    /** Writes the given columns over the stored row (other columns stay), creating it if absent. */
    public static synchronized void put(String table, Object id, Map<String, Object> columns) {
        Map<String, Object> row = table(table).computeIfAbsent(toLong(id), k -> new LinkedHashMap<>());
        row.putAll(deepCopy(columns));
        row.put("id", id);
    }

    public static synchronized boolean remove(String table, Object id) {
        return table(table).remove(toLong(id)) != null;
    }

    /** A copy of the whole store, for a transaction to restore on rollback. */
    public static synchronized Map<String, Map<Long, Map<String, Object>>> snapshot() {
        Map<String, Map<Long, Map<String, Object>>> copy = new LinkedHashMap<>();
        TABLES.forEach((name, rows) -> {
            Map<Long, Map<String, Object>> rowsCopy = new LinkedHashMap<>();
            rows.forEach((id, row) -> rowsCopy.put(id, deepCopy(row)));
            copy.put(name, rowsCopy);
        });
        return copy;
    }

    public static synchronized void restore(Map<String, Map<Long, Map<String, Object>>> snapshot) {
        TABLES.clear();
        snapshot.forEach((name, rows) -> TABLES.put(name, new LinkedHashMap<>(rows)));
    }

    private static Map<Long, Map<String, Object>> table(String table) {
        return TABLES.computeIfAbsent(table, k -> new LinkedHashMap<>());
    }

    /** The row key of an id; a text id that is no number (base data keyed by text) gets a key of its own. */
    static long toLong(Object id) {
        if (id instanceof Number) {
            return ((Number) id).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(id));
        } catch (NumberFormatException e) {
            return TEXT_KEYS.computeIfAbsent(String.valueOf(id), k -> nextId());
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> deepCopy(Map<String, Object> row) {
        Map<String, Object> copy = new LinkedHashMap<>();
        row.forEach((k, v) -> copy.put(k, copyValue(v)));
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static Object copyValue(Object v) {
        if (v instanceof Map) {
            return deepCopy((Map<String, Object>) v);
        }
        if (v instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<Object>) v) {
                list.add(copyValue(o));
            }
            return list;
        }
        if (v instanceof java.util.Date) {
            return new java.util.Date(((java.util.Date) v).getTime());
        }
        return v;
    }
}
