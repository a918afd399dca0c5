/*
 * Stand-in for the HR platform's date arithmetic.
 */
package kd.hr.hbp.common.util;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class DateUtils {

    private DateUtils() {
    }

    /** Whole days from start to end (negative when end is earlier). */
    public static int getIntervalDays(Date start, Date end) {
        long millis = HRDateTimeUtils.truncateDate(end).getTime() - HRDateTimeUtils.truncateDate(start).getTime();
        return (int) Math.round(millis / (double) TimeUnit.DAYS.toMillis(1));
    }
}
