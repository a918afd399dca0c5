/*
 * Stand-in for the platform's date range field element of entity metadata (a start and an end date
 * shown as one control of the same id).
 */
package kd.bos.metadata.entity.commonfield;

import kd.bos.metadata.entity.EntityItem;

public class DateRangeField extends EntityItem<DateRangeField> {
}
