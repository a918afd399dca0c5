/*
 * Stand-in for the person information app's (hrpi) person service IHRPIPersonService, a small
 * replacement over the stand-in store: the person of the login user is the current row of the
 * user-person relation (hrpi_personuserrel) for the request context's user.
 */
package kd.hr.hrpi.mservice;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRPIPersonService {

    /** {success, data: {person: id}}; data is empty when the user has no person. */
    public Map<String, Object> getPersonModelId() {
        QFilter filter = new QFilter("user", "=", RequestContext.get().getCurrUserId())
                .and(new QFilter("iscurrentversion", "=", "1"));
        DynamicObject rel = new HRBaseServiceHelper("hrpi_personuserrel").queryOne("person", new QFilter[]{filter});
        Map<String, Object> data = new HashMap<>(1);
        if (rel != null) {
            data.put("person", rel.getLong("person"));
        }
        Map<String, Object> result = new HashMap<>(2);
        result.put("success", Boolean.TRUE);
        result.put("data", data);
        return result;
    }
}
