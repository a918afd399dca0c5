/*
 * Basic person information is read as one object assembled from several per-person entities.
 * Updates write only to the entities flagged true in the change map. Setup stores a current row
 * for each entity, with boid set to its own id. The test then edits fields that belong to flagged
 * and unflagged entities and reads each entity's current row to see which values landed, including
 * service-length figures derived from the begin date and the change record of the roster entity.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.TestRows;
import kd.hr.hspm.business.domian.service.infoclassify.IPersoninfoService;

/** Job S19: basic information is read across the person's entities and written to the flagged ones. */
class PersoninfoServiceImplTest {

    private static final long PERSON = 7L;

    private final IPersoninfoService service = IPersoninfoService.getInstance();
    private long pkId;

    @BeforeEach
    void data() {
        MemoryStore.clear();
        // The person row is given id 7, so every other row's person value points at it.
        save("hrpi_person", "id", PERSON, "name", "Anna", "headsculpture", "anna.png");
        pkId = save("hrpi_pernontsprop", "person", PERSON, "name", "Anna", "gender", "F");
        save("hrpi_pertsprop", "person", PERSON, "marriagestatus", "single");
        save("hrpi_perregion", "person", PERSON, "region", "CN");
        save("hspm_ermanfile", "person", PERSON, "name", "Anna");
        save("hrpi_perserlen", "person", PERSON, "adjustworktime", 2, "adjustworkage", 1);
    }

    @Test
    void readOverlaysTheRelatedRowsAndUpdateWritesTheFlaggedOnes() {
        // The values come from four entities: name and gender from "hrpi_pernontsprop", marital
        // status from "hrpi_pertsprop", region from "hrpi_perregion" and headsculpture from
        // "hrpi_person".
        DynamicObject personinfo = service.getPersoninfo(pkId);
        assertEquals("Anna F single CN anna.png", personinfo.getString("name") + " " + personinfo.getString("gender") + " "
                + personinfo.getString("marriagestatus") + " " + personinfo.getString("region") + " " + personinfo.getString("headsculpture"));

        // The begin date is three 365-day years back. That base of 3 is what the adjustments below
        // add to.
        Date begin = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3 * 365));
        personinfo.set("name", "Anne");
        personinfo.set("marriagestatus", "married");
        personinfo.set("region", "US");
        personinfo.set("beginservicedate", begin);
        // Region and person are flagged false. Their new values are set on the object but must not
        // be stored.
        Map<String, Boolean> checkChangedMap = new HashMap<>();
        checkChangedMap.put("hrpi_pernontsprop", true);
        checkChangedMap.put("hrpi_pertsprop", true);
        checkChangedMap.put("hrpi_perregion", false);
        checkChangedMap.put("hrpi_person", false);
        checkChangedMap.put("hspm_ermanfile", true);
        checkChangedMap.put("hrpi_perserlen", true);
        assertTrue(service.updatePersoninfo(pkId, personinfo, checkChangedMap).isSuccess());
        assertEquals("married", service.getPersoninfo(pkId).getString("marriagestatus"));

        DynamicObject pernontsprop = current("hrpi_pernontsprop");
        // The service length is 3 years plus adjustworktime 2, which gives 5.00.
        assertEquals("Anne 5.00", pernontsprop.getString("name") + " " + pernontsprop.getBigDecimal("servicelen"));
        assertEquals("married " + begin.getTime(), current("hrpi_pertsprop").getString("marriagestatus") + " "
                + current("hrpi_pertsprop").getDate("beginservicedate").getTime());
        assertEquals("CN", current("hrpi_perregion").getString("region"));
        assertEquals("Anna", current("hrpi_person").getString("name"));
        assertEquals("Anne", current("hspm_ermanfile").getString("name"));
        DynamicObject perserlen = current("hrpi_perserlen");
        // With begin three years back, workyear is 3 + adjustworktime 2 = 5.00 and socialworkage
        // is 3 + adjustworkage 1 = 4.00. joinworktime takes the begin date.
        assertEquals("5.00 4.00 " + begin.getTime(), perserlen.getBigDecimal("workyear") + " " + perserlen.getBigDecimal("socialworkage")
                + " " + perserlen.getDate("joinworktime").getTime(), "each adjusted by its own field");
        DynamicObject record = new HRBaseServiceHelper("hpfs_chgexternalrecord").queryOne("beforedata",
                new QFilter[]{new QFilter("entitynumber", "=", "hspm_ermanfile")});
        // The record for "hspm_ermanfile" must keep the earlier name "Anna" in its before-data.
        assertTrue(record.getString("beforedata").contains("\"Anna\""), "the roster change keeps the name before");
    }

    private static DynamicObject current(String entity) {
        // The person row is found by its boid, which equals its own id 7; every other entity is
        // found by its person reference.
        return new HRBaseServiceHelper(entity).queryOne(new QFilter[]{new QFilter(entity.equals("hrpi_person") ? "boid" : "person", "=", PERSON),
                new QFilter("iscurrentversion", "=", true)});
    }

    /** A current version in effect whose boid is its id. */
    private static long save(String entity, Object... pairs) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        // The id is only known after TestRows.current stores the row, so boid is set on the loaded
        // row and saved a second time.
        DynamicObject row = helper.loadSingle(TestRows.current(entity, pairs));
        row.set("boid", row.getPkValue());
        return helper.saveOne(row).getLong("id");
    }
}
