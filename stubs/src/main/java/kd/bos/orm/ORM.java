/*
 * Stand-in for the platform's ORM entry point; ids come from the store's one increasing counter.
 */
package kd.bos.orm;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return MemoryStore.nextId();
    }

    public long genLongId(DynamicObjectType type) {
        return MemoryStore.nextId();
    }
}
