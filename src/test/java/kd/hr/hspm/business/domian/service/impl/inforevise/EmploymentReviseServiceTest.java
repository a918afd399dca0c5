/*
 * Employment revise services are driven against an in-memory store: posting save, revise and
 * discard with the rows linked to a posting, propagation of a first start date to a person's other
 * employee records, and the probation flag that a trial period sets on enterprise relations.
 * Before each test the store is cleared and a person and a current employee are saved. Helpers
 * build rows through TestRows and reach entities through fresh HRBaseServiceHelper instances.
 * Non-current versions come from version(), which gives each one its own boid.
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.TestRows;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/** Jobs R6-R8: employment records with their linked rows, enterprise relation, probation. */
class EmploymentReviseServiceTest {

    /**
     * MOVED is later than START; revise moves start dates from START to MOVED.
     */
    private static final Date START = new Date(1704067200000L);
    private static final Date MOVED = new Date(1706745600000L);
    /**
     * After a revise, the first non-current version of each of these entities must carry the moved
     * start date.
     */
    private static final String[] LINKED = {"hrpi_depemp", "hspm_ermanfile", "hrpi_emporgrelall", "hrpi_personrolerel"};

    private long person;
    private long employee;

    @BeforeEach
    void hostData() {
        MemoryStore.clear();
        person = save("hrpi_person", "name", "Anna");
        // The employee gets a freshly stored labor relation type, which the file type below must
        // match.
        employee = save("hrpi_employee", "person", person, "empnumber", "E01", "laborreltype", save("hbss_laborreltype"), "mid", 77L,
            "iscurrentversion", true, "datastatus", "1");
    }

    @Test
    void postingKeepsItsLinkedRowsInStep() {
        long org = save("haos_adminorghr", "name", "R&D");
        long role = save("haos_workrole");
        long postype = save("hbss_postype");
        // The file type is enabled for the posting's postype and the employee's labor relation
        // type; the assertion below expects the roster file to take this type.
        long fileType = save("hspm_erfiletype", "enable", "1", "postype", postype,
            "laborreltypemul", Collections.singletonList(rows("hrpi_employee").loadSingle(employee).getLong("laborreltype")));
        // The roster file's org is expected to be 9, the hrbu of this strategy row for the
        // posting's admin org.
        save("hrcs_bustrategy", "adminorg", org, "businesstype", 103010L, "hrbu", 9L);
        long empentrel = save("hrpi_empentrel", "employee", employee, "iscurrentversion", true);
        InfoReviseServiceTest.configureCoreField("hrpi_empposorgrel", "startdate", "stdposition");
        DynamicObject model = rows("hrpi_empposorgrel").generateEmptyDynamicObject();
        // The id is generated up front through ORM.
        model.set("id", ORM.create().genLongId("hrpi_empposorgrel"));
        model.set("person", person);
        model.set("employee", employee);
        model.set("adminorg", org);
        model.set("postype", postype);
        model.set("apositiontype", "1");
        model.set("position", save("haos_position", "name", "Lead", "isleader", "1", "workrole", role, "adminorg", org));
        model.set("startdate", START);
        EmpposorgrelServiceImpl service = new EmpposorgrelServiceImpl();

        // System.err is captured while saveBatch runs, and it must contain the message about
        // syncing the person to the system user.
        String log = stderrOf(() -> assertTrue(service.saveBatch(model).isSuccess()));
        assertTrue(log.contains("sync person info to system user: [" + person + "]"));
        DynamicObject posting = rows("hrpi_empposorgrel").query(null)[0];
        // The depemp reference of the stored posting keys all the linked lookups below.
        long depemp = posting.getLong("depemp.id");
        DynamicObject file = linked("hspm_ermanfile", depemp);
        assertEquals(Arrays.asList(fileType, empentrel, 9L, "E01", "Anna"),
            Arrays.asList(file.getLong("filetype"), file.getLong("empentrel"), file.getLong("org"), file.getString("number"), file.getString("name")));
        assertEquals("R&D", linked("hrpi_emporgrelall", depemp).getString("adminorg"));
        assertEquals(role, linked("hrpi_personrolerel", depemp).getLong("role"));
        assertEquals(org, rows("haos_staffoccupy").queryOne("adminorg", new QFilter[]{new QFilter("person", "=", person)}).getLong("adminorg"));
        assertEquals(depemp, rows("hrpi_chargeperson").query(null)[0].getLong("depemp"));

        // The row edited is the non-current version whose boid is the first stored posting's id.
        DynamicObject edited = rows("hrpi_empposorgrel").loadDynamicObject(new QFilter[]{new QFilter("boid", "=", posting.getLong("id")),
            new QFilter("iscurrentversion", "=", "0")});
        edited.set("startdate", MOVED);
        edited.set("stdposition", save("haos_stdposition", "name", "Architect"));
        // The revise changes both startdate and stdposition.
        assertTrue(service.revise(edited).isSuccess());
        for (String entity : LINKED) {
            DynamicObject[] versions = rows(entity).query(new QFilter[]{new QFilter("iscurrentversion", "=", "0")});
            assertEquals(MOVED, versions[0].getDate("startdate"), entity);
        }
        assertEquals("Architect", rows("hrpi_emporgrelall").loadDynamicObject(new QFilter[]{new QFilter("iscurrentversion", "=", "0")})
            .getString("stdposition"));
        assertEquals(MOVED, rows("hrpi_depemp").loadSingle(depemp).getDate("startdate"));
        assertEquals(MOVED, rows("hrpi_chargeperson").query(null)[0].getDate("effdt"));

        // the standard-position change cleared the role of the role relation, so discardBo no longer finds it by the position's role
        assertTrue(service.discardBo(Collections.singletonList(posting.getLong("boid"))).isSuccess());
        // After the discard, these six entities must hold no rows at all.
        for (String entity : new String[]{"hrpi_empposorgrel", "hrpi_depemp", "hspm_ermanfile", "hrpi_emporgrelall",
            "hrpi_chargeperson", "haos_staffoccupy"}) {
            assertEquals(0, rows(entity).count(null), entity);
        }
    }

    @Test
    void firstStartDateReachesThePersonsOtherEmployeeRecords() {
        // The second employee of the same person has no laborreltype and gets its own enterprise
        // relation and service-length row.
        long other = save("hrpi_employee", "person", person, "mid", 77L, "iscurrentversion", true, "datastatus", "1");
        long edited = version("hrpi_empentrel", "employee", employee, "firststartdate", START);
        long otherVersion = version("hrpi_empentrel", "employee", other, "firststartdate", START);
        long otherSerlen = save("hrpi_perserlen", "employee", other, "iscurrentversion", true, "datastatus", "1", "initstatus", "2");
        InfoReviseServiceTest.configureCoreField("hrpi_empentrel", "laborrelstatus");

        DynamicObject model = rows("hrpi_empentrel").loadSingle(edited);
        model.set("firststartdate", MOVED);
        // The revise is applied to the first employee's relation only. The other employee's
        // relation version and its service-length row must both take MOVED, and the service count
        // must come out positive.
        assertTrue(new EmpentrelServiceImpl().revise(model).isSuccess());
        assertEquals(MOVED, rows("hrpi_empentrel").loadSingle(otherVersion).getDate("firststartdate"));
        DynamicObject serlen = rows("hrpi_perserlen").loadSingle(otherSerlen);
        assertEquals(MOVED, serlen.getDate("firstjoincomdate"));
        assertTrue(serlen.getBigDecimal("comsercount").signum() > 0);
    }

    @Test
    void oneProbationPerEmployeeFlagsItsEnterpriseRelation() {
        // There are two non-current relation versions of the same employee, and saving the trial
        // period sets isprobation "1" on both.
        long[] versions = {version("hrpi_empentrel", "employee", employee), version("hrpi_empentrel", "employee", employee)};
        TrialperiodServiceImpl service = new TrialperiodServiceImpl();
        DynamicObject model = rows("hrpi_trialperiod").generateEmptyDynamicObject();
        model.set("person", person);
        model.set("employee", employee);
        // The first id in the result's id map is the trial period's boid, which discardBo takes.
        long boid = service.saveBatch(model).getDataMapForIds().get(0);
        assertEquals(Arrays.asList("1", "1"), probation(versions));

        // A second trial period for the same employee fails and leaves one row.
        HrpiServiceOperateResult second = service.saveBatch(model);
        assertFalse(second.isSuccess());
        assertEquals(1, rows("hrpi_trialperiod").count(null));

        // The discard removes the trial period and resets isprobation to "0" on both versions.
        assertTrue(service.discardBo(Collections.singletonList(boid)).isSuccess());
        assertEquals(Arrays.asList("0", "0"), probation(versions));
        assertEquals(0, rows("hrpi_trialperiod").count(null));
    }

    private static java.util.List<String> probation(long[] versions) {
        return Arrays.asList(rows("hrpi_empentrel").loadSingle(versions[0]).getString("isprobation"),
            rows("hrpi_empentrel").loadSingle(versions[1]).getString("isprobation"));
    }

    private static DynamicObject linked(String entity, long depemp) {
        // depemp is matched by its own id and every other entity by its depemp reference, and only
        // current versions count.
        String key = "hrpi_depemp".equals(entity) ? "id" : "depemp";
        return rows(entity).loadDynamicObject(new QFilter[]{new QFilter(key, "=", depemp), new QFilter("iscurrentversion", "=", "1")});
    }

    /**
     * The row is saved first, then rewritten as a non-current version with boid set to id + 1000,
     * so its boid differs from its own id.
     */
    private static long version(String entity, Object... pairs) {
        long id = save(entity, pairs);
        DynamicObject row = rows(entity).loadSingle(id);
        row.set("boid", id + 1000L);
        row.set("iscurrentversion", false);
        row.set("datastatus", "1");
        row.set("initstatus", "2");
        return rows(entity).saveOne(row).getLong("id");
    }

    /**
     * TestRows.row returns an already stored row. When the entity has a boid property, boid is set
     * to the row's id and the row is saved again; otherwise the first save stands.
     */
    private static long save(String entity, Object... pairs) {
        DynamicObject saved = TestRows.row(entity, pairs);
        if (saved.containsProperty("boid")) {
            saved.set("boid", saved.getLong("id"));
            rows(entity).saveOne(saved);
        }
        return saved.getLong("id");
    }

    private static HRBaseServiceHelper rows(String entity) {
        return new HRBaseServiceHelper(entity);
    }

    /**
     * System.err is restored in finally, so a failing assertion inside the action does not leave
     * later output captured.
     */
    private static String stderrOf(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }
}
