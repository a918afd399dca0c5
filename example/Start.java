/*
 * The start: does the host's part and no more. It sets the request context, puts a little data in
 * the stand-in store through the same API the code uses, runs scheduled tasks the way the
 * scheduler does, calls services the way a form plugin does, and prints what came back.
 *
 * Run after `mvn -q package -DskipTests`:
 *     java -cp "target/classes:target/lib/*" example/Start.java
 */
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domian.service.impl.OutServiceImpl;
import kd.hr.hspm.business.util.ReformPermUtil;

public class Start {

    public static void main(String[] args) throws Exception {
        RequestContext context = new RequestContext();
        context.setCurrUserId(1001L);
        context.setOrgId(100000L);
        RequestContext.set(context);

        HRBaseServiceHelper persons = new HRBaseServiceHelper("hrpi_person");
        HRBaseServiceHelper exps = new HRBaseServiceHelper("hrpi_preworkexp");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String[][] data = {
                {"Anna", "2012-03-01", "2016-07-01", "2021-02-15"},
                {"Bo", "2019-09-01", "2015-01-10"},
        };
        long boid = 500L;
        for (String[] row : data) {
            DynamicObject person = persons.generateEmptyDynamicObject();
            person.set("name", row[0]);
            person.set("iscurrentversion", "1");
            person.set("datastatus", "1");
            persons.saveOne(person);
            for (int i = 1; i < row.length; i++) {
                DynamicObject exp = exps.generateEmptyDynamicObject();
                exp.set("person", person.getPkValue());
                exp.set("boid", ++boid);
                exp.set("startdate", day.parse(row[i]));
                exp.set("datastatus", "1");
                exps.saveOne(exp);
            }
        }

        runTask("kd.hr.hspm.business.task.UpdatePreworkexpIsSingleTask", context);
        System.out.println("T1 prior work experience, issingle per row:");
        for (DynamicObject exp : exps.query("person,startdate,issingle", null, "person, startdate")) {
            System.out.println("  " + exp.getDynamicObject("person").getString("name") + " "
                    + day.format(exp.getDate("startdate")) + " issingle=" + exp.getString("issingle"));
        }

        outboundSave();
        serviceLengthAndPermissionSwitch(context);
    }

    /** As a form plugin does: hand Anna's family member to the person service, read it on the form entity. */
    private static void outboundSave() {
        DynamicObject anna = new HRBaseServiceHelper("hrpi_person").queryOne("id", new QFilter[]{new QFilter("name", "=", "Anna")});
        DynamicObject member = new HRBaseServiceHelper("hrpi_familymemb").generateEmptyDynamicObject();
        member.set("person", anna.getPkValue());
        member.set("name", "Lena");
        member.set("phone", "13800000000");
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.add(member);
        Map<String, Object> result = new OutServiceImpl().saveBatch(true, rows);
        System.out.println("S22 outbound batch save: success=" + result.get("success") + " ids=" + result.get("ids"));
        for (Object id : (List<?>) result.get("ids")) {
            DynamicObject row = new HRBaseServiceHelper("hspm_familymemb").loadSingle(id);
            System.out.println("  hspm_familymemb " + id + ": " + row.getString("person.name") + "'s " + row.getString("name")
                    + " " + row.getString("phone"));
        }
    }

    /** T2 and T3 as the scheduler runs them, on a little host data; prints what changed. */
    private static void serviceLengthAndPermissionSwitch(RequestContext context) throws Exception {
        long day = 86400000L;
        DynamicObject person = saveNew("hrpi_person", "name", "Chen", "datastatus", "1", "iscurrentversion", "1");
        long lenId = (Long) saveNew("hrpi_perserlen", "person", person.getPkValue(), "employee", 9L, "datastatus", "1",
                "joinworktime", new Date(System.currentTimeMillis() - 4000 * day), "adjustworkage", "0.5",
                "firstjoincomdate", new Date(System.currentTimeMillis() - 1000 * day)).getPkValue();
        long relId = (Long) saveNew("hrpi_empentrel", "person", person.getPkValue(), "employee", 9L, "datastatus", "1",
                "businessstatus", "1", "iscurrentversion", "1", "labrelstatusprd", 1010L,
                "startdate", new Date(System.currentTimeMillis() - 800 * day)).getPkValue();
        long propId = (Long) saveNew("hrpi_pernontsprop", "person", person.getPkValue(), "datastatus", "1").getPkValue();
        runTask("kd.hr.hspm.business.task.BusinessDataRefreshTask", context);
        DynamicObject len = new HRBaseServiceHelper("hrpi_perserlen").loadSingle(lenId);
        DynamicObject prop = new HRBaseServiceHelper("hrpi_pernontsprop").loadSingle(propId);
        System.out.println("T2 Chen: socialworkage=" + len.getBigDecimal("socialworkage") + " workyear=" + len.getBigDecimal("workyear")
                + " comsercount=" + len.getBigDecimal("comsercount") + " servicelength="
                + new HRBaseServiceHelper("hrpi_empentrel").loadSingle(relId).getBigDecimal("servicelength")
                + "; pernontsprop servicelen=" + prop.getBigDecimal("servicelen") + " entservicelen=" + prop.getBigDecimal("entservicelen"));

        // T3: the host's entity registry, roles with one grant each, scenes, entrances, the job; switch "1".
        Set<String> entities = new TreeSet<>(Arrays.asList("hspm_myermanfilereform", "hspm_pereduexpcert_pref",
                "hspm_fileviewconfig", "hspm_fileviewconfigmob", "hspm_ermanfilereform"));
        ReformPermUtil.initMyFilePermRelMap().forEach(t -> entities.add(t.getLeft()));
        ReformPermUtil.initFilePermRelMap().forEach(t -> entities.add(t.getLeft()));
        entities.forEach(number -> saveNew("bos_entityobject", "id", number, "number", number));
        for (String code : Arrays.asList("QXX0384", "HRQXX0395", "QXX0248", "HRQXX2490", "HRQXX0630")) {
            saveNew("perm_permitem", "id", "PI" + code, "number", code);
        }
        for (String roleId : Arrays.asList("3+G10ZAK5DY9", "2DD0DKVNKSTW")) {
            DynamicObject role = saveNew("perm_roleperm", "roleid", roleId);
            DynamicObject grant = new HRBaseServiceHelper("perm_roleperm").generateEmptyEntryDynamicObject("roleperm");
            grant.set("droleid", roleId);
            role.getDynamicObjectCollection("roleperm").add(grant);
            new HRBaseServiceHelper("perm_roleperm").saveOne(role);
        }
        for (String scene : Arrays.asList("ermanfile_pc_scene", "ermanfile_mobile_scene", "HSPM_FILE_VIEW_PC", "HSPM_FILE_VIEW_MOBILE")) {
            saveNew("brm_policy_edit", "scene", saveNew("brm_scene", "number", scene).getPkValue(), "enable", "0");
        }
        saveNew("hrobs_appconfig", "number", "1010_S", "enable", "1");
        saveNew("hrobs_appconfig", "number", "8080_S", "enable", "0");
        saveNew("sch_job", "id", "4R302+R9PNNZ", "name", "UpdateNewPermItemTask", "enable", true);
        saveNew("sch_schedule", "id", "4R30663OB6NI", "name", "UpdateNewPermItemTask", "enable", true);
        saveNew("hpfs_devparam", "businesskey", "hpfs_switch_new_file", "businessvalue", "1");
        runTask("kd.hr.hspm.business.task.UpdateNewPermItemTask", context);
        HRBaseServiceHelper roles = new HRBaseServiceHelper("perm_roleperm");
        System.out.println("T3 switch \"1\": hrcs_permrelat rows=" + new HRBaseServiceHelper("hrcs_permrelat").count(null)
                + ", hrcs_entityforbid rows=" + new HRBaseServiceHelper("hrcs_entityforbid").count(null)
                + ", employee role grants=" + roles.loadDynamicObject(new QFilter("roleid", "=", "3+G10ZAK5DY9")).getDynamicObjectCollection("roleperm").size()
                + ", information role grants=" + roles.loadDynamicObject(new QFilter("roleid", "=", "2DD0DKVNKSTW")).getDynamicObjectCollection("roleperm").size());
        for (DynamicObject row : new HRBaseServiceHelper("hrobs_appconfig").query("number,enable", null)) {
            System.out.println("  entrance " + row.getString("number") + " enable=" + row.getString("enable"));
        }
        System.out.println("  scheduler job enabled=" + new HRBaseServiceHelper("sch_job").loadSingle("4R302+R9PNNZ").getBoolean("enable")
                + ", schedule enabled=" + new HRBaseServiceHelper("sch_schedule").loadSingle("4R30663OB6NI").getBoolean("enable"));
    }

    /** Saves a new row of the entity with the given field values, through the same helper the code uses. */
    private static DynamicObject saveNew(String entity, Object... fieldsAndValues) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject row = helper.generateEmptyDynamicObject();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            row.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        helper.saveOne(row);
        return row;
    }

    /** As the scheduler does: create the task class by name, set its id, call execute. */
    private static void runTask(String className, RequestContext context) throws Exception {
        AbstractTask task = (AbstractTask) Class.forName(className).getDeclaredConstructor().newInstance();
        task.setTaskId(String.valueOf(System.nanoTime()));
        task.execute(context, new HashMap<>());
    }
}
