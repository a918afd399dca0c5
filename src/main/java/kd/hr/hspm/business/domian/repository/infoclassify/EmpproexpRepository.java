/*
 * Reads empproexp records (人员业务履历) from hspm_empproexp and hrpi_empproexp and prepares the rows
 * for saving, updating or importing them, through the shared InfoClassifyRepository; one instance
 * from Holder.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Binds the shared InfoClassifyRepository logic to hspm_empproexp and hrpi_empproexp. Every public
 * method passes its arguments unchanged to the inherited method and returns that result.
 */
public class EmpproexpRepository extends InfoClassifyRepository {

    private EmpproexpRepository() {
        super("hspm_empproexp", "hrpi_empproexp");
    }

    public static EmpproexpRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Lazy holder: the JVM builds INSTANCE once, when getInstance first touches Holder, and class
     * initialization makes that single creation safe across threads.
     */
    private static class Holder {
        static final EmpproexpRepository INSTANCE = new EmpproexpRepository();
    }

    /**
     * selectProperties picks which fields get loads for the given id.
     */
    public DynamicObject getEmpproexp(Long empproexpId, String selectProperties) {
        return get(empproexpId, selectProperties);
    }

    public DynamicObject[] queryHrpiEmpproexpForPerChg(List<Long> pkIdList) {
        return queryHrpiForPerChg(pkIdList);
    }

    public DynamicObjectCollection getInvokeSaveByEmpproexp(DynamicObject dataEntity) {
        return getInvokeSave(dataEntity);
    }

    public DynamicObjectCollection getInvokeUpdateByEmpproexp(Long pkId, DynamicObject dataEntity) {
        return getInvokeUpdate(pkId, dataEntity);
    }

    public DynamicObject[] getImportSaveByEmpproexp(DynamicObject[] dataEntities) {
        return getImportSave(dataEntities);
    }
}
