/*
 * Reads perprotitle records (人员职称) from hspm_perprotitle and hrpi_perprotitle and prepares the
 * rows for saving, updating or importing them, through the shared InfoClassifyRepository; one
 * instance from Holder.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class PerprotitleRepository extends InfoClassifyRepository {

    private PerprotitleRepository() {
        // The hspm_perprotitle key feeds the reads by id; hrpi_perprotitle feeds the change query
        // and the save, update and import rows.
        super("hspm_perprotitle", "hrpi_perprotitle");
    }

    public static PerprotitleRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final PerprotitleRepository INSTANCE = new PerprotitleRepository();
    }

    public DynamicObject getPerprotitle(Long perprotitleId, String selectProperties) {
        // With an empty selectProperties the whole row is loaded, otherwise only the listed
        // fields; a missing id throws KDBizException.
        return get(perprotitleId, selectProperties);
    }

    public DynamicObject[] queryHrpiPerprotitleForPerChg(List<Long> pkIdList) {
        return queryHrpiForPerChg(pkIdList);
    }

    public DynamicObjectCollection getInvokeSaveByPerprotitle(DynamicObject dataEntity) {
        // A new collection is filled by HrpiServiceOperateParam from the hrpi_perprotitle helper;
        // no stored row is read.
        return getInvokeSave(dataEntity);
    }

    public DynamicObjectCollection getInvokeUpdateByPerprotitle(Long pkId, DynamicObject dataEntity) {
        return getInvokeUpdate(pkId, dataEntity);
    }

    public DynamicObject[] getImportSaveByPerprotitle(DynamicObject[] dataEntities) {
        // The output array has the input's length and order.
        return getImportSave(dataEntities);
    }
}
