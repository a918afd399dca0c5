/*
 * Checks AttachManageUpgradeTask, which copies existing panel attachments of person records into
 * hspm_attachmanage rows typed by hspm_attachtype. setUp saves a person and its current file with
 * number, name and a primary position relation. It also saves an employment relation and
 * hrpi_personentityconf rows for hrpi_person (classify 1) and hrpi_percre (classify 2). Each case
 * builds a two-level type tree with type, attaches files with attach, runs upgrade, and checks the
 * result with onlyManageRow or a count. The cases expect rows only for current records of the
 * file's person or employee, typed by field value where the top type names a field. No rows are
 * expected without an employment relation, for entities with no panel form, or from configs
 * numbered test.
 */
package kd.hr.hspm.business.task;

import static kd.hr.hspm.business.TestRows.current;
import static kd.hr.hspm.business.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.TestRows;

class AttachManageUpgradeTaskTest {

    /**
     * Reads the rows the upgrade writes; the cases check these rows or their count.
     */
    private final HRBaseServiceHelper manage = new HRBaseServiceHelper("hspm_attachmanage");
    private long person;
    private long file;

    @BeforeEach
    void setUp() {
        MemoryStore.clear();
        person = current("hrpi_person");
        file = current("hspm_ermanfile", "number", "E001", "name", "Anna", "person", person,
                "empposrel", save("hrpi_empposorgrel", "isprimary", true), "businessstatus", "1");
        // The fourth case deletes this relation to show no row is written without it.
        save("hrpi_empentrel", "person", person, "labrelstatusprd", 1010L);
        save("hrpi_personentityconf", "number", "hrpi_person", "entity", "hrpi_person", "classify", "1");
        save("hrpi_personentityconf", "number", "hrpi_percre", "entity", "hrpi_percre", "classify", "2");
    }

    @Test
    void panelAttachmentOfThePersonBecomesATypedManageRow() {
        // The top type carries onlynumber PER01 and names no field; the row is expected under the
        // child type, with top as its parent.
        long top = type(0L, "hrpi_person", "", "", "PER01");
        long photos = type(top, "hrpi_person", "", "", "");
        long attach = attach("hrpi_person", person, "attachmentpanelap_std", "u1");

        upgrade();

        DynamicObject row = onlyManageRow(attach, photos, "PER01");
        // Number, name and file id are copied from the person's current file.
        assertEquals("E001", row.getString("number"));
        assertEquals("Anna", row.getString("name"));
        assertEquals(file, row.getLong("ermanfile"));
        assertEquals(top, row.getLong("parent"));
    }

    @Test
    void attachedRecordsAreFoundByPersonAndTypedByTheirFieldValue() {
        // The top type names field credentialstype, and its children match values 2001 and 2002,
        // so a record with 2002 gets the passport type.
        long top = type(0L, "hrpi_percre", "credentialstype", "", "CRE01");
        type(top, "hrpi_percre", "", "2001", "");
        long passport = type(top, "hrpi_percre", "", "2002", "");
        long cre = current("hrpi_percre", "person", person, "credentialstype", 2002L);
        long old = current("hrpi_percre", "person", person, "credentialstype", 2002L, "iscurrentversion", false);
        long otherPerson = current("hrpi_percre", "person", person + 1, "credentialstype", 2002L);
        // Only cre's std attachment is expected: old is not current, otherPerson belongs to person
        // + 1, and u2 sits in another panel.
        long attach = attach("hrpi_percre", cre, "attachmentpanelap_std", "u1");
        attach("hrpi_percre", cre, "attachmentpanelap_other", "u2");
        attach("hrpi_percre", old, "attachmentpanelap_std", "u3");
        attach("hrpi_percre", otherPerson, "attachmentpanelap_std", "u4");

        upgrade();

        onlyManageRow(attach, passport, "CRE01");
    }

    @Test
    void employeeModelRecordIsFoundByTheFilesEmployee() {
        save("hrpi_personentityconf", "number", "hrpi_employee", "entity", "hrpi_employee", "classify", "1");
        long top = type(0L, "hrpi_employee", "", "", "EMP01");
        long type = type(top, "hrpi_employee", "", "", "");
        long employee = current("hrpi_employee");
        // The file's employee is set to the new record, so an employee-entity record is found
        // through the file.
        new HRBaseServiceHelper("hspm_ermanfile").saveOne(setEmployee(employee));
        long attach = attach("hrpi_employee", employee, "attachmentpanelap_std", "u1");

        upgrade();

        onlyManageRow(attach, type, "EMP01");
    }

    @Test
    void nothingMovesWithoutAnOnBoardRelationOrFromFormsWithoutPanelOrTestConfigs() {
        long top = type(0L, "hrpi_perhobby", "", "", "HOB01");
        type(top, "hrpi_perhobby", "", "", "");
        save("hrpi_personentityconf", "number", "hrpi_perhobby", "entity", "hrpi_perhobby", "classify", "2");
        save("hrpi_personentityconf", "number", "test", "entity", "hrpi_person", "classify", "1");
        type(type(0L, "hrpi_person", "", "", "PER01"), "hrpi_person", "", "", "");
        attach("hrpi_perhobby", current("hrpi_perhobby", "person", person), "attachmentpanelap_std", "u1");
        // After this delete only the config numbered test points at hrpi_person.
        new HRBaseServiceHelper("hrpi_personentityconf").deleteByFilter(new QFilter[]{
                new QFilter("number", "=", "hrpi_person")});
        attach("hrpi_person", person, "attachmentpanelap_std", "u2");

        upgrade();
        assertEquals(0, manage.count(null), "hrpi_perhobby has no form with a panel; hrpi_person is only configured as a test");

        // The real config is restored, but all employment relations are removed, so the second run
        // also writes nothing.
        save("hrpi_personentityconf", "number", "hrpi_person", "entity", "hrpi_person", "classify", "1");
        new HRBaseServiceHelper("hrpi_empentrel").deleteByFilter(null);
        upgrade();
        assertEquals(0, manage.count(null), "no on-board relation, no upgrade");
    }

    @Test
    void modelEntityTheSwitchDoesNotNameLinksNoOtherPersonsAttachment() {
        new HRBaseServiceHelper("hrpi_personentityconf").deleteByFilter(new QFilter[]{
                new QFilter("number", "=", "hrpi_percre")});
        // hrpi_percre is registered again with classify 1, and its only record belongs to person +
        // 1.
        save("hrpi_personentityconf", "number", "hrpi_percre", "entity", "hrpi_percre", "classify", "1");
        type(type(0L, "hrpi_percre", "", "", "CRE01"), "hrpi_percre", "", "", "");
        attach("hrpi_percre", current("hrpi_percre", "person", person + 1), "attachmentpanelap_std", "u1");

        upgrade();

        assertEquals(0, manage.count(null));
    }

    @Test
    void interruptedRunEndsAndFails() {
        // The body runs in its own thread under assertTimeoutPreemptively, so the interrupt flag
        // is set on the thread that runs upgrade; the ten-second limit stops a hang.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            Thread.currentThread().interrupt();
            assertThrows(KDException.class, this::upgrade);
        });
    }

    /**
     * Loads the file and sets its employee; the caller saves it.
     */
    private DynamicObject setEmployee(long employee) {
        DynamicObject fileObj = new HRBaseServiceHelper("hspm_ermanfile").loadSingle(file);
        fileObj.set("employee", employee);
        return fileObj;
    }

    private void upgrade() {
        // The task runs with the current context and an empty parameter map.
        new AttachManageUpgradeTask().execute(RequestContext.get(), new HashMap<>());
    }

    /** The one manage row the upgrade wrote, with its attachment, type and number checked. */
    private DynamicObject onlyManageRow(long attach, long type, String onlynumber) {
        DynamicObject[] rows = manage.query(null, null);
        assertEquals(1, rows.length);
        assertEquals(attach, rows[0].getLong("attach"));
        assertEquals(type, rows[0].getLong("attachtype"));
        assertEquals(onlynumber, rows[0].getString("onlynumber"));
        return rows[0];
    }

    /**
     * Saves a type with one entry; parent 0 makes a top type, and an empty string means no field,
     * no value or no onlynumber.
     */
    private long type(long parent, String entity, String fieldnumber, String fieldval, String onlynumber) {
        HRBaseServiceHelper types = new HRBaseServiceHelper("hspm_attachtype");
        DynamicObject type = types.generateEmptyDynamicObject();
        type.set("parent", parent);
        DynamicObject entry = type.getDynamicObjectCollection("entryentity").addNew();
        entry.set("entitynumber", entity);
        entry.set("fieldnumber", fieldnumber);
        entry.set("fieldval", fieldval);
        entry.set("onlynumber", onlynumber);
        return types.saveOne(type).getLong("id");
    }

    private static long attach(String entity, long record, String panel, String uid) {
        // The stored path is built from the uid.
        return TestRows.attach(entity, record, panel, uid, "/t/a/" + uid + ".pdf");
    }
}
