/*
 * Stand-in for the platform's data model of an open form: the row it edits, its entry rows and
 * the services of the form.
 */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;

public interface IDataModel {

    DynamicObject getDataEntity();

    MainEntityType getDataEntityType();

    /** The field or entry of that key, on the header or in an entry; null when the entity has none. */
    IDataEntityProperty getProperty(String key);

    <T> T getService(Class<T> serviceClass);

    Object getValue(String key);

    Object getValue(String key, int row);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    int getEntryRowCount(String entryKey);

    /** The rows of the entry, as the model holds them. */
    DynamicObjectCollection getEntryEntity(String entryKey);

    int createNewEntryRow(String entryKey);

    void deleteEntryRows(String entryKey, int[] rows);

    int getEntryCurrentRowIndex(String entryKey);

    void setEntryCurrentRowIndex(String entryKey, int row);
}
