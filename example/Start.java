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
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domian.service.impl.OutServiceImpl;
import kd.hr.hspm.business.util.UniquenessCheckUtil;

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
        phoneCheck();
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

    /** As a form plugin does before saving Bo's contact: is the phone held by another on-board employee? */
    private static void phoneCheck() {
        HRBaseServiceHelper persons = new HRBaseServiceHelper("hrpi_person");
        DynamicObject onBoard = new HRBaseServiceHelper("hbss_laborrelstatus").generateEmptyDynamicObject();
        onBoard.set("labrelstatusprd", 1010L);
        new HRBaseServiceHelper("hbss_laborrelstatus").saveOne(onBoard);
        long bo = 0L;
        for (DynamicObject person : persons.query(new QFilter[0])) {
            person.set("number", "E-" + person.getString("name"));
            persons.saveOne(person);
            bo = (Long) person.getPkValue();
            DynamicObject employee = versioned("hrpi_employee", bo);
            employee.set("laborrelstatus", onBoard.getPkValue());
            employee.set("businessstatus", "1");
            new HRBaseServiceHelper("hrpi_employee").saveOne(employee);
            DynamicObject contact = versioned("hrpi_percontact", bo);
            contact.set("phone", "1390000" + person.getString("name"));
            new HRBaseServiceHelper("hrpi_percontact").saveOne(contact);
        }
        System.out.println("H2 phone check for Bo: own phone " + UniquenessCheckUtil.checkPhone(bo, "1390000Bo", true)
                + ", Anna's phone " + UniquenessCheckUtil.checkPhone(bo, "1390000Anna", true));
    }

    private static DynamicObject versioned(String entity, long person) {
        DynamicObject row = new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
        row.set("person", person);
        row.set("iscurrentversion", Boolean.TRUE);
        row.set("datastatus", "1");
        return row;
    }

    /** As the scheduler does: create the task class by name, set its id, call execute. */
    private static void runTask(String className, RequestContext context) throws Exception {
        AbstractTask task = (AbstractTask) Class.forName(className).getDeclaredConstructor().newInstance();
        task.setTaskId(String.valueOf(System.nanoTime()));
        task.execute(context, new HashMap<>());
    }
}
