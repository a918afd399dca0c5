/*
 * Stand-in for the platform's compare operators of a query filter.
 */
package kd.bos.orm.query;

public final class QCP {
    public static final String equals = "=";
    public static final String not_equals = "!=";
    public static final String in = "in";
    public static final String is_null = "is null";

    private QCP() {
    }
}
