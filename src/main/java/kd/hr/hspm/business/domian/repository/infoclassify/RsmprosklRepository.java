/*
 * Reads rsmproskl records from hspm_rsmproskl and hrpi_rsmproskl and prepares the rows for saving, updating or
 * importing them, through the shared InfoClassifyRepository; one instance from Holder.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class RsmprosklRepository extends InfoClassifyRepository {

    private RsmprosklRepository() {
        // hspm_rsmproskl is read by id; hrpi_rsmproskl backs the change query and every saved row.
        super("hspm_rsmproskl", "hrpi_rsmproskl");
    }

    public static RsmprosklRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final RsmprosklRepository INSTANCE = new RsmprosklRepository();
    }

    public DynamicObject getRsmproskl(Long rsmprosklId, String selectProperties) {
        // With selectProperties empty every field is loaded; a missing row throws KDBizException.
        return get(rsmprosklId, selectProperties);
    }

    public DynamicObject[] queryHrpiRsmprosklForPerChg(List<Long> pkIdList) {
        // Reads id, person, boid and sourcevid; throws only when no id matches.
        return queryHrpiForPerChg(pkIdList);
    }

    public DynamicObjectCollection getInvokeSaveByRsmproskl(DynamicObject dataEntity) {
        return getInvokeSave(dataEntity);
    }

    public DynamicObjectCollection getInvokeUpdateByRsmproskl(Long pkId, DynamicObject dataEntity) {
        // pkId must have a stored hrpi_rsmproskl row, loaded first; otherwise KDBizException is
        // thrown.
        return getInvokeUpdate(pkId, dataEntity);
    }

    public DynamicObject[] getImportSaveByRsmproskl(DynamicObject[] dataEntities) {
        return getImportSave(dataEntities);
    }
}
