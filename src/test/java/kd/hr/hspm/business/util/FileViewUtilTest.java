/*
 * Exercises FileViewUtil across several paths. It covers choosing a view template for a personnel
 * file by scene policy or by the default template 1010_S, and building a template's group, field
 * and head maps. It also covers finding the logged-in user's primary file, deciding whether a page
 * is read-only for a quit person, collecting fields in containers and rewriting a field caption.
 * Templates come from one helper with a fixed modify time, which lets the first test see a cached
 * result survive an update.
 */
package kd.hr.hspm.business.util;

import static kd.hr.hspm.business.TestRows.current;
import static kd.hr.hspm.business.TestRows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.field.FieldEdit;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.MemoryStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Jobs H7 (the hspm service IFileViewConfigService, reached as form plugins reach it) and H8. */
class FileViewUtilTest {

    private final HRBaseServiceHelper templates = new HRBaseServiceHelper("hspm_fileviewconfigtpl");

    @BeforeEach
    void clear() {
        MemoryStore.clear();
    }

    @Test
    void fileWithoutPolicyGetsTheDefaultTemplateThenFromTheCache() {
        // No business policy exists here, so the file falls back to the template whose orinumber
        // is 1010_S.
        long template = template("1010_S", "兴趣爱好");
        long file = save("hspm_ermanfile", "org", save("bos_org", "number", "BU-1"));

        Map<String, Object> result = FileViewUtil.invokeGetFileViewByFileId(file);

        assertEquals(Boolean.TRUE, result.get("success"));
        // data carries the template id as configId, mainentry with one map per group holding its
        // fields under groups, and headentity with the head items.
        Map<String, Object> data = (Map<String, Object>) result.get("data");
        assertEquals(template, data.get("configId"));
        Map<String, Object> group = ((List<Map<String, Object>>) data.get("mainentry")).get(0);
        assertEquals(Arrays.asList("兴趣爱好", "hspm_perhobby", "hspm_perhobby_pc"),
                Arrays.asList(group.get("groupname"), group.get("pagenumber"), group.get("groupnumber")));
        Map<String, Object> field = ((List<Map<String, Object>>) ((List<Map<String, Object>>) group.get("groups")).get(0)
                .get("fields")).get(0);
        assertEquals("hobby", field.get("number"));
        // The template's field has no display name, so the name comes from the hobby entity's own
        // field.
        assertEquals("兴趣爱好", field.get("displayname"), "the entity's field name when none is configured");
        assertEquals("number", ((List<Map<String, Object>>) data.get("headentity")).get(0).get("number"));

        // The group name changes but the modify time stays at the fixed value, so fetching by id
        // returns the cached old name.
        DynamicObject stored = templates.loadSingle(template);
        stored.getDynamicObjectCollection("groupentity").get(0).set("groupname", "changed, same modify time");
        templates.updateOne(stored);
        Map<String, Object> again = (Map<String, Object>) FileViewUtil.invokeGetFileViewById(template, "0").get("data");
        assertEquals("兴趣爱好", ((List<Map<String, Object>>) again.get("mainentry")).get(0).get("groupname"));
    }

    @Test
    void policyOfTheSceneChoosesTheTemplateAndAMissingFileFails() {
        template("1010_S", "默认");
        long chosen = template("CUSTOM", "自定义");
        // An enabled policy on scene HSPM_FILE_VIEW_PC whose result is the custom template is
        // chosen over the default, even though the file here has no org at all.
        long scene = save("brm_scene", "number", "HSPM_FILE_VIEW_PC");
        save("brm_policy_edit", "scene", scene, "enable", "1", "resultentity", "hspm_fileviewconfigtpl", "resultid", chosen);

        assertEquals(chosen, FileViewUtil.getFileViewIdByFileId(save("hspm_ermanfile"), "0"));
        // A file id with no stored row yields success false and the rule-mismatch message rather
        // than an exception.
        Map<String, Object> missing = FileViewUtil.invokeGetFileViewByFileId(404L);
        assertEquals(Arrays.asList(Boolean.FALSE, "业务规则匹配不成功，请联系管理员。"),
                Arrays.asList(missing.get("success"), missing.get("message")));
    }

    @Test
    void fieldMapAndHeadFieldMapOfAConfiguration() {
        long template = template("1010_S", "兴趣爱好");

        // Fields are keyed by field number for the given page number. The head map is keyed by
        // headfieldnumber and gives headfieldname as name. The page number maps back to the group
        // number.
        Map<String, Map<String, Object>> pcFields = FileViewUtil.getFileViewField(template, "hspm_perhobby_pc", "0");
        assertEquals("兴趣爱好", pcFields.get("hobby").get("displayname"));
        assertEquals("工号", FileViewUtil.getFileViewHeadField(template, "0").get("number").get("name"));
        assertEquals("hspm_perhobby", FileViewUtil.getEntityByPageNumber(template, "hspm_perhobby_pc", "0"));
    }

    @Test
    void loginUsersPrimaryFile() {
        long person = save("hrpi_person", "number", "P-1");
        // The person is linked to the current user. Of the person's two current files, the one
        // whose employment relation is primary is returned.
        save("hrpi_personuserrel", "person", person, "user", RequestContext.get().getCurrUserId(), "iscurrentversion", true);
        long primary = save("hrpi_empposorgrel", "isprimary", true);
        current("hspm_ermanfile", "person", person, "empposrel", save("hrpi_empposorgrel", "isprimary", false), "businessstatus", "1");
        long file = current("hspm_ermanfile", "person", person, "empposrel", primary, "businessstatus", "1");

        assertEquals(file, FileViewUtil.getLoginUserManFile().getLong("id"));
    }

    @Test
    void quitPersonsPageIsReadOnlyExceptTheEmploymentPages() {
        // getPersonQuit reads the parent file page: its quit flag and the businessstatus of the
        // file in its ermanfile field.
        FormView filePage = new FormView("hspm_ermanfilereform");
        filePage.getModel().setValue("ermanfile", save("hspm_ermanfile", "businessstatus", "1"));
        FormView hobbies = new FormView("hspm_perhobby");
        hobbies.setParentView(filePage);
        FormView trial = new FormView("hspm_trialperiod");
        trial.setParentView(filePage);

        assertFalse(FileViewUtil.getPersonQuit(hobbies));
        filePage.getModel().setValue("quit", true);
        // With quit set, the hobby page is read-only but the trial period page is not.
        assertTrue(FileViewUtil.getPersonQuit(hobbies));
        assertFalse(FileViewUtil.getPersonQuit(trial));
        filePage.getModel().setValue("quit", false);
        // Even with quit cleared, a file whose businessstatus is "-1" makes the page read-only.
        filePage.getModel().setValue("ermanfile", save("hspm_ermanfile", "businessstatus", "-1"));
        assertTrue(FileViewUtil.getPersonQuit(hobbies), "a file that lost effect");
    }

    @Test
    void fieldsInNestedContainersAndConfiguredCaptions() {
        Container panel = new Container("panel");
        Container inner = new Container("inner");
        FieldEdit hobby = new FieldEdit("hobby");
        inner.getItems().add(hobby);
        panel.getItems().addAll(Arrays.asList(new Control("label"), inner));
        // Recursion through the inner container finds the FieldEdit, and the plain label control
        // is left out.
        assertEquals(Arrays.asList(hobby), FileViewUtil.getAllFieldInContainer(panel));

        FormView view = new FormView("hspm_perhobby");
        // The displayname becomes the field's caption, stored as a locale map under zh_CN.
        FileViewUtil.updateFieldName(view, Collections.singletonMap("displayname", "爱好"), "hobby");
        assertEquals(Collections.singletonMap("zh_CN", "爱好"),
                view.getControlMetadata().get("hobby").get("caption"));
    }

    /** A template of the PC view with one group (hobbies, its field without a display name) and one head item. */
    private long template(String orinumber, String groupName) {
        DynamicObject template = templates.generateEmptyDynamicObject();
        template.set("number", orinumber);
        template.set("name", orinumber);
        template.set("orinumber", orinumber);
        template.set("enable", "1");
        template.set("employeeself", "0");
        // A fixed modify time keeps the cache key stable across updates, which the first test
        // depends on.
        template.set("modifytime", new Date(1000L));
        DynamicObject group = template.getDynamicObjectCollection("groupentity").addNew();
        group.set("groupname", groupName);
        group.set("groupnumber", "hspm_perhobby");
        group.set("pagenumber", "hspm_perhobby_pc");
        DynamicObject field = group.getDynamicObjectCollection("fieldentity").addNew();
        field.set("fieldnumber", "hobby");
        field.set("fieldtype", "text");
        field.set("isedit", true);
        DynamicObject head = template.getDynamicObjectCollection("headentity").addNew();
        head.set("headfieldnumber", "number");
        head.set("headfieldname", "工号");
        templates.saveOne(template);
        return template.getLong("id");
    }
}
