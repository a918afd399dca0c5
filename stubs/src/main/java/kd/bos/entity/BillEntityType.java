/*
 * Stand-in for the platform's bill entity type.
 */
package kd.bos.entity;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class BillEntityType extends MainEntityType {

    public BillEntityType(String name) {
        super(name);
    }

    /** The property of the name, or null when the entity has none. */
    public IDataEntityProperty findProperty(String name) {
        return getProperty(name);
    }
}
