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
            int scale = ((DecimalProp) dy.getDataEntityType().getProperty("comsercount")).getScale();
            BigDecimal years = start == null ? BigDecimal.ZERO
                    : new BigDecimal(DateUtils.getIntervalDays(start, end)).divide(new BigDecimal(365), scale, RoundingMode.HALF_UP);
            dy.set("comsercount", years.add(dy.getBigDecimal("adjustcomtime")).setScale(scale, RoundingMode.HALF_UP));
        }
    }
}
