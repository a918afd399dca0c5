/*
 * Stand-in for the platform's query filter: a field (dotted paths walk base data and entries), a
 * compare operator and a value, with and/or filters joined in order. and/or change the receiver
 * and return it. Evaluated in memory: base data compares by id (an empty one as 0, as the
 * database stores it), "1" and true match a boolean; a read may test an entry's fields on one line.
 */
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.EntityStore;

/**
 * Filters rows in memory: test reads every value at the property path (from the given entry line
 * when the path starts with that entry's name), counts no value as one null, and then compares.
 * For !=, not in and not like, the row passes only when no value matches the positive operator;
 * for the others one matching value is enough. Joined filters then fold in from left to right with
 * no precedence, so a.or(b).and(c) means (a or b) and c. A null or "1" property always passes,
 * like turns % and _ into regex wildcards, and range operators read a text value as a number when
 * the stored value is one.
 */
public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final List<String> OPS = Arrays.asList("=", "!=", ">", ">=", "<", "<=", "in",
            "not in", "like", "not like", "is null", "is not null");

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        String op = cp == null ? "" : cp.trim().toLowerCase();
        if (!OPS.contains(op)) {
            throw new IllegalArgumentException("Unknown compare operator " + cp);
        }
        this.property = property;
        this.cp = op;
        this.value = value;
    }

    public QFilter(String property, String cp) {
        this(property, cp, null);
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, QCP.is_null);
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{"or", filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Whether the object passes: this condition, then each joined filter in order. */
    public boolean test(DynamicObject obj) {
        return test(obj, null, null);
    }

    /** Whether the object passes, the fields of the entry read from the one line given (all lines when none is). */
    public boolean test(DynamicObject obj, String entry, DynamicObject line) {
        boolean result = testSelf(obj, entry, line);
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(obj, entry, line);
            result = "and".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    /** Adds the entries of the type whose fields this filter or a joined one compares. */
    public void collectEntries(DynamicObjectType type, Set<String> entries) {
        int dot = property == null ? -1 : property.indexOf('.');
        if (dot > 0 && type.getProperty(property.substring(0, dot)) instanceof EntryProp) {
            entries.add(property.substring(0, dot));
        }
        for (Object[] nest : nests) {
            ((QFilter) nest[1]).collectEntries(type, entries);
        }
    }

    private boolean testSelf(DynamicObject obj, String entry, DynamicObject line) {
        if ("1".equals(property) || property == null) {
            return true;
        }
        int dot = property.indexOf('.');
        List<Object> found = line != null && dot > 0 && property.substring(0, dot).equalsIgnoreCase(entry)
                ? line.getAll(property.substring(dot + 1)) : obj.getAll(property);
        if (found.isEmpty()) {
            found.add(null);
        }
        if ("not in".equals(cp) || "!=".equals(cp) || "not like".equals(cp)) {
            String positive = "not in".equals(cp) ? "in" : "not like".equals(cp) ? "like" : "=";
            for (Object one : found) {
                if (compare(EntityStore.plain(one), positive)) {
                    return false;
                }
            }
            return true;
        }
        for (Object one : found) {
            if (compare(EntityStore.plain(one), cp)) {
                return true;
            }
        }
        return false;
    }

    private boolean compare(Object actual, String op) {
        switch (op) {
            case "is null":
                return isBlank(actual);
            case "is not null":
                return !isBlank(actual);
            case "in":
                for (Object candidate : values()) {
                    if (same(actual, candidate)) {
                        return true;
                    }
                }
                return false;
            case "like":
                return actual != null && likePattern(String.valueOf(value)).matcher(actual.toString()).matches();
            case "=":
                return same(actual, value);
            default:
                if (actual == null || value == null) {
                    return false;
                }
                int c = EntityStore.compareValues(actual, value instanceof Date || actual instanceof Date ? value : normalize(value, actual));
                return ">".equals(op) ? c > 0 : ">=".equals(op) ? c >= 0 : "<".equals(op) ? c < 0 : c <= 0;
        }
    }

    private Collection<?> values() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        if (value instanceof long[]) {
            List<Object> list = new ArrayList<>();
            for (long l : (long[]) value) {
                list.add(l);
            }
            return list;
        }
        return value == null ? new ArrayList<>() : Arrays.asList(value);
    }

    private static boolean isBlank(Object actual) {
        return actual == null || "".equals(actual.toString().trim());
    }

    private static Object normalize(Object expected, Object actual) {
        if (actual instanceof Number && expected instanceof String) {
            try {
                return new BigDecimal((String) expected);
            } catch (NumberFormatException e) {
                return expected;
            }
        }
        return expected;
    }

    static boolean same(Object actual, Object expected) {
        expected = EntityStore.plain(expected);
        if (actual == null && expected instanceof Number) {
            return new BigDecimal(expected.toString()).signum() == 0;
        }
        if (actual == null || expected == null) {
            return actual == null && expected == null;
        }
        if (actual instanceof Boolean || expected instanceof Boolean) {
            return BooleanProp.isTrue(actual) == BooleanProp.isTrue(expected);
        }
        if (actual instanceof Number || expected instanceof Number) {
            try {
                return new BigDecimal(actual.toString()).compareTo(new BigDecimal(expected.toString())) == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        if (actual instanceof Date && expected instanceof Date) {
            return ((Date) actual).getTime() == ((Date) expected).getTime();
        }
        return actual.toString().equals(expected.toString());
    }

    private static Pattern likePattern(String like) {
        StringBuilder regex = new StringBuilder();
        for (char c : like.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + " " + value);
        for (Object[] nest : nests) {
            text.append(' ').append(nest[0]).append(" (").append(nest[1]).append(')');
        }
        return text.toString();
    }
}
