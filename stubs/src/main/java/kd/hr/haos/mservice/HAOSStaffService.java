/*
 * Stand-in for the org app's (haos) staff service IHAOSStaffService, a small replacement that keeps
 * the staffing occupation of each person in the stand-in store (haos_staffoccupy): one row (person,
 * admin org) for each current, effective posting (hrpi_empposorgrel) of the person that has not
 * ended before the date.
 */
package kd.hr.haos.mservice;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.model.org.staff.StaffResponse;

public class HAOSStaffService {

    private static final HRBaseServiceHelper OCCUPY_HELPER = new HRBaseServiceHelper("haos_staffoccupy");

    /** Rebuilds the person's occupation rows from the postings in effect on or after the date. */
    public StaffResponse syncOnePersonStaff(Long personId, Date startDate) {
        OCCUPY_HELPER.deleteByFilter(new QFilter[]{new QFilter("person", "=", personId)});
        QFilter filter = new QFilter("person", "=", personId).and(new QFilter("iscurrentversion", "=", "1"))
            .and(new QFilter("datastatus", "=", "1"));
        int occupied = 0;
        for (DynamicObject posting : new HRBaseServiceHelper("hrpi_empposorgrel").query(new QFilter[]{filter})) {
            Date endDate = posting.getDate("enddate");
            if (startDate != null && endDate != null && endDate.before(startDate)) {
                continue;
            }
            DynamicObject occupy = OCCUPY_HELPER.generateEmptyDynamicObject();
            occupy.set("person", personId);
            occupy.set("adminorg", posting.get("adminorg"));
            OCCUPY_HELPER.saveOne(occupy);
            occupied++;
        }
        return new StaffResponse(true, occupied + " staff place(s) occupied by person " + personId);
    }
}
