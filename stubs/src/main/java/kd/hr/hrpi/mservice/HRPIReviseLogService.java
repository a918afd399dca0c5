/*
 * Stand-in for the person information app's (hrpi) revise-log service IHRPIReviseLogService, a small
 * replacement that reads the revise-log rows of the stand-in store: one row per revision, its entry
 * one line per revised field (fieldname, beforevalue, aftervalue).
 */
package kd.hr.hrpi.mservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class HRPIReviseLogService {

    /** Per log id, its changes as "field: before → after", joined by "；". */
    public Map<Long, String> queryAbstractByIdList(String reviseLogEntityNum, List<Long> reviseLogIdList) {
        Map<Long, String> abstracts = new LinkedHashMap<>();
        for (DynamicObject log : EntityStore.find(reviseLogEntityNum, null,
                new QFilter[]{new QFilter("id", "in", reviseLogIdList)}, null, -1)) {
            List<String> changes = new ArrayList<>();
            for (DynamicObject line : log.getDynamicObjectCollection("entryentity")) {
                changes.add(line.getString("fieldname") + "：" + line.getString("beforevalue") + " → " + line.getString("aftervalue"));
            }
            abstracts.put(log.getLong("id"), String.join("；", changes));
        }
        return abstracts;
    }

    /** The log row with its revised fields, or null when there is none. */
    public DynamicObject generateLogDetailDynByEntityAndLogId(String logEntityName, Long reviseLogId) {
        return EntityStore.findById(logEntityName, null, reviseLogId);
    }
}
