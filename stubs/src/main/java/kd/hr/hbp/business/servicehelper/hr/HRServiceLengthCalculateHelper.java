/*
 * Stand-in for the HR platform library's calculator of the enterprise service length of
 * hrpi_empentrel rows.
 */
package kd.hr.hbp.business.servicehelper.hr;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRPerserlenHelper;

public final class HRServiceLengthCalculateHelper {

    private HRServiceLengthCalculateHelper() {
    }

    /**
     * Sets servicelength on each row: years from startdate to today, or to enddate when that is
     * earlier, plus adjustlength, at the field's scale. A row with no start date gets just the
     * adjustment.
     */
    public static void calcServiceLength4EmpentrelDys(List<DynamicObject> empentrelDys) {
        Date today = new Date();
        for (DynamicObject dy : empentrelDys) {
            Date end = dy.getDate("enddate") != null && dy.getDate("enddate").before(today) ? dy.getDate("enddate") : today;
            HRPerserlenHelper.setYears(dy, "servicelength", dy.getDate("startdate"), end, "adjustlength");
        }
    }
}
