/*
 * Reads rsmpatinv records from hspm_rsmpatinv and hrpi_rsmpatinv and prepares the rows for saving, updating or
 * importing them, through the shared InfoClassifyRepository; one instance from Holder.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class RsmpatinvRepository extends InfoClassifyRepository {

    private RsmpatinvRepository() {
        // Reads by id use hspm_rsmpatinv; the change query and all saved rows use hrpi_rsmpatinv.
        super("hspm_rsmpatinv", "hrpi_rsmpatinv");
    }

    public static RsmpatinvRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final RsmpatinvRepository INSTANCE = new RsmpatinvRepository();
    }

    public DynamicObject getRsmpatinv(Long rsmpatinvId, String selectProperties) {
        // An empty selectProperties loads the full row; a missing id throws rather than returning
        // null.
        return get(rsmpatinvId, selectProperties);
    }

    public DynamicObject[] queryHrpiRsmpatinvForPerChg(List<Long> pkIdList) {
        // Only an entirely missing id list throws; partly missing lists return what exists.
        return queryHrpiForPerChg(pkIdList);
    }

    public DynamicObjectCollection getInvokeSaveByRsmpatinv(DynamicObject dataEntity) {
        return getInvokeSave(dataEntity);
    }

    public DynamicObjectCollection getInvokeUpdateByRsmpatinv(Long pkId, DynamicObject dataEntity) {
        return getInvokeUpdate(pkId, dataEntity);
    }

    public DynamicObject[] getImportSaveByRsmpatinv(DynamicObject[] dataEntities) {
        // Builds one new save row per input, in order, without reading stored rows.
        return getImportSave(dataEntities);
    }
}
