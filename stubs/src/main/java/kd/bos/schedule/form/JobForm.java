/*
 * Stand-in for the platform's job progress form: shown with a job (custom param
 * "sch_clientjobinfo", a JobFormInfo as JSON), it runs the job the way the scheduler does: creates
 * the task class, gives it a task id and calls execute with the job's params in the current
 * request context.
 */
package kd.bos.schedule.form;

import java.util.HashMap;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.executor.AbstractTask;

public final class JobForm {

    public static final String JOB_INFO = "sch_clientjobinfo";

    private JobForm() {
    }

    public static void start(FormShowParameter parameter) {
        JobFormInfo jobFormInfo = SerializationUtils.fromJsonString((String) parameter.getCustomParams().get(JOB_INFO), JobFormInfo.class);
        JobInfo job = jobFormInfo.getJobInfo();
        try {
            AbstractTask task = (AbstractTask) Class.forName(job.getTaskClassname()).getDeclaredConstructor().newInstance();
            task.setTaskId(UUID.randomUUID().toString().replace("-", ""));
            task.execute(RequestContext.get(), job.getParams() == null ? new HashMap<>() : job.getParams());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create task " + job.getTaskClassname(), e);
        }
    }
}
