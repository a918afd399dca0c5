/*
 * Fifteen info-set services are each run through one parameterized test, which calls their methods
 * by reflection using names built from a stem: insert, read, update, import as new, existence
 * check, import as override, then delete. Two fixed tests cover an update or delete of an unknown
 * id and the contact service's sync flag. MemoryStore is cleared before each test, so the stored
 * rows under the "hrpi_" entity and the change records in "hpfs_chgexternalrecord" come only from
 * that test's calls. The parameterized test then reads the change records in id order and checks
 * their sequence.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.lang3.reflect.MethodUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domian.service.infoclassify.IEmpproexpService;
import kd.hr.hspm.business.domian.service.infoclassify.IEmptrainfileService;
import kd.hr.hspm.business.domian.service.infoclassify.IEmrgcontactService;
import kd.hr.hspm.business.domian.service.infoclassify.IFamilymembService;
import kd.hr.hspm.business.domian.service.infoclassify.IFertilityinfoService;
import kd.hr.hspm.business.domian.service.infoclassify.ILanguageskillsService;
import kd.hr.hspm.business.domian.service.infoclassify.IPeraddressService;
import kd.hr.hspm.business.domian.service.infoclassify.IPercontactService;
import kd.hr.hspm.business.domian.service.infoclassify.IPerhobbyService;
import kd.hr.hspm.business.domian.service.infoclassify.IPerocpqualService;
import kd.hr.hspm.business.domian.service.infoclassify.IPerpractqualService;
import kd.hr.hspm.business.domian.service.infoclassify.IPerprotitleService;
import kd.hr.hspm.business.domian.service.infoclassify.IPerrprecordService;
import kd.hr.hspm.business.domian.service.infoclassify.IPreworkexpService;
import kd.hr.hspm.business.domian.service.infoclassify.IRsmpatinvService;
import kd.hr.hspm.business.domian.service.infoclassify.IRsmprosklService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/** Jobs S1-S15: the non-time-line info-set services share one path, run here for each as callers reach it. */
class InfoClassifyServiceTest {

    /**
     * Both the parameterized test and the unknown-id test read the change records that the
     * services write through this helper.
     */
    private static final HRBaseServiceHelper RECORDS = new HRBaseServiceHelper("hpfs_chgexternalrecord");

    @BeforeEach
    void clear() {
        // MemoryStore is static and shared by every test and every parameter run. Without this
        // clear, earlier rows would break the zero counts, the lookups by marker value and the
        // exact sequence of change records.
        MemoryStore.clear();
    }

    /**
     * Each triple holds a service instance, the stem used for both method names and entity keys,
     * and a string field of that entity that carries a marker value. For example, "Perhobby" gives
     * insertPerhobby, getPerhobbyByPkId, form "hspm_perhobby" and source "hrpi_perhobby".
     */
    static Stream<Arguments> services() {
        return Stream.of(
                Arguments.of(IFamilymembService.getInstance(), "Familymemb", "name"),
                Arguments.of(IFertilityinfoService.getInstance(), "Fertilityinfo", "childname"),
                Arguments.of(ILanguageskillsService.getInstance(), "Languageskills", "language"),
                Arguments.of(IPerhobbyService.getInstance(), "Perhobby", "hobby"),
                Arguments.of(IPerrprecordService.getInstance(), "Perrprecord", "title"),
                Arguments.of(IPreworkexpService.getInstance(), "Preworkexp", "unitname"),
                Arguments.of(IRsmpatinvService.getInstance(), "Rsmpatinv", "patentname"),
                Arguments.of(IRsmprosklService.getInstance(), "Rsmproskl", "skillname"),
                Arguments.of(IEmpproexpService.getInstance(), "Empproexp", "content"),
                Arguments.of(IEmptrainfileService.getInstance(), "Emptrainfile", "trainname"),
                Arguments.of(IEmrgcontactService.getInstance(), "Emrgcontact", "name"),
                Arguments.of(IPerocpqualService.getInstance(), "Perocpqual", "qualname"),
                Arguments.of(IPerpractqualService.getInstance(), "Perpractqual", "certname"),
                Arguments.of(IPerprotitleService.getInstance(), "Perprotitle", "protitle"),
                Arguments.of(IPeraddressService.getInstance(), "Peraddress", "address"));
    }

    @ParameterizedTest
    @MethodSource("services")
    void insertGetUpdateImportExistsDelete(Object service, String name, String field) throws Exception {
        // The lower-cased stem must match both the form entity passed in and the "hrpi_" entity
        // that the service stores into.
        String formKey = "hspm_" + name.toLowerCase();
        String sourceKey = "hrpi_" + name.toLowerCase();
        HRBaseServiceHelper hrpi = new HRBaseServiceHelper(sourceKey);
        DynamicObject entity = entity(formKey, field, "first");

        // The id is then read from the same object that was passed in, so this step depends on
        // insert writing the generated id back into the entity.
        assertTrue(((HrpiServiceOperateResult) call(service, "insert" + name, entity)).isSuccess());
        long id = entity.getLong("id");
        assertEquals("first", ((DynamicObject) call(service, "get" + name + "ByPkId", id)).getString(field));
        // Person 7, set by entity(), must reach the stored row.
        assertEquals(7L, hrpi.loadSingle(id).getLong("person"));

        entity.set(field, "second");
        // The same object is reused with only the marker changed, and update takes the id
        // separately.
        assertTrue(((HrpiServiceOperateResult) call(service, "update" + name, id, entity)).isSuccess());
        assertEquals("second", hrpi.loadSingle(id).getString(field));

        DynamicObject imported = entity(formKey, field, "imported");
        // The array is one argument here because "new" comes before it in the varargs of call().
        // The imported row's id is not read from the object; it is found by querying the marker
        // "imported", which is unique because the store was cleared.
        assertTrue(((HrpiServiceOperateResult) call(service, "saveImport" + name, "new",
                new DynamicObject[]{imported})).isSuccess());
        long importedId = hrpi.queryOne("id", new QFilter[]{new QFilter(field, "=", "imported")}).getLong("id");
        // Id 1L is not stored, so it is left out, and the two existing ids come back in exactly
        // this order.
        assertEquals(Arrays.asList(id, importedId), call(service, "queryExistsIdByPkIdList", Arrays.asList(id, importedId, 1L)));
        DynamicObject overridden = (DynamicObject) call(service, "get" + name + "ByPkId", importedId);
        overridden.set(field, "overridden");
        // The row is read back through the service and imported in "override" mode. If importedId
        // were 123, the stored row must read "overridden 123 true 1": boid equal to its own id,
        // current version, and datastatus "1".
        assertTrue(((HrpiServiceOperateResult) call(service, "saveImport" + name, "override",
                new DynamicObject[]{overridden})).isSuccess());
        overridden = hrpi.loadSingle(importedId);
        assertEquals("overridden " + importedId + " true 1", overridden.getString(field) + " " + overridden.getLong("boid") + " "
                + overridden.getBoolean("iscurrentversion") + " " + overridden.getString("datastatus"));

        // Delete takes a list of ids. Afterwards only the imported row passes the existence check.
        assertTrue(((HrpiServiceOperateResult) call(service, "delete" + name, Collections.singletonList(id))).isSuccess());
        assertEquals(Collections.singletonList(importedId), call(service, "queryExistsIdByPkIdList", Arrays.asList(id, importedId)));

        List<String> changes = new ArrayList<>();
        // The change records are queried with no filter and ordered by "id", so the list below
        // follows the order in which they were written. Every record must carry the source key,
        // the form key and person 7.
        for (DynamicObject record : RECORDS.query("changetype,entitynumber,formkey,dataid,person", null, "id")) {
            assertEquals(sourceKey + " " + formKey + " 7", record.getString("entitynumber") + " "
                    + record.getString("formkey") + " " + record.getLong("person"));
            // Changes to the first entity get the suffix " id". This lets the expected list tell
            // them apart from the imported row's changes.
            changes.add(record.getString("changetype") + (record.getLong("dataid") == id ? " id" : ""));
        }
        // Five records are expected. The first entity produces insert, update and delete. Both
        // imports produce "insert": the override import of the existing row is also logged as an
        // insert.
        assertEquals(Arrays.asList("insert id", "update id", "insert", "insert", "delete id"), changes);
    }

    @Test
    void unknownIdOnUpdateOrDeleteFailsAndWritesNothing() {
        IFamilymembService service = IFamilymembService.getInstance();
        DynamicObject entity = entity("hspm_familymemb", "name", "x");
        // An update of id 42, which is not stored, must throw KDBizException with exactly this
        // message text.
        KDBizException update = assertThrows(KDBizException.class, () -> service.updateFamilymemb(42L, entity));
        assertEquals("数据不存在或已被删除。", update.getMessage());
        // Delete of the same unknown id must throw as well.
        assertThrows(KDBizException.class, () -> service.deleteFamilymemb(Collections.singletonList(42L)));
        // Neither failing call may leave a stored row or a change record behind.
        assertEquals(0, new HRBaseServiceHelper("hrpi_familymemb").count(null));
        assertEquals(0, RECORDS.count(null));
    }

    /** Job S16: a person's one contact record is read, updated (reporting a change of a synced field) and imported. */
    @Test
    void contactUpdateReportsSyncedFieldChange() {
        IPercontactService service = IPercontactService.getInstance();
        HRBaseServiceHelper hrpi = new HRBaseServiceHelper("hrpi_percontact");
        // The row is seeded directly through the "hrpi_" helper, not through the service, with
        // person 7 and phone "111".
        DynamicObject stored = hrpi.generateEmptyDynamicObject();
        stored.set("person", 7L);
        stored.set("phone", "111");
        long id = hrpi.saveOne(stored).getLong("id");

        DynamicObject entity = service.getPercontactByPkId(id);
        // Updating with the entity unchanged succeeds and reports no sync. Changing phone then
        // sets the sync flag, so phone counts as a synced field.
        HrpiServiceOperateResult unchanged = service.updatePercontact(id, entity);
        assertTrue(unchanged.isSuccess() && !unchanged.isSyncFlag());
        entity.set("phone", "222");
        assertTrue(service.updatePercontact(id, entity).isSyncFlag());
        assertEquals("222", hrpi.loadSingle(id).getString("phone"));

        // The new contact imported as "new" is located by its phone "333". The existence check
        // then returns both ids and drops 1L.
        assertTrue(service.saveImportPercontact("new", new DynamicObject[]{entity("hspm_percontact", "phone", "333")}).isSuccess());
        long importedId = hrpi.queryOne("id", new QFilter[]{new QFilter("phone", "=", "333")}).getLong("id");
        assertEquals(Arrays.asList(id, importedId), service.queryExistsIdByPkIdList(Arrays.asList(id, importedId, 1L)));
    }

    /**
     * The entity is built from the "hspm_" form entity, not the stored one, with person 7 and the
     * marker value.
     */
    private static DynamicObject entity(String formKey, String field, String value) {
        DynamicObject entity = new HRBaseServiceHelper(formKey).generateEmptyDynamicObject();
        entity.set("person", 7L);
        entity.set(field, value);
        return entity;
    }

    /**
     * MethodUtils finds a method by name and the runtime types of the arguments, and it accepts a
     * boxed Long for a long parameter. An exception thrown inside the service arrives wrapped in
     * InvocationTargetException.
     */
    private static Object call(Object service, String method, Object... args) throws Exception {
        return MethodUtils.invokeMethod(service, method, args);
    }
}
