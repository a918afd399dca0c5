/*
 * Re-analyses page metadata for every hspm_infogrouppagereg record, then removes cached multi-view
 * configuration entries in the background. Registration records are read in pages of 100 ordered
 * by id, and each id is passed to InfoGroupFieldHelper.handlePageMeta with force set to true. The
 * cache removal is only queued on a one-thread pool, so execute logs its end time before the
 * removal has necessarily finished. Both steps are public static methods and can be called outside
 * the scheduled task.
 */
package kd.hr.hspm.business.task;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hspm.business.infogroup.InfoGroupFieldHelper;
import kd.sdk.annotation.SdkDeprecated;
import kd.sdk.hr.hspm.business.service.PageRegConfigService;
import kd.sdk.hr.hspm.common.enums.ClientTypeEnum;

import org.apache.commons.lang.time.StopWatch;

@SdkDeprecated
public class InfoGroupFieldAnalysisTask extends AbstractTask {

    private static final Log LOGGER = LogFactory.getLog(InfoGroupFieldAnalysisTask.class);
    private static final HRBaseServiceHelper INFOGROUPPAGEREG_HELPER =  new HRBaseServiceHelper("hspm_infogrouppagereg");
    private static final int TOP = 100;
    /**
     * A single worker means queued cache removals run one at a time and off the caller's thread.
     */
    private static final ThreadPool THREADPOOL = ThreadPools.newFixedThreadPool("InfoGroupFieldAnalysisTask", 1);
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hspm_multiviewconfig");


    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {

        LOGGER.info("InfoGroupFieldAnalysis#execute_start");
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        analysisInfoGroupField(true);
        removeMultiViewConfigCache();
        stopWatch.stop();
        LOGGER.info("InfoGroupFieldAnalysisTask#execute_end time is: {} ms.", stopWatch.getTime());
        LOGGER.info("InfoGroupFieldAnalysis#execute_end");
    }

    private static DynamicObject[] queryInfoGroupPageReg(long id) {
        QFilter[] qFArray = {new QFilter("id", ">", id)};
        return INFOGROUPPAGEREG_HELPER.query("pageinfo", qFArray, "id", TOP);
    }


    /**
     * The force flag is passed through unchanged. A failure on one page is logged as a warning and
     * the loop moves on to the next record.
     */
    public static void analysisInfoGroupField(boolean force) {
        LOGGER.info("InfoGroupFieldAnalysis#analysisInfoGroupField_start");
        long id = 0;
        DynamicObject[] dyArray;
        while ((dyArray = queryInfoGroupPageReg(id)) != null && dyArray.length > 0) {
            for (DynamicObject dynamicObject : dyArray) {
                try {
                    InfoGroupFieldHelper.handlePageMeta(dynamicObject.getLong("id"), force);
                } catch (Exception ex) {
                    LOGGER.warn("handlePageMeta_ex", ex);
                }
            }
            // The cursor moves before the short-page check. For example, 100 rows trigger another
            // query above the last id, while 37 rows end the loop.
            id = dyArray[dyArray.length - 1].getLong("id");
            if (dyArray.length < TOP) {
                break;
            }
        }
        LOGGER.info("InfoGroupFieldAnalysis#analysisInfoGroupField_end");
    }

    /**
     * 删除配置缓存
     */
    public static void removeMultiViewConfigCache() {
        THREADPOOL.execute(() -> {
            // Only enabled configurations are read, and their modifytime becomes part of each
            // cache key.
            DynamicObject[] configArray = SERVICE_HELPER.query("modifytime",
                new QFilter[]{new QFilter("enable", "=", "1")});
            if (configArray != null && configArray.length > 0) {
                IHRAppCache appCache = HRAppCache.get("hspm");
                // The language of the current request context determines one of the keys removed.
                Lang lang = RequestContext.get().getLang();
                for (DynamicObject config : configArray) {
                    Long confId = config.getLong("id");
                    String modTime = config.getString("modifytime");
                    // For each client type the current language is removed first, and then zh_CN,
                    // zh_TW and en_US are removed unless one equals it, so no language is removed
                    // twice. If the current language is zh_CN, there are three removals per type.
                    // If it is null, the three fixed languages are removed.
                    for (ClientTypeEnum clientType : ClientTypeEnum.values()) {
                        if (lang != null) {
                            appCache.remove(PageRegConfigService.getConfCacheKey(clientType.getCode(), confId, modTime, lang));
                        }
                        if (Lang.zh_CN != lang) {
                            appCache.remove(PageRegConfigService.getConfCacheKey(clientType.getCode(), confId, modTime, Lang.zh_CN));
                        }
                        if (Lang.zh_TW != lang) {
                            appCache.remove(PageRegConfigService.getConfCacheKey(clientType.getCode(), confId, modTime, Lang.zh_TW));
                        }
                        if (Lang.en_US != lang) {
                            appCache.remove(PageRegConfigService.getConfCacheKey(clientType.getCode(), confId, modTime, Lang.en_US));
                        }
                    }
                }
            }
        });
    }

}
