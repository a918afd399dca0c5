/*
 * Reads preworkexp records from hspm_preworkexp and hrpi_preworkexp and prepares the rows for saving, updating or
 * importing them, through the shared InfoClassifyRepository; one instance from Holder.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class PreworkexpRepository extends InfoClassifyRepository {

    private PreworkexpRepository() {
        // hspm_preworkexp serves reads by id; hrpi_preworkexp serves the change query and the rows
        // to save.
        super("hspm_preworkexp", "hrpi_preworkexp");
    }

    public static PreworkexpRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        /**
         * The holder is initialised on first use, once, by the JVM, so the single instance needs
         * no locking.
         */
        static final PreworkexpRepository INSTANCE = new PreworkexpRepository();
    }

    public DynamicObject getPreworkexp(Long preworkexpId, String selectProperties) {
        return get(preworkexpId, selectProperties);
    }

    public DynamicObject[] queryHrpiPreworkexpForPerChg(List<Long> pkIdList) {
        // Ids with no hrpi row are left out; an all-missing list throws KDBizException.
        return queryHrpiForPerChg(pkIdList);
    }

    public DynamicObjectCollection getInvokeSaveByPreworkexp(DynamicObject dataEntity) {
        return getInvokeSave(dataEntity);
    }

    public DynamicObjectCollection getInvokeUpdateByPreworkexp(Long pkId, DynamicObject dataEntity) {
        // Throws when pkId has no stored hrpi_preworkexp row, before dataEntity is applied.
        return getInvokeUpdate(pkId, dataEntity);
    }

    public DynamicObject[] getImportSaveByPreworkexp(DynamicObject[] dataEntities) {
        return getImportSave(dataEntities);
    }
}
