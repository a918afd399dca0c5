/*
 * Exercises both forms of saveBatch on the out service: the positional form with a flag and
 * several row collections, and the map form whose data items carry hisDyns, a caller and
 * mustAllSuccess. The rows are built empty from each entity's helper, with person 7 and one field,
 * and the saved values are read back through the returned ids.
 */
package kd.hr.hspm.business.domian.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.MemoryStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domian.service.HSPMServiceFactory;
import kd.hr.hspm.business.domian.service.IOutService;

/** Job S22: the outbound batch save, both forms, to the hrpi person service. */
class OutServiceImplTest {

    private final HRBaseServiceHelper hobbies = new HRBaseServiceHelper("hrpi_perhobby");
    private final HRBaseServiceHelper skills = new HRBaseServiceHelper("hrpi_rsmproskl");

    @BeforeEach
    void clear() {
        MemoryStore.clear();
    }

    @Test
    @SuppressWarnings("unchecked")
    void bothFormsWriteTheRowsAndReturnTheirIds() {
        IOutService service = HSPMServiceFactory.outService;
        // The empty middle collection adds no ids, so the ids come in argument order: chess, go
        // and welding at indexes 0, 1 and 2.
        Map<String, Object> result = service.saveBatch(true, rows(hobbies, "hobby", "chess", "go"),
                new DynamicObjectCollection(), rows(skills, "skillname", "welding"));
        assertTrue((Boolean) result.get("success"));
        List<Long> ids = (List<Long>) result.get("ids");
        assertEquals(Arrays.asList("chess", "go"), Arrays.asList(hobbies.loadSingle(ids.get(0)).getString("hobby"),
                hobbies.loadSingle(ids.get(1)).getString("hobby")));
        assertEquals("welding", skills.loadSingle(ids.get(2)).getString("skillname"));

        Map<String, Object> item = new HashMap<>();
        item.put("hisDyns", rows(hobbies, "hobby", "tennis"));
        Map<String, Object> param = new HashMap<>();
        param.put("data", Collections.singletonList(item));
        param.put("caller", "hspm");
        param.put("mustAllSuccess", Boolean.TRUE);
        // The map form adds one more hobby, so the store holds three: the two from the first call
        // and tennis.
        List<Long> mapIds = (List<Long>) service.saveBatch(param).get("ids");
        assertEquals("tennis", hobbies.loadSingle(mapIds.get(0)).getString("hobby"));
        assertEquals(3, hobbies.count(null));
    }

    /**
     * Builds unsaved rows of the helper's entity, one per value and each for person 7, leaving the
     * saving to the service.
     */
    private static DynamicObjectCollection rows(HRBaseServiceHelper helper, String field, String... values) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (String value : values) {
            DynamicObject row = helper.generateEmptyDynamicObject();
            row.set("person", 7L);
            row.set(field, value);
            rows.add(row);
        }
        return rows;
    }
}
