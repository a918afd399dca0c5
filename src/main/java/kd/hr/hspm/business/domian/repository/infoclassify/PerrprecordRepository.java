/*
 * Reads perrprecord records from hspm_perrprecord and hrpi_perrprecord and prepares the rows for saving, updating or
 * importing them, through the shared InfoClassifyRepository; one instance from Holder.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class PerrprecordRepository extends InfoClassifyRepository {

    private PerrprecordRepository() {
        // Reads by id use hspm_perrprecord, everything else the hrpi_perrprecord source entity.
        super("hspm_perrprecord", "hrpi_perrprecord");
    }

    public static PerrprecordRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final PerrprecordRepository INSTANCE = new PerrprecordRepository();
    }

    public DynamicObject getPerrprecord(Long perrprecordId, String selectProperties) {
        // Never returns null: a missing row throws KDBizException, and an empty selectProperties
        // loads every field.
        return get(perrprecordId, selectProperties);
    }

    public DynamicObject[] queryHrpiPerrprecordForPerChg(List<Long> pkIdList) {
        // Returns id, person, boid and sourcevid only, and throws only when none of the ids has a
        // row.
        return queryHrpiForPerChg(pkIdList);
    }

    public DynamicObjectCollection getInvokeSaveByPerrprecord(DynamicObject dataEntity) {
        return getInvokeSave(dataEntity);
    }

    public DynamicObjectCollection getInvokeUpdateByPerrprecord(Long pkId, DynamicObject dataEntity) {
        // The stored row of pkId must exist; it is loaded first and dataEntity is laid over it.
        return getInvokeUpdate(pkId, dataEntity);
    }

    public DynamicObject[] getImportSaveByPerrprecord(DynamicObject[] dataEntities) {
        return getImportSave(dataEntities);
    }
}
