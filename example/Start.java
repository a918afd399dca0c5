/*
 * The start: does the host's part and no more. It sets the request context, puts a little data in
 * the stand-in store through the same API the code uses, runs scheduled tasks the way the
 * scheduler does, calls services the way a form plugin does, and prints what came back.
 *
 * Run after `mvn -q package -DskipTests`:
 *     java -cp "target/classes:target/lib/*" example/Start.java
 */
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domian.service.impl.OutServiceImpl;
import kd.hr.hspm.business.domian.service.impl.inforevise.BaseLocationServiceImpl;
import kd.hr.hspm.business.revise.helper.PersonReviseHelper;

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
        reviseBaseLocation();
    }

    /**
     * As the revise form plugin does: lock Anna, note the revise record, revise the current version of
     * her base location; the location is configured as a core field, so the older version follows.
     */
    private static void reviseBaseLocation() {
        DynamicObject meta = new HRBaseServiceHelper("bos_entityobject").generateEmptyDynamicObject();
        meta.set("number", "hrpi_baselocation");
        DynamicObject config = new HRBaseServiceHelper("hrpi_attachrevisecon").generateEmptyDynamicObject();
        config.set("entitymeta", new HRBaseServiceHelper("bos_entityobject").saveOne(meta));
        DynamicObject core = config.getDynamicObjectCollection("entryentity").addNew();
        core.set("fieldtag", "location");
        core.set("datastatus", "1");
        core.set("newfieldtype", 1010L);
        new HRBaseServiceHelper("hrpi_attachrevisecon").saveOne(config);

        long annaId = new HRBaseServiceHelper("hrpi_person").queryOne("id", new QFilter[]{new QFilter("name", "=", "Anna")}).getLong("id");
        HRBaseServiceHelper locations = new HRBaseServiceHelper("hrpi_baselocation");
        BaseLocationServiceImpl service = new BaseLocationServiceImpl();
        DynamicObject model = locations.generateEmptyDynamicObject();
        model.set("person", annaId);
        model.set("employee", 7001L);
        model.set("location", "Shanghai");
        model.set("boid", service.saveBatch(model).getDataMapForIds().get(0));
        model.set("description", "moved desk");
        long current = service.saveBatch(model).getDataMapForIds().get(0);

        String locked = PersonReviseHelper.doMutex(annaId, "hrpi_baselocation");
        OperateOption option = OperateOption.create();
        option.setVariableValue("reviserecordid", String.valueOf(ORM.create().genLongId("hrpi_reviserecord")));
        option.setVariableValue("personid", String.valueOf(annaId));
        option.setVariableValue("entityname", "hrpi_baselocation");
        PersonReviseHelper.saveReviseRecordDyn(option);
        DynamicObject edited = locations.loadSingle(current);
        edited.set("location", "Beijing");
        edited.set("description", "corner office");
        boolean revised = service.revise(edited).isSuccess();
        PersonReviseHelper.releaseMutex("hrpi_baselocation", annaId);
        System.out.println("R1 revise of Anna's base location: lock=" + (locked.isEmpty() ? "granted" : locked) + " success=" + revised
                + " revise records=" + new HRBaseServiceHelper("hrpi_reviserecord").count(null));
        for (DynamicObject row : locations.query("location,description,iscurrentversion", null, "id")) {
            System.out.println("  version " + row.getPkValue() + " current=" + row.getBoolean("iscurrentversion") + ": "
                    + row.getString("location") + ", " + row.getString("description"));
        }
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

    /** As the scheduler does: create the task class by name, set its id, call execute. */
    private static void runTask(String className, RequestContext context) throws Exception {
        AbstractTask task = (AbstractTask) Class.forName(className).getDeclaredConstructor().newInstance();
        task.setTaskId(String.valueOf(System.nanoTime()));
        task.execute(context, new HashMap<>());
    }
}
