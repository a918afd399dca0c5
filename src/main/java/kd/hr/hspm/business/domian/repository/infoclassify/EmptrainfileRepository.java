/*
 * Reads emptrainfile records from hspm_emptrainfile and hrpi_emptrainfile through one shared
 * instance. It also prepares data for HrpiServiceOperateParam to save, update or import into the
 * hrpi entity. Single-record getters throw KDBizException when nothing is found, while the id-list
 * query does not. The update path reloads each stored hrpi record through getHrpiEmptrainfile, so
 * it fails whenever that lookup fails.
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

public class EmptrainfileRepository {
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hspm_emptrainfile");
    private static final HRBaseServiceHelper HRPI_EMPTRAINFILE_SERVICE_HELPER = new HRBaseServiceHelper("hrpi_emptrainfile");

    private EmptrainfileRepository(){
    }
    public static EmptrainfileRepository getInstance(){
        return Holder.INSTANCE;
    }
    //code优化：初始化类时不会创建对象，只有当明确调用该类的getInstance()时仅此时创建并实例化INSTANCE，保证唯一且线程安全，且不需要加锁
    private static class Holder {
        static final EmptrainfileRepository INSTANCE = new EmptrainfileRepository();
    }
    public DynamicObject getEmptrainfile(Long emptrainfileId, String selectProperties){
        DynamicObject dbDy;
        // A null or empty selectProperties loads the full object; otherwise only the listed fields
        // are read, so the result holds just those properties.
        if (HRStringUtils.isEmpty(selectProperties)) {
            dbDy = SERVICE_HELPER.loadSingle(emptrainfileId);
        } else {
            dbDy = SERVICE_HELPER.queryOne(selectProperties, emptrainfileId);
        }
        // A missing or deleted id ends in KDBizException instead of a null return, so callers need
        // no null check.
        if (HRObjectUtils.isEmpty(dbDy)) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已被删除。", "EmpproexpRepository_0", "hr-hspm-business", new Object[0]));
        } else {
            return dbDy;
        }
    }
    /**
     * Ids that match no row are simply absent from the result, and no exception is raised here,
     * unlike the getters.
     */
    public DynamicObject[] queryByPkIdList(List<Long> pkIdList) {
        return SERVICE_HELPER.query(new QFilter[]{new QFilter("id", "in", pkIdList)});
    }
    public DynamicObject getHrpiEmptrainfile(Long emptrainfileId) {
        return getHrpiEmptrainfile(emptrainfileId, "");
    }
    public DynamicObject getHrpiEmptrainfile(Long emptrainfileId, String selectProperties) {
        DynamicObject dbDy;
        if (HRStringUtils.isEmpty(selectProperties)) {
            dbDy = HRPI_EMPTRAINFILE_SERVICE_HELPER.loadSingle(emptrainfileId);
        } else {
            dbDy = HRPI_EMPTRAINFILE_SERVICE_HELPER.queryOne(selectProperties, emptrainfileId);
        }
        if (HRObjectUtils.isEmpty(dbDy)) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已被删除。", "EmpproexpRepository_0", "hr-hspm-business", new Object[0]));
        } else {
            return dbDy;
        }
    }

    public DynamicObject[] queryHrpiEmptrainfileForPerChg(List<Long> pkIdList) {
        QFilter idFilter = new QFilter("id", "in", pkIdList);
        DynamicObject[] dynamicObjects =  HRPI_EMPTRAINFILE_SERVICE_HELPER
                .query("id,person,boid,sourcevid", idFilter.toArray());
        // Throws only when no id matched at all; if just some ids are missing, the rows that exist
        // are returned without error.
        if (HRObjectUtils.isEmpty(dynamicObjects) || dynamicObjects.length == 0) {
            throw new KDBizException(ResManager.loadKDString("数据不存在或已被删除。", "EmpproexpRepository_0", "hr-hspm-business", new Object[0]));
        }
        return dynamicObjects;
    }
    public DynamicObjectCollection getInvokeSaveByEmptrainfile(DynamicObject dataEntity) {
        return getInvokeSaveByEmptrainfile(new DynamicObject[]{dataEntity});
    }

    /**
     * The same collection is passed to getInvokeSave for every entity and then returned, so
     * whatever each call adds for every entity ends up in one collection.
     */
    public DynamicObjectCollection getInvokeSaveByEmptrainfile(DynamicObject[] dataEntities) {
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        for (DynamicObject dataEntity : dataEntities) {
            HrpiServiceOperateParam.getInvokeSave(HRPI_EMPTRAINFILE_SERVICE_HELPER, dataEntity,
                dynamicObjectCollection);
        }
        return dynamicObjectCollection;
    }

    /**
     * Wraps the single pair in a map so single and batch updates share one path.
     */
    public DynamicObjectCollection getInvokeUpdateByEmptrainfile(Long pkId, DynamicObject dataEntity) {
        Map<Long,DynamicObject> dataEntityMap = new HashMap<>(16);
        dataEntityMap.put(pkId,dataEntity);
        return getInvokeUpdateByEmptrainfile(dataEntityMap);
    }

    /**
     * Each key's stored hrpi record is reloaded before it is passed with the new data to
     * getInvokeUpdate. A key with no record throws and abandons the whole batch. Entries are
     * visited in HashMap order, not insertion order.
     */
    public DynamicObjectCollection getInvokeUpdateByEmptrainfile(Map<Long, DynamicObject> dataEntityMap) {
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        for (Map.Entry<Long, DynamicObject> entry : dataEntityMap.entrySet()) {
            Long pkId = entry.getKey();
            DynamicObject dataEntity = entry.getValue();
            DynamicObject dbDy = getHrpiEmptrainfile(pkId);
            HrpiServiceOperateParam.getInvokeUpdate(HRPI_EMPTRAINFILE_SERVICE_HELPER, dataEntity, dbDy, dynamicObjectCollection);
        }
        return dynamicObjectCollection;
    }

    /**
     * The result has the input's length and positions, holding one getSaveDy result per entity; an
     * empty input yields an empty array.
     */
    public DynamicObject[] getImportSaveByEmptrainfile(DynamicObject[] dataEntities) {
        DynamicObject[] importSaveDys = new DynamicObject[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            importSaveDys[i] = HrpiServiceOperateParam.getSaveDy(HRPI_EMPTRAINFILE_SERVICE_HELPER, dataEntities[i]);
        }
        return importSaveDys;
    }
}
