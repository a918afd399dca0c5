/*
 * Queues the changes written to person information as hpfs_chgexternalrecord rows, one per data
 * object: change type, person, entity, form, data id and the data as JSON, with the data before
 * the change where the caller has it. The batch insert-or-update message takes the new ids from
 * the service's result.
 */
package kd.sdk.hr.hspm.business.helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

/**
 * 人员档案变动记录队列：每次写入人员信息成功后，把写入的数据作为一条变动记录排入人员档案变动(hpfs)的队列
 */
public class HpfsChgexternalrecordQueueHelper {

    /**
     * Every change record built by this helper is written to hpfs_chgexternalrecord through this
     * helper, one saveOne call per record.
     */
    private static final HRBaseServiceHelper QUEUE_HELPER = new HRBaseServiceHelper("hpfs_chgexternalrecord");

    /**
     * INSERT, UPDATE and DELETE are the values stored in the record's changetype field.
     */
    private static final String INSERT = "insert";

    private static final String UPDATE = "update";

    private static final String DELETE = "delete";

    private HpfsChgexternalrecordQueueHelper() {
    }

    /**
     * 非时序历史数据新增消息
     */
    public static void sendHisNonLineInsertMsg(DynamicObject dataEntity, String sourceKey, String formKey) {
        // The person id comes from the entity's own person property, or is 0 when the entity has
        // none, and no before data is recorded.
        queue(INSERT, personOf(dataEntity), dataEntity, null, sourceKey, formKey);
    }

    /**
     * 非时序历史数据修改消息
     */
    public static void sendHisNonLineUpdateMsg(DynamicObject dataEntity, String sourceKey, String formKey) {
        queue(UPDATE, personOf(dataEntity), dataEntity, null, sourceKey, formKey);
    }

    /**
     * 非时序历史数据删除消息(批量)
     */
    public static void sendBatchHisNonLineDeleteMsg(DynamicObject[] dataEntities, String sourceKey, String formKey) {
        // Each entity in the array becomes its own record, saved one after another, and the data
        // logged is the entity as passed in.
        for (DynamicObject dataEntity : dataEntities) {
            queue(DELETE, personOf(dataEntity), dataEntity, null, sourceKey, formKey);
        }
    }

    /**
     * 非时序历史数据新增消息(批量)
     */
    public static void sendBatchHisNonLineInsertMsg(DynamicObject[] dataEntities, String sourceKey, String formKey) {
        for (DynamicObject dataEntity : dataEntities) {
            queue(INSERT, personOf(dataEntity), dataEntity, null, sourceKey, formKey);
        }
    }

    /**
     * 新增或修改消息(批量)：本次新建的数据(主键为空或在结果的新建主键中)为新增，依次取结果的新建主键；其余为修改
     */
    public static void sendBatchHisNonLineInsertOrUpdateMsg(long personId, Map<String, DynamicObjectCollection> paramMap,
                                                           HrpiServiceOperateResult operateResult, String formKey) {
        // New ids are handed out in the order of paramMap and of each collection, so they match
        // only if the result lists them in that same order. For example, with newIds [101, 102]
        // and rows whose ids are 0, 55 and 102, the first row is recorded as an insert with 101,
        // the second as an update with 55, and the third as an insert with 102.
        List<Long> newIds = operateResult.getDataMapForIds();
        int newIndex = 0;
        for (Map.Entry<String, DynamicObjectCollection> entry : paramMap.entrySet()) {
            for (DynamicObject dataEntity : entry.getValue()) {
                long pkId = dataEntity.getLong("id");
                // A row counts as new either because its id is 0 or because its id already appears
                // among the result's new ids.
                boolean isNew = pkId == 0L || newIds.contains(pkId);
                // Once the new ids run out, any further new rows keep their own id, which is 0 for
                // unsaved rows.
                if (isNew && newIndex < newIds.size()) {
                    pkId = newIds.get(newIndex++);
                }
                // The entry key is written as the entity number, and the person comes from the
                // argument, not from the row.
                queue(isNew ? INSERT : UPDATE, personId, pkId, dataEntity, null, entry.getKey(), formKey);
            }
        }
    }

    /**
     * 人员基本信息修改消息：时序属性记修改前数据，花名册按boid记原花名册数据
     */
    public static void sendCustomerHisNonLineUpdateMsgByPersoninfo(long personId, Map<String, DynamicObjectCollection> paramMap,
                                                                  DynamicObject pertspropBefore, Map<Long, DynamicObject> ermanFileDbMap,
                                                                  HrpiServiceOperateResult operateResult) {
        for (Map.Entry<String, DynamicObjectCollection> entry : paramMap.entrySet()) {
            String sourceKey = entry.getKey();
            for (DynamicObject dataEntity : entry.getValue()) {
                DynamicObject before = null;
                // A row takes pertspropBefore as its before data when the entry's key equals that
                // object's entity name. Otherwise a row with a boid property looks up its former
                // data in ermanFileDbMap, and a miss leaves the before data null.
                if (pertspropBefore != null && sourceKey.equals(pertspropBefore.getDataEntityType().getName())) {
                    before = pertspropBefore;
                } else if (dataEntity.containsProperty("boid")) {
                    before = ermanFileDbMap.get(dataEntity.getLong("boid"));
                }
                // The form key is written as null for these records.
                queue(UPDATE, personId, dataEntity, before, sourceKey, null);
            }
        }
    }

    private static long personOf(DynamicObject dataEntity) {
        // An entity without a person property gives 0 rather than throwing.
        return dataEntity.containsProperty("person") ? dataEntity.getLong("person") : 0L;
    }

    private static void queue(String changeType, long personId, DynamicObject dataEntity, DynamicObject before,
                              String sourceKey, String formKey) {
        // The record's data id is the entity's own id field.
        queue(changeType, personId, dataEntity.getLong("id"), dataEntity, before, sourceKey, formKey);
    }

    private static void queue(String changeType, long personId, long dataId, DynamicObject dataEntity, DynamicObject before,
                              String sourceKey, String formKey) {
        // A fresh empty record is generated and saved on each call, so records from a loop are
        // saved one at a time.
        DynamicObject record = QUEUE_HELPER.generateEmptyDynamicObject();
        record.set("changetype", changeType);
        record.set("person", personId);
        record.set("entitynumber", sourceKey);
        record.set("formkey", formKey);
        record.set("dataid", dataId);
        record.set("changedata", toJson(dataEntity));
        // beforedata stays null when no earlier state was supplied.
        record.set("beforedata", before == null ? null : toJson(before));
        record.set("createtime", new Date());
        QUEUE_HELPER.saveOne(record);
    }

    /**
     * 数据的字段值：基础数据记主键，分录记各行字段值
     */
    private static String toJson(DynamicObject dataEntity) {
        // fastjson serialises the map from toMap, so the JSON keys follow the order of the entity
        // type's properties.
        return JSON.toJSONString(toMap(dataEntity));
    }

    private static Map<String, Object> toMap(DynamicObject dataEntity) {
        Map<String, Object> values = new LinkedHashMap<>();
        // Every property of the entity type is visited in declared order, which the LinkedHashMap
        // keeps.
        for (IDataEntityProperty property : dataEntity.getDataEntityType().getProperties()) {
            Object value = dataEntity.get(property.getName());
            if (value instanceof DynamicObject) {
                // A referenced object is reduced to its primary key, so the JSON does not nest the
                // whole base data.
                value = ((DynamicObject) value).getPkValue();
            } else if (value instanceof DynamicObjectCollection) {
                List<Object> rows = new ArrayList<>();
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    // Multi-select rows, which have fbasedataid, shrink to the referenced id, and
                    // other entry rows recurse. For example, two selected references give a list
                    // of their two ids.
                    rows.add(row.containsProperty("fbasedataid") ? row.getLong("fbasedataid") : toMap(row));
                }
                value = rows;
            }
            values.put(property.getName(), value);
        }
        return values;
    }
}
