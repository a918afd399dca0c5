/*
 * Tests how change records are built from history versions held in the in-memory store. An entity
 * is registered in the person-entity configuration with a classify value, versions are saved per
 * boid, and getChangeRecord is asked for a person's or an employee's records. Each record is a map
 * with its version, its modifier and a list of ChangeDto field changes. The tests cover filtering
 * by user, newest-first order, base data that reads the same in both versions, and the tab mapping
 * cached in the page cache.
 */
package kd.hr.hspm.business.changerecord;

import static kd.hr.hspm.business.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.MemoryStore;
import kd.sdk.hr.hspm.common.dto.ChangeDto;

class ChangeRecordHelperTest {

    /**
     * Each test starts from an empty store, so configuration rows and versions do not pile up
     * across tests.
     */
    @BeforeEach
    void clear() {
        MemoryStore.clear();
    }

    @Test
    void twoVersionsGiveTheChangedFieldWithBeforeAndAfterText() {
        save("hrpi_personentityconf", "entity", "hrpi_perhobby", "classify", "2");
        long userId = save("bos_user", "name", "Lee");
        // Boid 7 gets two versions by Lee, and boid 8 gets one version by user 1.
        hobby(7L, "V1", "chess", userId);
        hobby(7L, "V2", "go", userId);
        hobby(8L, "V1", "golf", 1L);

        // This call passes true as the third argument and runs as Lee, so boid 8's version by user
        // 1 is expected to drop out, leaving two records.
        RequestContext.get().setCurrUserId(userId);
        List<Map<String, Object>> records = ChangeRecordHelper.getChangeRecord(
                Collections.singletonList("hrpi_perhobby"), Collections.singletonMap("person", 5L), true, false);

        assertEquals(2, records.size(), "another user's version is left out");
        assertEquals("V2", records.get(0).get("hisversion"));
        assertEquals("Lee", records.get(0).get("modifier"));
        ChangeDto change = single(records.get(0));
        assertEquals("hobby", change.getFieldKey());
        assertEquals("兴趣爱好", change.getName());
        assertEquals("chess", change.getBeforeValue());
        assertEquals("go", change.getAfterValue());
        // The first version of boid 7 has nothing before it, so its before value is the empty
        // string rather than null.
        assertEquals("", single(records.get(1)).getBeforeValue());
    }

    @Test
    void versionsOfOneRecordAreListedByVersionNumberNewestFirst() {
        save("hrpi_personentityconf", "entity", "hrpi_perhobby", "classify", "2");
        // Ten versions make text order and number order differ: as text "V10" sorts between "V1"
        // and "V2", so the newest-first check catches a plain string sort.
        for (int version = 1; version <= 10; version++) {
            hobby(7L, "V" + version, "hobby " + version, 1L);
        }

        List<Map<String, Object>> records = ChangeRecordHelper.getChangeRecord(
                Collections.singletonList("hrpi_perhobby"), Collections.singletonMap("person", 5L), false, false);

        assertEquals(Arrays.asList("V10", "V9", "V8"), Arrays.asList(records.get(0).get("hisversion"),
                records.get(1).get("hisversion"), records.get(2).get("hisversion")));
    }

    @Test
    void baseDataReadTheSameInBothVersionsIsNoChange() {
        save("hrpi_personentityconf", "entity", "hrpi_empentrel", "classify", "3");
        long onBoard = save("hbss_laborrelstatus", "name", "在职");
        // Both versions reference the same labor-status row, so only empnumber (E1 to E2) is
        // expected as a change.
        save("hrpi_empentrel", "employee", 77L, "boid", 20L, "hisversion", "V1", "laborrelstatus", onBoard, "empnumber", "E1");
        save("hrpi_empentrel", "employee", 77L, "boid", 20L, "hisversion", "V2", "laborrelstatus", onBoard, "empnumber", "E2");

        List<Map<String, Object>> records = ChangeRecordHelper.getChangeRecord(
                Collections.singletonList("hrpi_empentrel"), Collections.singletonMap("employee", 77L), false, false);

        assertEquals("empnumber", single(records.get(0)).getFieldKey());
    }

    @Test
    void tabMappingIsCachedInThePageCache() {
        // The child view gets a parent whose page cache holds the same key that is passed to
        // makeUpTabParams below. The result is read back as JSON from the child view's cache.
        FormView parent = new FormView("hspm_myermanfilereform");
        parent.getPageCache().put("changerecord", "1");
        FormView view = new FormView("hspm_fileviewinfogroup");
        view.setParentView(parent);

        ChangeRecordHelper.makeUpTabParams(view, "changerecord");

        Map<String, Object> tabs = JSON.parseObject(view.getPageCache().get("tabInfoMap"));
        assertEquals(Collections.singletonList("hrpi_perhobby"), tabs.get("兴趣爱好"));
        assertEquals(3, ((List<?>) tabs.get("基本信息")).size());
        assertTrue(view.getPageCache().get("tabPageNameMap").contains("司龄工龄"));
    }

    /**
     * Asserts that a record carries exactly one field change and returns that change.
     */
    private static ChangeDto single(Map<String, Object> record) {
        @SuppressWarnings("unchecked")
        List<ChangeDto> changes = (List<ChangeDto>) record.get("value");
        assertEquals(1, changes.size());
        return changes.get(0);
    }

    /**
     * Saves one hobby version for person 5 with the given boid, version, hobby and modifier,
     * stamped with the current time.
     */
    private static void hobby(long boid, String version, String hobby, long modifier) {
        save("hrpi_perhobby", "person", 5L, "boid", boid, "hisversion", version, "hobby", hobby, "modifier", modifier, "createtime", new Date());
    }
}
