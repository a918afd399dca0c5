/*
 * Looks up message publisher entries in hrcs_msgpublisher, either by a list of primary keys or by
 * number. All lookups go through one shared helper held by a lazily created singleton.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 消息注册表
 */
public class MsgPublisherRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrcs_msgpublisher");

    private MsgPublisherRepository() {
    }

    public static MsgPublisherRepository getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * Loaded on the first getInstance call, so the single instance is built lazily and only once.
     */
    private static class Holder {
        static final MsgPublisherRepository INSTANCE = new MsgPublisherRepository();
    }

    public DynamicObject[] loadByPkIdList(List<Long> pkIdList) {
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("id", QCP.in, pkIdList)});
    }

    public DynamicObject loadByNum(String number) {
        // Returns one object, not an array, so a caller expecting several entries for a number
        // gets only one.
        return SERVICE_HELPER.loadDynamicObject(new QFilter[]{new QFilter("number", QCP.equals, number)});
    }

}
