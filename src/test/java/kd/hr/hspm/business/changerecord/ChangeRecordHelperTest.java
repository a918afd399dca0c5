package kd.hr.hspm.business.changerecord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.MemoryStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.common.dto.ChangeDto;

class ChangeRecordHelperTest {

    private final HRBaseServiceHelper hobbies = new HRBaseServiceHelper("hrpi_perhobby");

    @BeforeEach
    void clear() {
        MemoryStore.clear();
    }

    @Test
    void twoVersionsGiveTheChangedFieldWithBeforeAndAfterText() {
        DynamicObject conf = new HRBaseServiceHelper("hrpi_personentityconf").generateEmptyDynamicObject();
        conf.set("entity", "hrpi_perhobby");
        conf.set("classify", "2");
        new HRBaseServiceHelper("hrpi_personentityconf").saveOne(conf);
        DynamicObject user = new HRBaseServiceHelper("bos_user").generateEmptyDynamicObject();
        user.set("name", "Lee");
        long userId = new HRBaseServiceHelper("bos_user").saveOne(user).getLong("id");
        hobby(7L, "V1", "chess", userId);
        hobby(7L, "V2", "go", userId);
        hobby(8L, "V1", "golf", 1L);

        RequestContext.get().setCurrUserId(userId);
        List<Map<String, Object>> records = ChangeRecordHelper.getChangeRecord(
                Collections.singletonList("hrpi_perhobby"), Collections.singletonMap("person", 5L), true, false);

        assertEquals(2, records.size(), "another user's version is left out");
        assertEquals("V2", records.get(0).get("hisversion"));
        assertEquals("Lee", records.get(0).get("modifier"));
        ChangeDto change = single(records.get(0));
        assertEquals("hobby", change.getFieldKey());
        assertEquals("兴趣爱好", change.getName());
        assertEquals("chess", change.getBeforeValue());
        assertEquals("go", change.getAfterValue());
        assertEquals("", single(records.get(1)).getBeforeValue());
    }

    @Test
    void tabMappingIsCachedInThePageCache() {
        FormView parent = new FormView("hspm_myermanfilereform");
        parent.getPageCache().put("changerecord", "1");
        FormView view = new FormView("hspm_fileviewinfogroup");
        view.setParentView(parent);

        ChangeRecordHelper.makeUpTabParams(view, "changerecord");

        Map<String, Object> tabs = JSON.parseObject(view.getPageCache().get("tabInfoMap"));
        assertEquals(Collections.singletonList("hrpi_perhobby"), tabs.get("兴趣爱好"));
        assertEquals(3, ((List<?>) tabs.get("基本信息")).size());
        assertTrue(view.getPageCache().get("tabPageNameMap").contains("司龄工龄"));
    }

    private static ChangeDto single(Map<String, Object> record) {
        @SuppressWarnings("unchecked")
        List<ChangeDto> changes = (List<ChangeDto>) record.get("value");
        assertEquals(1, changes.size());
        return changes.get(0);
    }

    private void hobby(long boid, String version, String hobby, long modifier) {
        DynamicObject row = hobbies.generateEmptyDynamicObject();
        row.set("person", 5L);
        row.set("boid", boid);
        row.set("hisversion", version);
        row.set("hobby", hobby);
        row.set("modifier", modifier);
        row.set("createtime", new Date());
        hobbies.saveOne(row);
    }
}
