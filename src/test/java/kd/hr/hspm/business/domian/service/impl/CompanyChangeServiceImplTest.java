/*
 * Runs the company change sync over postings in an in-memory store. Before every test, four
 * postings across two orgs are seeded, each with its cmpemp row and an org-relation row. A sync
 * for orgs 11 and 13 and the new company must move the qualifying postings, org relations and
 * cmpemps. When an update fails, the updates already made must be undone.
 */
package kd.hr.hspm.business.domian.service.impl;

import static kd.hr.hspm.business.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domian.service.ICompanyChangeService;

/** Job S23: postings under the orgs move to the new company, all three tables or none. */
class CompanyChangeServiceImplTest {

    private static final long ORG = 11L;
    private static final long OTHER_ORG = 12L;
    private static final long OLD_COMPANY = 21L;
    private static final long NEW_COMPANY = 22L;

    private final HRBaseServiceHelper postings = new HRBaseServiceHelper("hrpi_empposorgrel");
    private final HRBaseServiceHelper orgRels = new HRBaseServiceHelper("hrpi_emporgrelall");
    private final HRBaseServiceHelper cmpemps = new HRBaseServiceHelper("hrpi_cmpemp");

    /**
     * Posting 101 is current and primary under ORG, 102 is a non-current one of the same cmpemp,
     * 103 is current but not primary under ORG, and 104 is under the other org. Cmpemps 1001 to
     * 1003 each get a cmpemp row and an org relation whose depemp is cmpemp + 1000.
     */
    @BeforeEach
    void data() {
        MemoryStore.clear();
        // The new company exists as an admin org named "New Co", the name the org relations are
        // expected to take.
        save("haos_adminorghr", "id", NEW_COMPANY, "boid", NEW_COMPANY, "name", "New Co");
        posting(101L, 1001L, ORG, "1", true);
        posting(102L, 1001L, ORG, "1", false);
        posting(103L, 1002L, ORG, "0", true);
        posting(104L, 1003L, OTHER_ORG, "1", true);
        for (long id = 1001L; id <= 1003L; id++) {
            save("hrpi_cmpemp", "id", id, "boid", id, "company", OLD_COMPANY);
            save("hrpi_emporgrelall", "depemp", id + 1000L, "company", "Old Co");
        }
    }

    @Test
    void postingsUnderTheOrgsMoveToTheNewCompany() {
        Map<String, Object> result = sync();

        // Postings 101 to 103 under ORG move, including the non-current one, and 104 stays. Org
        // relations 2001 and 2002 take the new name. Only cmpemp 1001, the one with a current
        // primary posting, moves.
        assertEquals(Boolean.TRUE, result.get("isSuccess"));
        assertEquals(Arrays.asList(NEW_COMPANY, NEW_COMPANY, NEW_COMPANY, OLD_COMPANY), companies(postings, "company.id"));
        assertEquals(Arrays.asList("New Co", "New Co", "Old Co"), companies(orgRels, "company"));
        assertEquals(Arrays.asList(NEW_COMPANY, OLD_COMPANY, OLD_COMPANY), companies(cmpemps, "company.id"));
    }

    /** The last update meets a broken hrpi_cmpemp version of a moved posting. */
    @Test
    void aFailingUpdateRollsAllBack() {
        // Row 5000 shares boid 1001 with the real cmpemp, so updating the moved posting's cmpemp
        // reaches this row and fails on its non-id company.
        Map<String, Object> broken = new HashMap<>();
        broken.put("boid", 1001L);
        broken.put("company", "not an id");
        MemoryStore.put("hrpi_cmpemp", 5000L, broken);

        Map<String, Object> result = sync();

        assertEquals(Boolean.FALSE, result.get("isSuccess"));
        // Every posting and org relation is back on the old company, so the updates made before
        // the failure were undone.
        assertEquals(Arrays.asList(OLD_COMPANY, OLD_COMPANY, OLD_COMPANY, OLD_COMPANY), companies(postings, "company.id"));
        assertEquals(Arrays.asList("Old Co", "Old Co", "Old Co"), companies(orgRels, "company"));
    }

    /**
     * Org 13 has no postings, so it only shows that an org without postings in the set adds
     * nothing.
     */
    private static Map<String, Object> sync() {
        return ICompanyChangeService.getInstance().companyChangeSync(new HashSet<>(Arrays.asList(ORG, 13L)), NEW_COMPANY, new Date());
    }

    /** A posting (empposorgrel) with its cmpemp and its depemp (cmpemp + 1000); boid is cmpemp + 1. */
    private static void posting(long id, long cmpemp, long org, String isprimary, boolean current) {
        // Each posting is saved as a data version in status "1", with the old company set.
        save("hrpi_empposorgrel", "id", id, "boid", cmpemp + 1, "cmpemp", cmpemp, "depemp", cmpemp + 1000L, "adminorg", org,
                "company", OLD_COMPANY, "isprimary", isprimary, "iscurrentversion", current, "datastatus", "1");
    }

    /**
     * Reads the company of each row in id order. A reference field yields its id, and a text field
     * yields its value as stored.
     */
    private static List<Object> companies(HRBaseServiceHelper helper, String field) {
        List<Object> values = new ArrayList<>();
        for (DynamicObject row : helper.query("company", null, "id")) {
            values.add(row.get(field) instanceof DynamicObject ? row.getLong(field) : row.get(field));
        }
        return values;
    }
}
