/*
 * Exercises PersonReviseHelper's revise support. It covers a per-record lock keyed by entity and
 * id, and the hrpi_reviserecord row built from operation variables. It also covers reading a
 * record's field-change logs, display texts per property type, and the analysers that pick an
 * entity's rows out of AttacheHandlerService answers. clear empties the in-memory store and makes
 * user 11 current before each case. Cases that switch to user 12 do it after the first call, so
 * the two calls differ in their user.
 */
package kd.hr.hspm.business.revise.helper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.orm.MemoryStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.TestRows;
import kd.hr.hspm.business.domian.repository.inforevise.ReviseLogRepository;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;

/** Job H1: the revise lock, the revise record, display texts, the revise log and the result analysers. */
class PersonReviseHelperTest {

    @BeforeEach
    void clear() {
        MemoryStore.clear();
        // User 11 is the first lock holder and the creator in the cases below.
        RequestContext.get().setCurrUserId(11L);
    }

    @Test
    void lockRefusesASecondHolderUntilReleased() {
        // An empty string from doMutex means the lock on record 5 was taken.
        assertEquals("", PersonReviseHelper.doMutex(5L, "hrpi_baselocation"));
        RequestContext.get().setCurrUserId(12L);
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs();
        // Under user 12 the overload with event args returns a non-empty message for the held
        // record and also cancels the operation.
        assertFalse(PersonReviseHelper.doMutex(args, 5L, "hrpi_baselocation").isEmpty());
        assertTrue(args.isCancel());
        // Locks are per record: record 6 is free although record 5 is held.
        assertEquals("", PersonReviseHelper.doMutex(6L, "hrpi_baselocation"));
        PersonReviseHelper.releaseMutex("hrpi_baselocation", 5L);
        // After release, user 12 can take record 5.
        assertEquals("", PersonReviseHelper.doMutex(5L, "hrpi_baselocation"));
    }

    @Test
    void reviseRecordIsCreatedThenTouchedAndItsLogsRead() {
        OperateOption option = OperateOption.create();
        // All three variables are strings; the record id in reviserecordid becomes the primary key
        // of the saved row.
        option.setVariableValue("reviserecordid", "900");
        option.setVariableValue("personid", "5");
        option.setVariableValue("entityname", "hrpi_baselocation");
        PersonReviseHelper.saveReviseRecordDyn(option);
        RequestContext.get().setCurrUserId(12L);
        // The second call with the same record id updates the row instead of adding one: a single
        // row keeps creator 11 and gets modifier 12.
        PersonReviseHelper.saveReviseRecordDyn(option);
        HRBaseServiceHelper records = new HRBaseServiceHelper("hrpi_reviserecord");
        DynamicObject record = records.loadSingle(900L);
        assertEquals(1, records.count(null));
        assertEquals(Arrays.asList(11L, 12L, 5L), Arrays.asList(record.getLong("creator"), record.getLong("modifier"), record.getLong("person")));
        assertEquals("hrpi_baselocation", record.getString("revisenumber"));
        // A newly written record is expected with issend false.
        assertFalse(record.getBoolean("issend"));

        // The log row links to the record through reviserecord and holds one change line.
        HRBaseServiceHelper logs = new HRBaseServiceHelper("hrpi_baselocationlog");
        DynamicObject log = logs.generateEmptyDynamicObject();
        log.set("reviserecord", 900L);
        DynamicObject line = log.getDynamicObjectCollection("entryentity").addNew();
        line.set("fieldname", "常驻工作地");
        line.set("beforevalue", "上海");
        line.set("aftervalue", "北京");
        long logId = logs.saveOne(log).getLong("id");
        // loadByRecordId is given hrpi_baselocation, yet finds the row saved in
        // hrpi_baselocationlog.
        assertEquals(logId, ReviseLogRepository.getInstance().loadByRecordId("hrpi_baselocation", Collections.singletonList(900L))[0].getLong("id"));
        // The abstract of a log is keyed by log id and joins field name, before and after value
        // into one line.
        assertEquals(Collections.singletonMap(logId, "常驻工作地：上海 → 北京"),
                PersonReviseHelper.queryAbstractByIdList("hrpi_baselocationlog", Collections.singletonList(logId)));
        // The detail object carries the log's entry lines, so the after value can be read back.
        assertEquals("北京", PersonReviseHelper.generateLogDetailDyn("hrpi_baselocationlog", logId)
                .getDynamicObjectCollection("entryentity").get(0).getString("aftervalue"));
    }

    @Test
    void displayTextPerPropertyType() {
        long anna = TestRows.save("hrpi_person", "name", "Anna");
        // The test_revisedisplay entity supplies one property per kind whose display text is
        // checked.
        DynamicObjectType type = EntityMetadataCache.getDataEntityType("test_revisedisplay");
        DynamicObject dyn = new DynamicObject(type);
        LocaleString name = new LocaleString();
        name.setItem("zh_CN", "安娜");
        name.setItem("en_US", "Anna");
        name.setItem("GLang", "安娜");
        // name is set from a saved and reloaded hrpi_person row, so it holds the zh_CN, en_US and
        // GLang items.
        dyn.set("name", new HRBaseServiceHelper("hrpi_person").loadSingle(TestRows.save("hrpi_person", "name", name)).get("name"));
        dyn.set("gender", "2");
        dyn.set("person", anna);
        dyn.set("persons", Arrays.asList(anna, anna));
        // startdate lies 730 days before now; servicelength is never set in this case and is
        // expected to show as 2.0.
        dyn.set("startdate", new Date(System.currentTimeMillis() - 730L * 24 * 3600 * 1000));
        dyn.set("modifytime", new Date(0L));
        dyn.set("count", 3);
        dyn.set("ismajor", true);
        dyn.set("ratio", new BigDecimal("12"));
        Map<String, String> texts = new HashMap<>();
        type.getProperties().forEach(prop -> texts.put(prop.getName(), PersonReviseHelper.getDisplayValueByProp(dyn, prop)));
        // Multi-language text is value(locale) pairs joined by commas; the GLang item is not
        // expected, and the order is not fixed, so sets are compared.
        assertEquals(new HashSet<>(Arrays.asList("安娜(zh_CN)", "Anna(en_US)")), new HashSet<>(Arrays.asList(texts.get("name").split(","))));
        assertEquals("女", texts.get("gender"));
        // A person reference shows the person's name; the multi reference below joins the names
        // with commas.
        assertEquals("Anna", texts.get("person"));
        assertEquals("Anna,Anna", texts.get("persons"));
        // A date property shows date only through %tF, while modifytime shows date and time; the
        // property type decides the pattern.
        assertEquals(String.format("%tF", dyn.getDate("startdate")), texts.get("startdate"));
        assertEquals(String.format("%tF %<tT", new Date(0L)), texts.get("modifytime"));
        assertEquals("3", texts.get("count"));
        assertEquals("是", texts.get("ismajor"));
        // A decimal of 12 shows with no fraction digits.
        assertEquals("12", texts.get("ratio"));
        assertEquals("2.0", texts.get("servicelength"));
        dyn.set("ratio", new BigDecimal("12.3456"));
        // 12.3456 is expected with one decimal place, as 12.3.
        assertEquals("12.3", PersonReviseHelper.getDisplayValueByProp(dyn, type.getProperty("ratio")));
    }

    @Test
    void analysersFindTheRowsOfTheEntityInServiceAnswers() {
        HRBaseServiceHelper rows = new HRBaseServiceHelper("hrpi_baselocation");
        DynamicObject row = rows.generateEmptyDynamicObject();
        row.set("location", "上海");
        // The save answer comes from the handler service's batch save of the one wrapped row.
        Map<String, Object> saved = AttacheHandlerService.getInstance().invokeSaveBatch(param(row));
        DynamicObject[] created = PersonReviseHelper.analyzeReviseNewResultData(saved, "hrpi_baselocation");
        assertEquals("上海", created[0].getString("location"));
        // The analyser keeps only rows of the entity it is asked for, so another entity yields an
        // empty array.
        assertEquals(0, PersonReviseHelper.analyzeReviseNewResultData(saved, "hrpi_empjobrel").length);

        created[0].set("location", "北京");
        Map<String, Object> revised = AttacheHandlerService.getInstance().invokeReviseVersion(param(created[0]));
        DynamicObject[] versions = PersonReviseHelper.analyzeReviseResultData(revised, "hrpi_baselocation");
        // A revise keeps the primary key and carries the new location.
        assertArrayEquals(new Object[]{created[0].getPkValue(), "北京"}, new Object[]{versions[0].getPkValue(), versions[0].getString("location")});
        assertEquals(0, PersonReviseHelper.analyzeReviseResultData(revised, "hrpi_empjobrel").length);
    }

    /**
     * Request shape for the handler service: a data list with one map holding hisDyns, caller hspm
     * and mustAllSuccess true.
     */
    private static Map<String, Object> param(DynamicObject row) {
        DynamicObjectCollection hisDyns = new DynamicObjectCollection();
        hisDyns.add(row);
        Map<String, Object> param = new HashMap<>();
        param.put("data", Collections.singletonList(Collections.singletonMap("hisDyns", hisDyns)));
        param.put("caller", "hspm");
        param.put("mustAllSuccess", Boolean.TRUE);
        return param;
    }
}
