/*
 * Reads emrgcontact records from hspm_emrgcontact and hrpi_emrgcontact through one shared
 * instance. It also builds the data HrpiServiceOperateParam needs to save, update or import
 * records of the hrpi entity. Single-record lookups throw KDBizException on a missing row, while
 * the id-list query does not. Updates depend on getHrpiEmrgcontact finding each stored record
 * first.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.utils.HrpiServiceOperateParam;

public class EmrgcontactRepository {
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hspm_emrgcontact");
    private static final HRBaseServiceHelper HRPI_EMRGCONTAC_SERVICE_HELPER = new HRBaseServiceHelper("hrpi_emrgcontact");

    private EmrgcontactRepository(){
    }
    public static EmrgcontactRepository getInstance(){
        return Holder.INSTANCE;
    }
    //code优化：初始化类时不会创建对象，只有当明确调用该类的getInstance()时仅此时创建并实例化INSTANCE，保证唯一且线程安全，且不需要加锁
    private static class Holder {
        static final EmrgcontactRepository INSTANCE = new EmrgcontactRepository();
    }
    public DynamicObject getEmrgcontact(Long emrgcontactId, String selectProperties){
        DynamicObject dbDy;
        // When selectProperties is null or empty, the whole object is loaded; otherwise only the
        // named fields come back.
        if (HRStringUtils.isEmpty(selectProperties)) {
            dbDy = SERVICE_HELPER.loadSingle(emrgcontactId);
        } else {
            dbDy = SERVICE_HELPER.queryOne(selectProperties, emrgcontactId);
        }
        // Throws KDBizException rather than returning null when the id has no row, for example
        // after deletion.
        if (HRObjectUtils.isEmpty(dbDy)) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已被删除。", "EmpproexpRepository_0", "hr-hspm-business", new Object[0]));
        } else {
            return dbDy;
        }
    }
    /**
     * Unknown ids are silently skipped, so the array can be shorter than pkIdList.
     */
    public DynamicObject[] queryByPkIdList(List<Long> pkIdList) {
        return SERVICE_HELPER.query(new QFilter[]{new QFilter("id", "in", pkIdList)});
    }
    public DynamicObject getHrpiEmrgcontact(Long emrgcontactId) {
        return getHrpiEmrgcontact(emrgcontactId, "");
    }
    public DynamicObject getHrpiEmrgcontact(Long emrgcontactId, String selectProperties) {
        DynamicObject dbDy;
        if (HRStringUtils.isEmpty(selectProperties)) {
            dbDy = HRPI_EMRGCONTAC_SERVICE_HELPER.loadSingle(emrgcontactId);
        } else {
            dbDy = HRPI_EMRGCONTAC_SERVICE_HELPER.queryOne(selectProperties, emrgcontactId);
        }
        if (HRObjectUtils.isEmpty(dbDy)) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已被删除。", "EmpproexpRepository_0", "hr-hspm-business", new Object[0]));
        } else {
            return dbDy;
        }
    }

    public DynamicObject[] queryHrpiEmrgcontactForPerChg(List<Long> pkIdList) {
        QFilter idFilter = new QFilter("id", "in", pkIdList);
        DynamicObject[] dynamicObjects =  HRPI_EMRGCONTAC_SERVICE_HELPER
                .query("id,person,boid,sourcevid", idFilter.toArray());
        // Raises KDBizException only when none of the ids exist; a partial match returns just the
        // rows found.
        if (HRObjectUtils.isEmpty(dynamicObjects) || dynamicObjects.length == 0) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已被删除。", "EmpproexpRepository_0", "hr-hspm-business", new Object[0]));
        }
        return dynamicObjects;
    }
    public DynamicObjectCollection getInvokeSaveByEmrgcontact(DynamicObject dataEntity) {
        return getInvokeSaveByEmrgcontact(new DynamicObject[]{dataEntity});
    }

    /**
     * One collection is shared by all getInvokeSave calls and returned, so the output for every
     * input entity lands in the same collection.
     */
    public DynamicObjectCollection getInvokeSaveByEmrgcontact(DynamicObject[] dataEntities) {
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        for (DynamicObject dataEntity : dataEntities) {
            HrpiServiceOperateParam.getInvokeSave(HRPI_EMRGCONTAC_SERVICE_HELPER, dataEntity,
                dynamicObjectCollection);
        }
        return dynamicObjectCollection;
    }

    /**
     * Puts the single id and entity into a map and reuses the batch update method.
     */
    public DynamicObjectCollection getInvokeUpdateByEmrgcontact(Long pkId, DynamicObject dataEntity) {
        Map<Long,DynamicObject> dataEntityMap = new HashMap<>(16);
        dataEntityMap.put(pkId,dataEntity);
        return getInvokeUpdateByEmrgcontact(dataEntityMap);
    }

    /**
     * For each entry, the current hrpi record is loaded by key and passed with the new entity to
     * getInvokeUpdate. One unknown key throws and stops the loop, so no collection is returned.
     * Iteration follows HashMap order.
     */
    public DynamicObjectCollection getInvokeUpdateByEmrgcontact(Map<Long, DynamicObject> dataEntityMap) {
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        for (Map.Entry<Long, DynamicObject> entry : dataEntityMap.entrySet()) {
            Long pkId = entry.getKey();
            DynamicObject dataEntity = entry.getValue();
            DynamicObject dbDy = getHrpiEmrgcontact(pkId);
            HrpiServiceOperateParam.getInvokeUpdate(HRPI_EMRGCONTAC_SERVICE_HELPER, dataEntity, dbDy, dynamicObjectCollection);
        }
        return dynamicObjectCollection;
    }

    /**
     * Fills the result index by index, so result i always comes from input i; zero inputs give an
     * empty array.
     */
    public DynamicObject[] getImportSaveByEmrgcontact(DynamicObject[] dataEntities) {
        DynamicObject[] importSaveDys = new DynamicObject[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            importSaveDys[i] = HrpiServiceOperateParam.getSaveDy(HRPI_EMRGCONTAC_SERVICE_HELPER, dataEntities[i]);
        }
        return importSaveDys;
    }
}
