/*
 * Stand-in for the HR platform's app caches: one in-memory map per app.
 */
package kd.hr.hbp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HRAppCache {

    private static final Map<String, IHRAppCache> CACHES = new ConcurrentHashMap<>();

    private HRAppCache() {
    }

    public static IHRAppCache get(String appName) {
        return CACHES.computeIfAbsent(appName, app -> new IHRAppCache() {
            private final Map<String, Object> values = new ConcurrentHashMap<>();

            public <T> T get(String key, Class<T> type) {
                return type.cast(values.get(key));
            }

            public void put(String key, Object value) {
                values.put(key, value);
            }

            public void remove(String key) {
                values.remove(key);
            }
        });
    }
}
