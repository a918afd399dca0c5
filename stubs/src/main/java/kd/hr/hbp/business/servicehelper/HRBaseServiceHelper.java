/*
 * Stand-in for the HR base-data helper of the sibling HR platform library: reads and writes one
 * entity's rows in the stand-in store (kd.bos.orm.EntityStore). Reads hand out copies; nothing
 * changes until a save, update or delete.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public MainEntityType getDataEntityType() {
        return EntityMetadataCache.getDataEntityType(entityName);
    }

    // ------------------------------------------------------------ reads

    public DynamicObject[] query(QFilter[] filters) {
        return query(null, filters, null, -1);
    }

    public DynamicObject[] query(String select, QFilter[] filters) {
        return query(select, filters, null, -1);
    }

    public DynamicObject[] query(String select, QFilter[] filters, String orderBy) {
        return query(select, filters, orderBy, -1);
    }

    public DynamicObject[] query(String select, QFilter[] filters, String orderBy, int top) {
        return EntityStore.find(entityName, select, filters, orderBy, top).toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOne(Object pk) {
        return EntityStore.findById(entityName, null, pk);
    }

    public DynamicObject queryOne(String select, Object pk) {
        if (pk instanceof QFilter) {
            return queryOne(select, new QFilter[]{(QFilter) pk});
        }
        if (pk instanceof QFilter[]) {
            return queryOne(select, (QFilter[]) pk);
        }
        return EntityStore.findById(entityName, select, pk);
    }

    public DynamicObject queryOne(QFilter[] filters) {
        return queryOne(null, filters);
    }

    public DynamicObject queryOne(String select, QFilter[] filters) {
        List<DynamicObject> found = EntityStore.find(entityName, select, filters, null, 1);
        return found.isEmpty() ? null : found.get(0);
    }

    public DynamicObject loadSingle(Object pk) {
        return EntityStore.findById(entityName, null, pk);
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return queryOne(null, new QFilter[]{filter});
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return queryOne(null, filters);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(null, filters, null, -1);
    }

    public int count(QFilter[] filters) {
        return EntityStore.find(entityName, "id", filters, null, -1).size();
    }

    /** The rows as plain query results: one column per selected path, base data as its id. */
    public DynamicObjectCollection queryOriginalCollection(String select, QFilter[] filters) {
        return queryOriginalCollection(select, filters, null);
    }

    public DynamicObjectCollection queryOriginalCollection(String select, QFilter[] filters, String orderBy) {
        return EntityStore.original(entityName, select, filters, orderBy, -1);
    }

    public DynamicObject queryOriginalOne(String select, QFilter[] filters) {
        DynamicObjectCollection rows = EntityStore.original(entityName, select, filters, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    // ------------------------------------------------------------ new objects

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(getDataEntityType());
    }

    public DynamicObject generateEmptyEntryDynamicObject(String entryName) {
        return new DynamicObject(((EntryProp) getDataEntityType().getProperty(entryName)).getItemType());
    }

    // ------------------------------------------------------------ writes

    public Object[] save(DynamicObject[] objs) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject obj : objs) {
            EntityStore.save(obj);
            ids.add(obj.getPkValue());
        }
        return ids.toArray();
    }

    public Object[] save(DynamicObjectCollection objs) {
        return save(objs.toArray(new DynamicObject[0]));
    }

    /** Saves the object (a new one gets its id) and answers it. */
    public DynamicObject saveOne(DynamicObject obj) {
        EntityStore.save(obj);
        return obj;
    }

    public void update(DynamicObject[] objs) {
        save(objs);
    }

    public void updateOne(DynamicObject obj) {
        saveOne(obj);
    }

    public int deleteByFilter(QFilter[] filters) {
        return EntityStore.delete(entityName, filters);
    }
}
