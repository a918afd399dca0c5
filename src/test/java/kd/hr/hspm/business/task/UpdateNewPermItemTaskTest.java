/*
 * Drives UpdateNewPermItemTask through the switch values 1, 0, 1 and 2 held in the hpfs_devparam
 * row. After each run it checks permission relations, role grants, entity forbid rows, app
 * configs, business policies and the scheduling job. Seed data registers every entity the task can
 * touch, five permission items, and three roles that each hold one grant of permission item
 * 47150e89000000ac under INFO_APP. The steps must run in this order because each switch starts
 * from the state the previous one left: switching to 0 must undo what 1 added, and switching to 1
 * again must not duplicate grants.
 */
package kd.hr.hspm.business.task;

import static kd.hr.hspm.business.TestRows.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.util.ReformPermUtil;

class UpdateNewPermItemTaskTest {

    private static final String EMPLOYEE_ROLE = "3+G10ZAK5DY9";
    private static final String INFO_ROLE = "2DD0DKVNKSTW";
    private static final String HTM_ROLE = "2G91XR9+22=J";
    private static final String INFO_APP = "1WXBPN7+OHJZ";
    private static final String HR_APP = "2ZK3NJ2OQYKX";
    private static final String HTM_APP = "1WTT6K3V3TD/";

    private final HRBaseServiceHelper roles = new HRBaseServiceHelper("perm_roleperm");
    private final HRBaseServiceHelper relations = new HRBaseServiceHelper("hrcs_permrelat");
    private final HRBaseServiceHelper forbids = new HRBaseServiceHelper("hrcs_entityforbid");

    @BeforeEach
    void seed() {
        MemoryStore.clear();
        // Entity numbers the assertions query directly, merged with the left-hand entity of every
        // pair in both ReformPermUtil maps, so each entity number the task resolves has a
        // bos_entityobject row.
        Set<String> entities = new TreeSet<>(Arrays.asList("hspm_myermanfilereform", "hspm_pereduexpcert_pref",
                "hspm_fileviewconfig", "hspm_fileviewconfigmob", "hspm_ermanfilereform", "htm_erfilelistdv", "htm_erfilereformlistdv", "hspm_other"));
        ReformPermUtil.initMyFilePermRelMap().forEach(t -> entities.add(t.getLeft()));
        ReformPermUtil.initFilePermRelMap().forEach(t -> entities.add(t.getLeft()));
        entities.forEach(number -> row("bos_entityobject", "id", number, "number", number));
        // Permission item rows are stored with id "ID" plus their number, which is why granted
        // entries read back as, for example, IDHRQXX0630.
        for (String code : Arrays.asList("QXX0384", "HRQXX0395", "QXX0248", "HRQXX2490", "HRQXX0630")) {
            row("perm_permitem", "id", "ID" + code, "number", code);
        }
        role(EMPLOYEE_ROLE, "hspm_other");
        role(INFO_ROLE, "hspm_other");
        role(HTM_ROLE, "htm_erfilelistdv");
        // All four scene policies start disabled, and the app configs start with 1010_S on and
        // 8080_S off. Each switch's flips therefore show up as a change in the two-character
        // strings asserted below.
        for (String scene : Arrays.asList("ermanfile_pc_scene", "ermanfile_mobile_scene", "HSPM_FILE_VIEW_PC", "HSPM_FILE_VIEW_MOBILE")) {
            row("brm_policy_edit", "scene", row("brm_scene", "number", scene), "enable", "0");
        }
        row("hrobs_appconfig", "number", "1010_S", "enable", "1");
        row("hrobs_appconfig", "number", "8080_S", "enable", "0");
        // The job and schedule start enabled; after the first run both read false.
        row("sch_job", "id", "4R302+R9PNNZ", "enable", true);
        row("sch_schedule", "id", "4R30663OB6NI", "enable", true);
    }

    @Test
    void newPagesAreSwitchedOnThenRolledBackAndTheJobSwitchesItselfOff() {
        switchTo("1");
        // The first run adds 49 relations on top of 142; the 49 vanish again after switching to 0,
        // while the 142 stay.
        assertEquals(49 + 142, relations.count(null));
        assertNotNull(relations.queryOne(new QFilter[]{new QFilter("entitytype", "=", "hspm_pereduexp_pref"),
                new QFilter("mainpermitem", "=", "QXX0001"), new QFilter("entryentity.entitytypeid", "=", "hspm_pereduexp_mdg")}));
        // Each relation entry holds a single permission item id, never a comma-joined list.
        assertEquals(0, relations.count(new QFilter[]{new QFilter("entryentity.permitemid", "like", "%,%")}), "one code an entry");
        // One seeded grant plus 49, 2 and 4 added ones; after rollback only the 49 disappear,
        // leaving 1 + 2 + 4.
        assertEquals(1 + 49 + 2 + 4, entries(EMPLOYEE_ROLE).size());
        assertTrue(entries(EMPLOYEE_ROLE).contains("hspm_percre_pref/47150e89000000ac/" + HR_APP));
        assertEquals(1 + 142 + 19, entries(INFO_ROLE).size());
        assertTrue(entries(INFO_ROLE).contains("hspm_laborrelrecord/IDHRQXX0630/" + INFO_APP));
        // The HTM role's seeded grant on htm_erfilelistdv is replaced by one on
        // htm_erfilereformlistdv, keeping the same permission item and app.
        assertEquals(Arrays.asList("htm_erfilereformlistdv/47150e89000000ac/" + INFO_APP), entries(HTM_ROLE));
        assertTrue(forbidden("hspm_erfilelistdv", INFO_APP));
        assertFalse(forbidden("hspm_myermanfilereform", HR_APP));
        // Concatenated enable values of 1010_S and 8080_S: "01" means the first was switched off
        // and the second on, and "10" after rollback restores the seed.
        assertEquals("01", enable("hrobs_appconfig", "number", "1010_S") + enable("hrobs_appconfig", "number", "8080_S"));
        assertEquals("01", enable("brm_policy_edit", "scene.number", "ermanfile_pc_scene")
                + enable("brm_policy_edit", "scene.number", "HSPM_FILE_VIEW_PC"));
        assertEquals("falsefalse", enable("sch_job", "id", "4R302+R9PNNZ") + enable("sch_schedule", "id", "4R30663OB6NI"));

        switchTo("0");
        assertEquals(142, relations.count(null));
        assertEquals(1 + 2 + 4, entries(EMPLOYEE_ROLE).size(), "the triple grants are gone");
        assertEquals(1 + 19, entries(INFO_ROLE).size());
        assertTrue(forbidden("hspm_ermanfilereform", INFO_APP));
        assertTrue(forbidden("hspm_myermanfilereform", HR_APP));
        assertFalse(forbidden("hspm_erfilelistdv", INFO_APP));
        assertEquals("10", enable("hrobs_appconfig", "number", "1010_S") + enable("hrobs_appconfig", "number", "8080_S"));
        assertEquals("10", enable("brm_policy_edit", "scene.number", "ermanfile_pc_scene")
                + enable("brm_policy_edit", "scene.number", "HSPM_FILE_VIEW_PC"));

        // Re-applying version 1 after a rollback must land on the same grant counts as the first
        // run.
        switchTo("1");
        assertEquals(1 + 49 + 2 + 4, entries(EMPLOYEE_ROLE).size(), "a second switch stacks no grants");
        assertEquals(1 + 142 + 19, entries(INFO_ROLE).size());

        // Version 2 enables both scene policies and lifts the forbid rows checked here.
        switchTo("2");
        assertFalse(forbidden("htm_erfilelistdv", HTM_APP));
        assertFalse(forbidden("hspm_multiviewconfig", INFO_APP));
        assertEquals("11", enable("brm_policy_edit", "scene.number", "ermanfile_pc_scene")
                + enable("brm_policy_edit", "scene.number", "HSPM_FILE_VIEW_PC"));
    }

    /**
     * Deletes every switch row before writing the new one, so the task sees exactly one
     * hpfs_devparam value; the task then runs synchronously.
     */
    private void switchTo(String version) {
        new HRBaseServiceHelper("hpfs_devparam").deleteByFilter(null);
        row("hpfs_devparam", "businesskey", "hpfs_switch_new_file", "businessvalue", version);
        new UpdateNewPermItemTask().execute(RequestContext.get(), new HashMap<>());
    }

    private boolean forbidden(String entity, String app) {
        return forbids.count(new QFilter[]{new QFilter("entitytypeid", "=", entity), new QFilter("app", "=", app)}) > 0;
    }

    private String enable(String entity, String field, String value) {
        return new HRBaseServiceHelper(entity).queryOne(new QFilter[]{new QFilter(field, "=", value)}).getString("enable");
    }

    /**
     * Renders each roleperm entry as entity/permission item/app, so assertions can compare grants
     * as plain strings.
     */
    private List<String> entries(String roleId) {
        List<String> result = new ArrayList<>();
        roles.loadDynamicObject(new QFilter("roleid", "=", roleId)).getDynamicObjectCollection("roleperm")
                .forEach(e -> result.add(e.getString("entity.number") + "/" + e.getString("permitem.id") + "/" + e.getString("bizapp.id")));
        return result;
    }

    /**
     * Saves a role with one roleperm entry on the given entity, using the shared permission item
     * and INFO_APP; the task either keeps this entry or replaces it.
     */
    private void role(String roleId, String entity) {
        DynamicObject role = roles.generateEmptyDynamicObject();
        role.set("roleid", roleId);
        DynamicObject entry = roles.generateEmptyEntryDynamicObject("roleperm");
        entry.set("entity", entity);
        entry.set("permitem", "47150e89000000ac");
        entry.set("droleid", roleId);
        entry.set("bizapp", INFO_APP);
        role.getDynamicObjectCollection("roleperm").add(entry);
        roles.saveOne(role);
    }
}
