/*
 * Runs a load without the reference-object cache, so that referenced base data is read as it
 * stands in the store.
 */
package kd.sdk.hr.hspm.business.helper;

import java.util.function.Supplier;

/**
 * 引用对象加载缓存工具
 */
public final class CachedLoadReferenceObjectManagerHelper {

    private CachedLoadReferenceObjectManagerHelper() {
    }

    /**
     * 不使用引用对象缓存执行加载，引用的基础数据取库中当前值；本宿主读取时引用均从库中加载，加载直接执行
     */
    public static <T> T disabledCache(Supplier<T> loader) {
        return loader.get();
    }
}
