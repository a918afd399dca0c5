/*
 * The credential service moves the major flag among one person's credentials on insert, update,
 * delete and import, and its duplicate lookups are checked here. Each test clears MemoryStore and
 * saves one credential type flagged as identity. Service input is built as "hspm_percre" objects,
 * results are read back from "hrpi_percre", and stored() writes rows directly to stand as
 * credentials the person already had.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import static kd.hr.hspm.business.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domian.service.infoclassify.IPercreService;

/** Job S18: a person's credentials keep exactly one major credential. */
class PercreServiceImplTest {

    /**
     * Every credential row in these tests belongs to this person.
     */
    private static final long PERSON = 7L;

    private final IPercreService service = IPercreService.getInstance();
    private final HRBaseServiceHelper percres = new HRBaseServiceHelper("hrpi_percre");
    /**
     * This is re-created before each test because the store is cleared.
     */
    private long idCard;

    @BeforeEach
    void data() {
        MemoryStore.clear();
        idCard = save("hbss_credentialstype", "isidentity", Boolean.TRUE);
    }

    @Test
    void majorIsDemotedAndPromotedSoOneStays() {
        // This credential is inserted with ismajor false, yet it becomes major because the person
        // has no other credential.
        DynamicObject first = percre("P1", false);
        assertTrue(service.insertPercre(first).isSuccess());
        long firstId = first.getLong("id");
        assertTrue(major(firstId), "a person's first credential becomes major");
        // This row is stored directly with modifytime at epoch zero, making it the least recently
        // modified. It shows that promotion picks first rather than this row.
        long older = stored("P0", new Date(0L));

        DynamicObject second = percre("P2", true);
        assertTrue(service.insertPercre(second).isSuccess());
        long secondId = second.getLong("id");
        assertEquals("P2", percres.loadSingle(secondId).getString("number"), "the new credential gets its own id");
        assertFalse(major(firstId), "a second major credential demotes the first");
        assertTrue(major(secondId));

        // Unmarking the only major credential leaves none. The service then promotes first, the
        // most recently modified of the others, and skips older.
        second.set("ismajor", false);
        assertTrue(service.updatePercre(secondId, second).isSuccess());
        assertFalse(major(secondId));
        assertTrue(major(firstId), "the latest modified other credential is promoted");
        assertFalse(major(older));

        assertTrue(service.deletePercre(Collections.singletonList(older)).isSuccess());
        // After older is deleted, only the two inserted ids pass the existence check.
        assertEquals(Arrays.asList(firstId, secondId), service.queryExistsIdByPkIdList(Arrays.asList(firstId, secondId, older)));
    }

    @Test
    void importNewThenOverride() {
        // The only credential imported as "new" is stored as major, and isidentity reads "1" for
        // the identity type.
        assertTrue(service.saveImportPercre("new", new DynamicObject[]{percre("N1", false)}, 9L).isSuccess());
        DynamicObject imported = percres.query(null, null)[0];
        assertEquals("N1 true 1", imported.getString("number") + " " + imported.getBoolean("ismajor") + " " + imported.getString("isidentity"));

        DynamicObject override = percre("N2", false);
        // The override targets the existing row by copying its pk onto a fresh object; the count
        // check below shows that no second row appears.
        override.set("id", imported.getPkValue());
        assertTrue(service.saveImportPercre("override", new DynamicObject[]{override}, 9L).isSuccess());
        DynamicObject overridden = percres.loadSingle(imported.getPkValue());
        assertEquals("N2 true", overridden.getString("number") + " " + overridden.getBoolean("ismajor"),
                "the only credential stays major");
        assertEquals(1, percres.count(null));
    }

    @Test
    void typeAndNumberDuplicateIsAnotherCredentialOfThePerson() {
        // The arguments are person, type, the id to exclude and the number. With id own+1, "D1"
        // counts as a duplicate. Excluding own itself gives false, and an unused number "D2" gives
        // false.
        long own = stored("D1", new Date());
        assertTrue(service.isExistsByCredentialstypeAndNumber(PERSON, idCard, own + 1, "D1"));
        assertFalse(service.isExistsByCredentialstypeAndNumber(PERSON, idCard, own, "D1"), "the credential itself");
        assertFalse(service.isExistsByCredentialstypeAndNumber(PERSON, idCard, own + 1, "D2"));
        assertTrue(service.isExistsByCredentialstype(PERSON, idCard, own + 1));
    }

    private DynamicObject percre(String number, boolean major) {
        DynamicObject percre = new HRBaseServiceHelper("hspm_percre").generateEmptyDynamicObject();
        percre.set("person", PERSON);
        percre.set("credentialstype", idCard);
        percre.set("number", number);
        percre.set("ismajor", major);
        return percre;
    }

    /** A non-major credential of the person, stored as the person service keeps it. */
    private long stored(String number, Date modifytime) {
        return save("hrpi_percre", "person", PERSON, "credentialstype", idCard, "number", number, "iscurrentversion", Boolean.TRUE,
                "datastatus", "1", "modifytime", modifytime);
    }

    /**
     * The row is reloaded from the store each time, so the flag reflects changes made by the
     * service.
     */
    private boolean major(long id) {
        return percres.loadSingle(id).getBoolean("ismajor");
    }
}
