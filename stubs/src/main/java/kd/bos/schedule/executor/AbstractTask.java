/*
 * Stand-in for the platform scheduler's task base class: the scheduler sets taskId and calls
 * execute; the feedback calls keep a copy of what they were given, where the job that ran the task reads it.
 */
package kd.bos.schedule.executor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public abstract class AbstractTask {

    protected String taskId;
    private final List<Object[]> progress = new ArrayList<>();
    private final List<Map<String, Object>> customData = new ArrayList<>();

    public abstract void execute(RequestContext requestContext, Map<String, Object> params) throws KDException;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void feedbackProgress(int percent, String desc, Map<String, Object> data) {
        progress.add(new Object[]{percent, desc, data == null ? null : new LinkedHashMap<>(data)});
    }

    public void feedbackCustomdata(Map<String, Object> data) {
        customData.add(new LinkedHashMap<>(data));
    }

    /** Each progress report: percent, description and data. */
    public List<Object[]> getProgress() {
        return progress;
    }

    public List<Map<String, Object>> getCustomData() {
        return customData;
    }
}
