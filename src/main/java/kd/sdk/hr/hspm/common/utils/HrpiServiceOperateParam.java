/*
 * Builds the data handed to the person-information service from a form's data: a new stamped
 * object for a save, or the stored object overwritten (its key kept) for an update.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.sdk.hr.hspm.business.helper.BasedataHelper;

/**
 * 构建调用人员信息服务的参数：由人员档案表单数据生成人员信息实体数据
 */
public class HrpiServiceOperateParam {

    private HrpiServiceOperateParam() {
    }

    /**
     * 新增：按表单数据生成一条人员信息实体数据，加入集合
     */
    public static void getInvokeSave(HRBaseServiceHelper serviceHelper, DynamicObject dataEntity,
                                     DynamicObjectCollection dynamicObjectCollection) {
        dynamicObjectCollection.add(getSaveDy(serviceHelper, dataEntity));
    }

    /**
     * 修改：表单数据覆盖到库中数据上(主键不变)，加入集合
     */
    public static void getInvokeUpdate(HRBaseServiceHelper serviceHelper, DynamicObject dataEntity, DynamicObject dbDy,
                                       DynamicObjectCollection dynamicObjectCollection) {
        Object pkId = dbDy.getPkValue();
        HRDynamicObjectUtils.copy(dataEntity, dbDy);
        dbDy.set("id", pkId);
        BasedataHelper.setInitData(dbDy);
        dynamicObjectCollection.add(dbDy);
    }

    /**
     * 按表单数据生成一条人员信息实体数据
     */
    public static DynamicObject getSaveDy(HRBaseServiceHelper serviceHelper, DynamicObject dataEntity) {
        DynamicObject saveDy = serviceHelper.generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(dataEntity, saveDy);
        BasedataHelper.setInitData(saveDy);
        return saveDy;
    }
}
