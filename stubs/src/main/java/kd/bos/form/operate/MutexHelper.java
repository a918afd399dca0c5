/*
 * Stand-in for the platform's operation mutex: one lock per (entity, data, operation) for this
 * process. A held lock refuses a strict request and any request of another user; release frees it.
 */
package kd.bos.form.operate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;

public class MutexHelper {

    /** Holder (user id) per lock key. */
    private static final Map<String, Long> HOLDERS = new ConcurrentHashMap<>();

    public static boolean require(String entityKey, String dataId, String operationKey, boolean strict, StringBuilder errMsg) {
        long userId = RequestContext.get().getCurrUserId();
        Long holder = HOLDERS.putIfAbsent(key(entityKey, dataId, operationKey), userId);
        if (holder == null || (!strict && holder == userId)) {
            return true;
        }
        errMsg.append(String.format("数据%s正被用户%s执行操作%s，请稍后再试。", dataId, holder, operationKey));
        return false;
    }

    public static boolean release(String entityKey, String operationKey, String dataId) {
        return HOLDERS.remove(key(entityKey, dataId, operationKey)) != null;
    }

    private static String key(String entityKey, String dataId, String operationKey) {
        return entityKey + "|" + dataId + "|" + operationKey;
    }
}
