/*
 * Reads hrpi_attachrevisecon records for one entity number through a single shared
 * HRBaseServiceHelper, reached via a lazily created singleton. The query filters on entry status
 * "1" and, optionally, on a list of new field type ids.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AttachreviseconRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_attachrevisecon");

    private AttachreviseconRepository() {
    }

    /**
     * The JVM runs Holder's initializer once, on the first call here, so every caller shares one
     * instance without any locking.
     */
    public static AttachreviseconRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final AttachreviseconRepository INSTANCE = new AttachreviseconRepository();
    }

    public DynamicObject[] getAttachrevisecon(String entitymeta,List<Long> newfieldtypeIds){
        QFilter filter = new QFilter("entitymeta.number", QCP.equals, entitymeta);
        filter.and(new QFilter("entryentity.datastatus",QCP.equals,"1"));
        // An empty newfieldtypeIds adds no type condition, so every matching entry qualifies. A
        // null list throws at isEmpty. filter.and appends onto filter itself, which is why its
        // return value is not kept.
        if(!newfieldtypeIds.isEmpty()){
            filter.and(new QFilter("entryentity.newfieldtype",QCP.in,newfieldtypeIds));
        }
        return SERVICE_HELPER.query("id,entitymeta,entryentity.fieldtag,entryentity.datastatus,entryentity.newfieldtype", new QFilter[]{filter});
    }
}
