/*
 * Stand-in for the HR platform's cache of one app: values by key, shared by the whole process.
 */
package kd.hr.hbp.common.cache;

public interface IHRAppCache {

    /** The value under the key, or null when none is cached. */
    <T> T get(String key, Class<T> type);

    void put(String key, Object value);

    void remove(String key);
}
