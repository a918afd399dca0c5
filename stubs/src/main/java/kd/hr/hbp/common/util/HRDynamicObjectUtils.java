/*
 * Stand-in for the HR platform's data-object helpers.
 */
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;

public final class HRDynamicObjectUtils {

    private HRDynamicObjectUtils() {
    }

    /** Copies every property the target's type shares with the source's, id included. */
    public static void copy(DynamicObject source, DynamicObject target) {
        for (IDataEntityProperty property : target.getDataEntityType().getProperties()) {
            String name = property.getName();
            if (!source.containsProperty(name)) {
                continue;
            }
            if (property instanceof EntryProp) {
                DynamicObjectCollection rows = target.getDynamicObjectCollection(name);
                rows.clear();
                for (DynamicObject row : source.getDynamicObjectCollection(name)) {
                    DynamicObject copy = rows.addNew();
                    copy(row, copy);
                }
            } else {
                target.set(name, source.get(name));
            }
        }
    }
}
