/*
 * Stand-in for the HR platform library's date formatting by field: a date field as its day, a
 * date-time field with its time.
 */
package kd.hr.hbp.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;

public final class HRInteDateTimeUtil {

    private HRInteDateTimeUtil() {
    }

    /** The date moved by offset milliseconds, in the field's format. */
    public static String formatDateByFieldProp(DateTimeProp prop, Date date, long offset) {
        String pattern = prop instanceof DateProp ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern).format(new Date(date.getTime() + offset));
    }
}
