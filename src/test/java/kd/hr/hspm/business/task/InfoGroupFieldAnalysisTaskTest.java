/*
 * Registers two info-group pages and two cached mobile view configurations, runs
 * InfoGroupFieldAnalysisTask, then checks the results. Each page's field entries must have been
 * rebuilt from its page, and only the enabled configuration's cache entry may be evicted. The
 * hobby page starts with a stale entry that must be replaced rather than kept beside the fresh
 * one. The education page starts empty and gains seven entries. Eviction is awaited by polling,
 * because it may finish after execute returns.
 */
package kd.hr.hspm.business.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.lang.Lang;
import kd.bos.orm.MemoryStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hspm.business.TestRows;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.sdk.hr.hspm.business.service.PageRegConfigService;
import kd.sdk.hr.hspm.common.enums.ClientTypeEnum;

class InfoGroupFieldAnalysisTaskTest {

    private final HRBaseServiceHelper pageRegs = new HRBaseServiceHelper("hspm_infogrouppagereg");
    private final HRBaseServiceHelper configs = new HRBaseServiceHelper("hspm_multiviewconfig");
    private final IHRAppCache cache = HRAppCache.get("hspm");

    @BeforeEach
    void clear() {
        MemoryStore.clear();
    }

    @Test
    void everyPageIsReanalysedAndTheEnabledConfigsLeaveTheCache() throws InterruptedException {
        DynamicObject hobby = pageRegs.generateEmptyDynamicObject();
        hobby.set("pageinfo", "hspm_perhobby_pref");
        // This stale entry must be gone afterwards: the size assertion below expects only the
        // single rebuilt hobby field.
        hobby.getDynamicObjectCollection("entryentity").addNew().set("fieldnumber", "stale");
        long hobbyId = pageRegs.saveOne(hobby).getLong("id");
        DynamicObject edu = pageRegs.generateEmptyDynamicObject();
        edu.set("pageinfo", "hspm_pereduexp_pref");
        long eduId = pageRegs.saveOne(edu).getLong("id");
        String enabled = cacheConfig("1", Lang.en_US);
        String disabled = cacheConfig("0", Lang.zh_CN);

        new InfoGroupFieldAnalysisTask().execute(RequestContext.get(), new HashMap<>());

        DynamicObjectCollection hobbyFields = pageRegs.loadSingle(hobbyId).getDynamicObjectCollection("entryentity");
        assertEquals(1, hobbyFields.size());
        assertEquals("hobby", hobbyFields.get(0).getString("fieldnumber"));
        assertEquals(7, pageRegs.loadSingle(eduId).getDynamicObjectCollection("entryentity").size());
        // Polls up to 100 times at 20 ms, about two seconds, so a late eviction still passes
        // before the final assertions.
        for (int i = 0; i < 100 && cache.get(enabled, Object.class) != null; i++) {
            Thread.sleep(20);
        }
        assertNull(cache.get(enabled, Object.class));
        assertNotNull(cache.get(disabled, Object.class));
    }

    /**
     * Saves a configuration row, caches an empty map under the key PageRegConfigService builds for
     * the mobile client, that row's id, its modify time and the language, and returns the key for
     * later lookups.
     */
    private String cacheConfig(String enable, Lang lang) {
        long config = TestRows.save("hspm_multiviewconfig", "enable", enable, "modifytime", new Date());
        // The modify time is read back from the store as a string, so the key uses the same text
        // the task will read and not the in-memory Date.
        String key = PageRegConfigService.getConfCacheKey(ClientTypeEnum.MOBILE.getCode(), config,
                configs.queryOne("modifytime", config).getString("modifytime"), lang);
        cache.put(key, new HashMap<>());
        return key;
    }
}
