/*
 * Reads percontact records (人员联系方式) from hspm_percontact and hrpi_percontact and prepares the rows
 * for saving, updating or importing them, through the shared InfoClassifyRepository; one instance
 * from Holder.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class PercontactRepository extends InfoClassifyRepository {

    private PercontactRepository() {
        super("hspm_percontact", "hrpi_percontact");
    }

    public static PercontactRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final PercontactRepository INSTANCE = new PercontactRepository();
    }

    public DynamicObject getPercontact(Long percontactId, String selectProperties) {
        return get(percontactId, selectProperties);
    }

    public DynamicObjectCollection getInvokeUpdateByPercontact(Long pkId, DynamicObject dataEntity) {
        return getInvokeUpdate(pkId, dataEntity);
    }

    public DynamicObject[] getImportSaveByPercontact(DynamicObject[] dataEntities) {
        return getImportSave(dataEntities);
    }
}
