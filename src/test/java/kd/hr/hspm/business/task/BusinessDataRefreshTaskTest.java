/*
 * Seeds two persons, each with a service-length row, an employment-relation row and a
 * non-time-series property row, runs BusinessDataRefreshTask once, then checks the recomputed
 * lengths. The first person's relation points at labrelstatusprd 1010 and the second's at 1020.
 * The assertions show that company service count is recomputed for both service-length rows.
 * Social work age, relation service length and the copies on the property row are written only for
 * the first person. MemoryStore is wiped before each test, so ids and counts start fresh.
 */
package kd.hr.hspm.business.task;

import static kd.hr.hspm.business.TestRows.current;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class BusinessDataRefreshTaskTest {

    private final HRBaseServiceHelper perserlens = new HRBaseServiceHelper("hrpi_perserlen");
    private final HRBaseServiceHelper empentrels = new HRBaseServiceHelper("hrpi_empentrel");
    private final HRBaseServiceHelper pernontsprops = new HRBaseServiceHelper("hrpi_pernontsprop");

    @BeforeEach
    void clear() {
        MemoryStore.clear();
    }

    @Test
    void serviceLengthsOfOnBoardPersonsAreRecomputedAndCopied() {
        long onBoard = current("hrpi_person");
        long left = current("hrpi_person");
        // The dates and adjustments feed the expectations below: 3650 days counts as 10 years, so
        // socialworkage is 10 + adjustworkage 1 = 11.00 and workyear is 10 + adjustworktime 0.5 =
        // 10.50; firstjoincomdate 730 days back gives 2 + adjustcomtime 0.5 = 2.50.
        long onBoardLen = current("hrpi_perserlen", "person", onBoard, "employee", 7L, "joinworktime", daysAgo(3650),
                "adjustworkage", "1", "adjustworktime", "0.5", "firstjoincomdate", daysAgo(730), "adjustcomtime", "0.5");
        long leftLen = current("hrpi_perserlen", "person", left, "employee", 8L, "joinworktime", daysAgo(3650),
                "firstjoincomdate", daysAgo(365));
        // One year since startdate plus adjustlength 0.25 gives the servicelength 1.25 asserted
        // later.
        long onBoardRel = current("hrpi_empentrel", "person", onBoard, "employee", 7L, "startdate", daysAgo(365),
                "adjustlength", "0.25", "labrelstatusprd", 1010L, "businessstatus", "1");
        long leftRel = current("hrpi_empentrel", "person", left, "employee", 8L, "startdate", daysAgo(365),
                "labrelstatusprd", 1020L, "businessstatus", "1");
        long onBoardProp = current("hrpi_pernontsprop", "person", onBoard);
        long leftProp = current("hrpi_pernontsprop", "person", left);

        new BusinessDataRefreshTask().execute(RequestContext.get(), new HashMap<>());

        DynamicObject len = perserlens.loadSingle(onBoardLen);
        assertEquals(new BigDecimal("11.00"), len.getBigDecimal("socialworkage"));
        assertEquals(new BigDecimal("10.50"), len.getBigDecimal("workyear"));
        assertEquals(new BigDecimal("2.50"), len.getBigDecimal("comsercount"));
        assertEquals(new BigDecimal("1.25"), empentrels.loadSingle(onBoardRel).getBigDecimal("servicelength"));
        // The property row takes servicelen from the person's social work age and entservicelen
        // from the relation's service length, hence 11.00 and 1.25.
        DynamicObject prop = pernontsprops.loadSingle(onBoardProp);
        assertEquals(new BigDecimal("11.00"), prop.getBigDecimal("servicelen"));
        assertEquals(new BigDecimal("1.25"), prop.getBigDecimal("entservicelen"));

        DynamicObject leftLenRow = perserlens.loadSingle(leftLen);
        // The second row has no adjustment, so its 365 days give exactly 1.00.
        assertEquals(new BigDecimal("1.00"), leftLenRow.getBigDecimal("comsercount"), "counted for every row");
        assertEquals(0, leftLenRow.getBigDecimal("socialworkage").signum(), "saved only for persons on board");
        assertEquals(0, empentrels.loadSingle(leftRel).getBigDecimal("servicelength").signum());
        assertEquals(0, pernontsprops.loadSingle(leftProp).getBigDecimal("servicelen").signum());
    }

    private static Date daysAgo(int days) {
        // The long literal makes the product long; in int arithmetic 3650 days would be
        // 315,360,000,000 ms and overflow.
        return new Date(System.currentTimeMillis() - days * 86400000L);
    }
}
