/*
 * Runs one save, revise and discard cycle against each of five versioned info-set services, all
 * through the IInfoReviseService interface and an in-memory row store that clear empties before
 * each case. services supplies each service with its entity number and the field to mark as core,
 * and configureCoreField writes that marking into hrpi_attachrevisecon before any row is saved.
 * The cycle expects a save without employee to fail and write nothing. A save with employee then
 * gives the boid, and a second save under that boid leaves three rows. Revising one version is
 * expected to carry the core field to the older version but keep the plain field off it, and
 * discarding the boid removes every row.
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.TestRows;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

/** Jobs R1-R5: save, revise and discard of a versioned info set through the hrpi person service. */
class InfoReviseServiceTest {

    /**
     * Each argument set is a service, its entity number and its core field; the {1} in the test
     * name shows the entity number per run.
     */
    static Stream<Arguments> services() {
        return Stream.of(Arguments.of(new BaseLocationServiceImpl(), "hrpi_baselocation", "location"),
                Arguments.of(new ContrWorklocServiceImpl(), "hrpi_contrworkloc", "workloc"),
                Arguments.of(new EmpJobRelServiceImpl(), "hrpi_empjobrel", "job"),
                Arguments.of(new EmpNonEntRelServiceImpl(), "hrpi_empnonentrel", "relationtype"),
                Arguments.of(new LaborRelRecordServiceImpl(), "hrpi_laborrelrecord", "laborrelstatus"));
    }

    @BeforeEach
    void clear() {
        // The store is shared by all runs, so the counts below rely on it being empty at the
        // start.
        MemoryStore.clear();
    }

    @ParameterizedTest(name = "{1}")
    @MethodSource("services")
    void saveReviseDiscard(IInfoReviseService service, String entity, String coreField) {
        HRBaseServiceHelper rows = new HRBaseServiceHelper(entity);
        // The configuration is written before any row exists, so the revise below already sees
        // coreField as a core field.
        configureCoreField(entity, coreField);
        DynamicObject model = rows.generateEmptyDynamicObject();
        model.set("person", 7L);
        model.set(coreField, "A");
        // person alone is not enough: without employee the save is expected to fail and leave the
        // entity with zero rows.
        assertFalse(service.saveBatch(model).isSuccess());
        assertEquals(0, rows.count(null));

        model.set("employee", 8L);
        // The id returned by the first successful save is reused as the boid of the next save.
        long bo = service.saveBatch(model).getDataMapForIds().get(0);
        model.set("boid", bo);
        long second = service.saveBatch(model).getDataMapForIds().get(0);
        // After the second save one boid has three rows: bo itself, the returned id second, and
        // first, the one non-current row that is not second.
        long first = rows.loadDynamicObject(new QFilter[]{new QFilter("boid", "=", bo), new QFilter("iscurrentversion", "=", "0"),
                new QFilter("id", "!=", second)}).getLong("id");
        assertEquals(3, rows.count(null));

        DynamicObject edited = rows.loadSingle(second);
        edited.set(coreField, "B");
        edited.set("description", "moved");
        // The row from the second save is revised with a core change and a plain change; the core
        // value is expected on first as well, the description only on second and bo, and bo stays
        // current.
        assertTrue(service.revise(edited).isSuccess());
        assertEquals("B", rows.loadSingle(first).getString(coreField));
        assertNotEquals("moved", rows.loadSingle(first).getString("description"));
        assertEquals("moved", rows.loadSingle(second).getString("description"));
        assertEquals("moved", rows.loadSingle(bo).getString("description"));
        assertTrue(rows.loadSingle(bo).getBoolean("iscurrentversion"));

        // Discarding by the single boid is expected to delete all three rows.
        assertTrue(service.discardBo(Collections.singletonList(bo)).isSuccess());
        assertEquals(0, rows.count(null));
    }

    /** The revise configuration: the fields are core fields (type 1010) of the entity. */
    static void configureCoreField(String entity, String... fields) {
        // The configuration row points at the bos_entityobject row whose number is the entity.
        DynamicObject meta = TestRows.row("bos_entityobject", "number", entity);
        HRBaseServiceHelper config = new HRBaseServiceHelper("hrpi_attachrevisecon");
        DynamicObject row = config.generateEmptyDynamicObject();
        row.set("entitymeta", meta);
        // One entry per field name, each marked datastatus 1; with no names the row is saved with
        // an empty entry list.
        for (String field : fields) {
            DynamicObject entry = row.getDynamicObjectCollection("entryentity").addNew();
            entry.set("fieldtag", field);
            entry.set("datastatus", "1");
            entry.set("newfieldtype", 1010L);
        }
        config.saveOne(row);
    }
}
