/*
 * Stand-in for the platform's data model of an open form: one new row of the form's entity (with
 * its field defaults), its entry rows by index, the current row of each entry and the client proxy.
 */
package kd.bos.mvc.form;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.EntryProp;

public class FormDataModel implements IDataModel {

    private final String entityId;
    private DynamicObject dataEntity;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private final ClientViewProxy clientViewProxy = new ClientViewProxy();

    public FormDataModel(String entityId) {
        this.entityId = entityId;
    }

    /** The row, made on first use, so a form whose entity has no metadata (a list) needs none. */
    public DynamicObject getDataEntity() {
        if (dataEntity == null) {
            dataEntity = new DynamicObject(EntityMetadataCache.getDataEntityType(entityId));
        }
        return dataEntity;
    }

    public MainEntityType getDataEntityType() {
        return EntityMetadataCache.getDataEntityType(entityId);
    }

    public IDataEntityProperty getProperty(String key) {
        IDataEntityProperty property = getDataEntity().getDataEntityType().getProperty(key);
        if (property != null) {
            return property;
        }
        for (IDataEntityProperty header : getDataEntity().getDataEntityType().getProperties()) {
            if (header instanceof EntryProp && ((EntryProp) header).getItemType().getProperty(key) != null) {
                return ((EntryProp) header).getItemType().getProperty(key);
            }
        }
        return null;
    }

    public <T> T getService(Class<T> serviceClass) {
        return serviceClass.isInstance(clientViewProxy) ? serviceClass.cast(clientViewProxy) : null;
    }

    public ClientViewProxy getClientViewProxy() {
        return clientViewProxy;
    }

    public Object getValue(String key) {
        return getDataEntity().get(key);
    }

    public Object getValue(String key, int row) {
        return entryRow(key, row).get(key);
    }

    public void setValue(String key, Object value) {
        getDataEntity().set(key, value);
    }

    public void setValue(String key, Object value, int row) {
        entryRow(key, row).set(key, value);
    }

    public int getEntryRowCount(String entryKey) {
        return getDataEntity().getDynamicObjectCollection(entryKey).size();
    }

    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return getDataEntity().getDynamicObjectCollection(entryKey);
    }

    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getDataEntity().getDynamicObjectCollection(entryKey);
        rows.addNew();
        currentRows.put(entryKey, rows.size() - 1);
        return rows.size() - 1;
    }

    public void deleteEntryRows(String entryKey, int[] rows) {
        DynamicObjectCollection entry = getDataEntity().getDynamicObjectCollection(entryKey);
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            entry.remove(sorted[i]);
        }
        currentRows.put(entryKey, Math.min(getEntryCurrentRowIndex(entryKey), entry.size() - 1));
    }

    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, getEntryRowCount(entryKey) > 0 ? 0 : -1);
    }

    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    /** The entry row that holds the field, header fields answered by the header row. */
    private DynamicObject entryRow(String key, int row) {
        IDataEntityProperty property = getProperty(key);
        if (property == null) {
            throw new IllegalArgumentException("Entity " + entityId + " has no field " + key);
        }
        if (getDataEntity().getDataEntityType().getProperty(key) == property) {
            return getDataEntity();
        }
        String entryKey = ((kd.bos.dataentity.metadata.dynamicobject.DynamicProperty) property).getParent().getName();
        return getDataEntity().getDynamicObjectCollection(entryKey).get(row);
    }
}
