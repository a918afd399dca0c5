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
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/** Jobs S1-S8: the eight non-time-line info-set services share one path, run here for each. */
class InfoClassifyServiceTest {

    private static final HRBaseServiceHelper RECORDS = new HRBaseServiceHelper("hpfs_chgexternalrecord");

    @BeforeEach
    void clear() {
        MemoryStore.clear();
    }

    static Stream<Arguments> services() {
        return Stream.of(
                Arguments.of(new FamilymembServiceImpl(), "Familymemb", "name"),
                Arguments.of(new FertilityinfoServiceImpl(), "Fertilityinfo", "childname"),
                Arguments.of(new LanguageskillsServiceImpl(), "Languageskills", "language"),
                Arguments.of(new PerhobbyServiceImpl(), "Perhobby", "hobby"),
                Arguments.of(new PerrprecordServiceImpl(), "Perrprecord", "title"),
                Arguments.of(new PreworkexpServiceImpl(), "Preworkexp", "unitname"),
                Arguments.of(new RsmpatinvServiceImpl(), "Rsmpatinv", "patentname"),
                Arguments.of(new RsmprosklServiceImpl(), "Rsmproskl", "skillname"));
    }

    @ParameterizedTest
    @MethodSource("services")
    void insertGetUpdateImportExistsDelete(Object service, String name, String field) throws Exception {
        String formKey = "hspm_" + name.toLowerCase();
        String sourceKey = "hrpi_" + name.toLowerCase();
        HRBaseServiceHelper hrpi = new HRBaseServiceHelper(sourceKey);
        DynamicObject entity = entity(formKey, field, "first");

        assertTrue(((HrpiServiceOperateResult) call(service, "insert" + name, entity)).isSuccess());
        long id = entity.getLong("id");
        assertEquals("first", ((DynamicObject) call(service, "get" + name + "ByPkId", id)).getString(field));
        DynamicObject stored = hrpi.loadSingle(id);
        assertEquals(id, stored.getLong("boid"));
        assertTrue(stored.getBoolean("iscurrentversion"));
        assertEquals(7L, stored.getLong("person"));

        entity.set(field, "second");
        assertTrue(((HrpiServiceOperateResult) call(service, "update" + name, id, entity)).isSuccess());
        assertEquals("second", hrpi.loadSingle(id).getString(field));

        DynamicObject imported = entity(formKey, field, "imported");
        assertTrue(((HrpiServiceOperateResult) call(service, "saveImport" + name, "new",
                new DynamicObject[]{imported})).isSuccess());
        long importedId = hrpi.queryOne("id", new QFilter[]{new QFilter(field, "=", "imported")}).getLong("id");
        assertEquals(Arrays.asList(id, importedId), call(service, "queryExistsIdByPkIdList", Arrays.asList(id, importedId, 1L)));

        assertTrue(((HrpiServiceOperateResult) call(service, "delete" + name, Collections.singletonList(id))).isSuccess());
        assertEquals(Collections.singletonList(importedId), call(service, "queryExistsIdByPkIdList", Arrays.asList(id, importedId)));

        List<String> changes = new ArrayList<>();
        for (DynamicObject record : RECORDS.query("changetype,entitynumber,formkey,dataid,person", null, "id")) {
            assertEquals(sourceKey + " " + formKey + " 7", record.getString("entitynumber") + " "
                    + record.getString("formkey") + " " + record.getLong("person"));
            changes.add(record.getString("changetype") + (record.getLong("dataid") == id ? " id" : ""));
        }
        assertEquals(Arrays.asList("insert id", "update id", "insert", "delete id"), changes);
    }

    @Test
    void unknownIdOnUpdateOrDeleteFailsAndWritesNothing() {
        FamilymembServiceImpl service = new FamilymembServiceImpl();
        DynamicObject entity = entity("hspm_familymemb", "name", "x");
        KDBizException update = assertThrows(KDBizException.class, () -> service.updateFamilymemb(42L, entity));
        assertEquals("数据不存在或已被删除。", update.getMessage());
        assertThrows(KDBizException.class, () -> service.deleteFamilymemb(Collections.singletonList(42L)));
        assertEquals(0, new HRBaseServiceHelper("hrpi_familymemb").count(null));
        assertEquals(0, RECORDS.count(null));
    }

    private static DynamicObject entity(String formKey, String field, String value) {
        DynamicObject entity = new HRBaseServiceHelper(formKey).generateEmptyDynamicObject();
        entity.set("person", 7L);
        entity.set(field, value);
        return entity;
    }

    private static Object call(Object service, String method, Object... args) throws Exception {
        return MethodUtils.invokeMethod(service, method, args);
    }
}
