/*
 * Reads perpractqual records (执业证信息) from hspm_perpractqual and hrpi_perpractqual and prepares the
 * rows for saving, updating or importing them, through the shared InfoClassifyRepository; one
 * instance from Holder.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class PerpractqualRepository extends InfoClassifyRepository {

    private PerpractqualRepository() {
        // Reads by id go to hspm_perpractqual; the change query and all rows built for saving go
        // to hrpi_perpractqual.
        super("hspm_perpractqual", "hrpi_perpractqual");
    }

    public static PerpractqualRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        /**
         * Created once, on the first getInstance call, because the JVM initialises the holder
         * class only then.
         */
        static final PerpractqualRepository INSTANCE = new PerpractqualRepository();
    }

    public DynamicObject getPerpractqual(Long perpractqualId, String selectProperties) {
        return get(perpractqualId, selectProperties);
    }

    public DynamicObject[] queryHrpiPerpractqualForPerChg(List<Long> pkIdList) {
        // Missing ids are dropped silently unless every id is missing, in which case
        // KDBizException is thrown.
        return queryHrpiForPerChg(pkIdList);
    }

    public DynamicObjectCollection getInvokeSaveByPerpractqual(DynamicObject dataEntity) {
        return getInvokeSave(dataEntity);
    }

    public DynamicObjectCollection getInvokeUpdateByPerpractqual(Long pkId, DynamicObject dataEntity) {
        // A pkId with no stored hrpi_perpractqual row throws before dataEntity is used.
        return getInvokeUpdate(pkId, dataEntity);
    }

    public DynamicObject[] getImportSaveByPerpractqual(DynamicObject[] dataEntities) {
        return getImportSave(dataEntities);
    }
}
