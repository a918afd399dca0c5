/*
 * Stand-in for the organisation app's (haos) open service for administrative organisations: answers
 * from the versioned haos_adminorghr rows of the stand-in store.
 */
package kd.hr.hbp.business.openservicehelper.odc;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AdminOrgServiceHelper {

    private static final HRBaseServiceHelper ADMIN_ORG = new HRBaseServiceHelper("haos_adminorghr");

    /**
     * Per asked org (its boid, as a string): id, number and name of the version in effect on the date
     * (bsed on or before it, bsled empty or on or after it). Orgs with no such version are left out.
     */
    public static Map<String, Map<String, Object>> adminOrgInfoQuery(List<Long> orgIds, Date date) {
        QFilter effective = QFilter.isNull("bsed").or("bsed", "<=", date);
        QFilter notEnded = QFilter.isNull("bsled").or("bsled", ">=", date);
        Map<String, Map<String, Object>> result = new HashMap<>(orgIds.size());
        for (DynamicObject org : ADMIN_ORG.query("boid,number,name", new QFilter[]{new QFilter("boid", "in", orgIds), effective, notEnded})) {
            Map<String, Object> info = new HashMap<>(4);
            info.put("id", org.getLong("boid"));
            info.put("number", org.getString("number"));
            info.put("name", org.getString("name"));
            result.put(String.valueOf(org.getLong("boid")), info);
        }
        return result;
    }
}
