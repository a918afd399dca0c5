/*
 * Checks that HpfsParamUtil.isOpenOcr reads the hpfs app parameters of the request context's org.
 * It reports open only when hspmisocr is a JSON boolean true. The string "true", a missing key and
 * an org with no parameter row all count as closed.
 */
package kd.hr.hspm.business.util;

import static kd.hr.hspm.business.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.orm.MemoryStore;

class HpfsParamUtilTest {

    @BeforeEach
    void clear() {
        MemoryStore.clear();
    }

    @AfterEach
    void defaultContext() {
        // openFor changes the org on the shared context, so a fresh context keeps that change from
        // leaking into other tests.
        RequestContext.set(new RequestContext());
    }

    @Test
    void ocrIsOpenOnlyWhenTheOrgsParameterIsBooleanTrue() {
        params(1L, "{\"hspmisocr\": true}");
        params(2L, "{\"hspmisocr\": \"true\"}");
        params(3L, "{}");
        assertTrue(openFor(1L));
        assertFalse(openFor(2L));
        assertFalse(openFor(3L));
        assertFalse(openFor(4L), "an org without parameters");
    }

    private static boolean openFor(long orgId) {
        RequestContext.get().setOrgId(orgId);
        return HpfsParamUtil.isOpenOcr();
    }

    private static void params(long orgId, String json) {
        save("bos_appparam", "app", "hpfs", "org", orgId, "params", json);
    }
}
