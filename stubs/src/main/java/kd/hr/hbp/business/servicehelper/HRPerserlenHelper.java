/*
 * Stand-in for the HR platform library's service-length helper of hrpi_perserlen: the company
 * service count (years in the company since the first join date, plus the company adjustment).
 */
package kd.hr.hbp.business.servicehelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.DecimalProp;
import kd.hr.hbp.common.util.DateUtils;

public final class HRPerserlenHelper {

    private HRPerserlenHelper() {
    }

    /**
     * Sets comsercount on each row: years from firstjoincomdate (joincomdate when that is empty) to
     * the given date (today when null), plus adjustcomtime, at the field's scale. A row with neither
     * date gets just the adjustment.
     */
    public static void calcComsercount4PersenDys(List<DynamicObject> perserlenDys, Date calcDate) {
        Date end = calcDate == null ? new Date() : calcDate;
        for (DynamicObject dy : perserlenDys) {
            Date start = dy.getDate("firstjoincomdate") != null ? dy.getDate("firstjoincomdate") : dy.getDate("joincomdate");
            setYears(dy, "comsercount", start, end, "adjustcomtime");
        }
    }

    /**
     * Sets the decimal field to the years from start to end (days / 365, none when start is empty)
     * plus the row's adjustment, at the field's scale; the enterprise service length is counted so too.
     */
    public static void setYears(DynamicObject dy, String field, Date start, Date end, String adjustField) {
        int scale = ((DecimalProp) dy.getDataEntityType().getProperty(field)).getScale();
        BigDecimal years = start == null ? BigDecimal.ZERO
                : new BigDecimal(DateUtils.getIntervalDays(start, end)).divide(new BigDecimal(365), scale, RoundingMode.HALF_UP);
        dy.set(field, years.add(dy.getBigDecimal(adjustField)).setScale(scale, RoundingMode.HALF_UP));
    }
}
