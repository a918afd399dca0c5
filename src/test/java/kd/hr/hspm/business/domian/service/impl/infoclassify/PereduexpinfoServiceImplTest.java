/*
 * The education service keeps at most one highest-degree record per person and writes certificate
 * links keyed by certificate type; certificate types are listed under three filters. Records are
 * built as "hspm_pereduexpinfo" input. Results are read from "hrpi_pereduexp" and
 * "hrpi_pereduexpcert", and the store is cleared before each test.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.TestRows;
import kd.hr.hspm.business.domian.service.infoclassify.IPereduexpinfoService;

/** Job S17: education records keep one highest degree per person and carry their certificate links. */
class PereduexpinfoServiceImplTest {

    private final IPereduexpinfoService service = IPereduexpinfoService.getInstance();
    private final HRBaseServiceHelper edus = new HRBaseServiceHelper("hrpi_pereduexp");
    private final HRBaseServiceHelper certs = new HRBaseServiceHelper("hrpi_pereduexpcert");

    @BeforeEach
    void clear() {
        MemoryStore.clear();
    }

    @Test
    void highestDegreeStaysUniqueAndCertificateLinksFollowTheRecord() {
        // This type has status "C", is enabled and is not deleted. It is used below as the
        // record's certificate type.
        long degree = certtype("C", "1", false);
        DynamicObject first = edu("bachelor", false);
        assertTrue(service.insertPereduexpinfo(first).isSuccess());
        DynamicObject second = edu("master", true);
        assertTrue(service.insertPereduexpinfo(second).isSuccess());
        long firstId = first.getLong("id");
        long secondId = second.getLong("id");
        assertFalse(highest(firstId), "a new highest degree demotes the person's other one");
        assertTrue(highest(secondId));
        // Both records belong to person 7, so the count is 2.
        assertEquals(2, service.queryExistsByPersonId(7L));

        // The check map flags which entities the update writes. With only the link entity flagged
        // and no certtype set, no link is created.
        Map<String, Boolean> checkMap = new HashMap<>();
        checkMap.put("hrpi_pereduexpcert", true);
        assertTrue(service.updatePereduexpinfo(secondId, second, checkMap).isSuccess());
        assertEquals(0, certs.count(null), "no certificate type, no link");
        second.set("ishighestdegree", false);
        second.set("certtype", degree);
        // With both entities flagged, unmarking the highest degree promotes first, and a link for
        // type degree is written.
        checkMap.put("hrpi_pereduexp", true);
        assertTrue(service.updatePereduexpinfo(secondId, second, checkMap).isSuccess());
        assertTrue(highest(firstId), "unmarking the highest degree promotes another record");
        assertFalse(highest(secondId));
        // The returned map is keyed by certificate type id, and the link points back to the record
        // and to person 7.
        DynamicObject cert = service.queryMapPereduexpcert(secondId).get(degree);
        assertEquals(secondId + " 7", cert.getLong("pereduexp") + " " + cert.getLong("person"));
        // Repeating the same update keeps the count at one, because the existing link of that type
        // is updated.
        assertTrue(service.updatePereduexpinfo(secondId, second, checkMap).isSuccess());
        assertEquals(1, certs.count(null), "an existing link of the same type is updated, not added");

        // Deleting the record also removes its link.
        assertTrue(service.deletePereduexpinfo(Collections.singletonList(secondId)).isSuccess());
        assertEquals(0, certs.count(null));
        assertEquals(Collections.singletonList(firstId), service.queryExistsIdByPkIdList(Arrays.asList(firstId, secondId)));

        // A "new" import marked highest takes the flag from first. The count below excludes first,
        // so it sees only the imported record.
        assertTrue(service.saveImportPereduexpinfo("new", new DynamicObject[]{edu("doctor", true)}, 99L).isSuccess());
        assertFalse(highest(firstId));
        assertEquals(1, service.queryOtherExistsByPersonIdAndPkId(7L, firstId));
    }

    @Test
    void certificateTypesByStatusEnableAndDeletion() {
        long audited = certtype("C", "1", false);
        long saved = certtype("A", "1", false);
        long disabled = certtype("C", "0", false);
        certtype("C", "1", true);
        assertEquals(Arrays.asList(audited, disabled), service.queryCerttype());
        assertEquals(Arrays.asList(audited, saved), ids(service.queryAllCerttype()));
        assertEquals(Arrays.asList(audited, saved, disabled), ids(service.queryAllCerttypeNoFilter()));
    }

    private DynamicObject edu(String education, boolean highest) {
        DynamicObject edu = new HRBaseServiceHelper("hspm_pereduexpinfo").generateEmptyDynamicObject();
        edu.set("person", 7L);
        edu.set("education", education);
        edu.set("ishighestdegree", highest);
        return edu;
    }

    private boolean highest(long id) {
        return edus.loadSingle(id).getBoolean("ishighestdegree");
    }

    private static long certtype(String status, String enable, boolean deleted) {
        return TestRows.save("hbss_certtype", "status", status, "enable", enable, "isdeleted", deleted);
    }

    /**
     * Row order is kept, so the list comparison also checks the order of the query results.
     */
    private static java.util.List<Long> ids(DynamicObject[] rows) {
        return Arrays.stream(rows).map(row -> row.getLong("id")).collect(java.util.stream.Collectors.toList());
    }
}
