/*
 * Reads perocpqual records (职业资格) from hspm_perocpqual and hrpi_perocpqual and prepares the rows
 * for saving, updating or importing them, through the shared InfoClassifyRepository; one instance
 * from Holder.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class PerocpqualRepository extends InfoClassifyRepository {

    private PerocpqualRepository() {
        // Bind the hspm_perocpqual form entity for reads by id and hrpi_perocpqual for change
        // queries and saved rows.
        super("hspm_perocpqual", "hrpi_perocpqual");
    }

    public static PerocpqualRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final PerocpqualRepository INSTANCE = new PerocpqualRepository();
    }

    public DynamicObject getPerocpqual(Long perocpqualId, String selectProperties) {
        // A null or empty selectProperties loads every field; the call never returns null, since a
        // missing row throws KDBizException.
        return get(perocpqualId, selectProperties);
    }

    public DynamicObject[] queryHrpiPerocpqualForPerChg(List<Long> pkIdList) {
        // Only id, person, boid and sourcevid are read, and an empty result throws rather than
        // returning an empty array.
        return queryHrpiForPerChg(pkIdList);
    }

    public DynamicObjectCollection getInvokeSaveByPerocpqual(DynamicObject dataEntity) {
        return getInvokeSave(dataEntity);
    }

    public DynamicObjectCollection getInvokeUpdateByPerocpqual(Long pkId, DynamicObject dataEntity) {
        return getInvokeUpdate(pkId, dataEntity);
    }

    public DynamicObject[] getImportSaveByPerocpqual(DynamicObject[] dataEntities) {
        // One save row per input, at the same index; no stored row is read, so every entry is
        // treated as new.
        return getImportSave(dataEntities);
    }
}
