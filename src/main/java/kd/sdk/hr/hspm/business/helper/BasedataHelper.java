/*
 * Stamps a data object before it is saved: creator and create time when they are still empty,
 * modifier and modify time every time; fields the entity lacks are skipped.
 */
package kd.sdk.hr.hspm.business.helper;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;

/**
 * 基础数据工具
 */
public class BasedataHelper {

    private BasedataHelper() {
    }

    /**
     * 初始化基础数据字段：创建人、创建时间(为空时)，修改人、修改时间(每次)；实体没有的字段跳过
     */
    public static void setInitData(DynamicObject dataEntity) {
        long userId = RequestContext.get().getCurrUserId();
        Date now = new Date();
        if (dataEntity.containsProperty("creator") && dataEntity.get("creator") == null) {
            dataEntity.set("creator", userId);
        }
        if (dataEntity.containsProperty("createtime") && dataEntity.get("createtime") == null) {
            dataEntity.set("createtime", now);
        }
        if (dataEntity.containsProperty("modifier")) {
            dataEntity.set("modifier", userId);
        }
        if (dataEntity.containsProperty("modifytime")) {
            dataEntity.set("modifytime", now);
        }
    }
}
