/*
 * The start: does the host's part and no more. It sets the request context, puts a little data in
 * the stand-in store through the same API the code uses, runs scheduled tasks the way the
 * scheduler does, and prints what came back.
 *
 * Run after `mvn -q package -DskipTests`:
 *     java -cp "target/classes:target/lib/*" example/Start.java
 */
import java.text.SimpleDateFormat;
import java.util.HashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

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
    }

    /** As the scheduler does: create the task class by name, set its id, call execute. */
    private static void runTask(String className, RequestContext context) throws Exception {
        AbstractTask task = (AbstractTask) Class.forName(className).getDeclaredConstructor().newInstance();
        task.setTaskId(String.valueOf(System.nanoTime()));
        task.execute(context, new HashMap<>());
    }
}
