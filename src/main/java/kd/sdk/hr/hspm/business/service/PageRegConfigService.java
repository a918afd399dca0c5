/*
 * Builds the app-cache key of a view configuration (client type, version, id, modify time and
 * language), the same key MulViewService caches the configuration under, so that a caller can
 * evict it.
 */
package kd.sdk.hr.hspm.business.service;

import kd.bos.lang.Lang;

/**
 * 页面注册的多视图配置
 */
public final class PageRegConfigService {

    private static final String CACHE_VERSION = "version_0";

    private PageRegConfigService() {
    }

    /**
     * hspm 应用缓存中一个配置的缓存键：客户端类型:版本+配置id+修改时间+语言，与 MulViewService 的配置缓存键同形
     */
    public static String getConfCacheKey(String clientType, Long confId, String modifyTime, Lang lang) {
        return clientType + ":" + CACHE_VERSION + confId + modifyTime + lang.getLangTag();
    }
}
