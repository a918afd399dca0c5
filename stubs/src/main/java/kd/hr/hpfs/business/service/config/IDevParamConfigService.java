/*
 * Stand-in for the HR file service's development/business parameters: one hpfs_devparam row per
 * business key holds its value.
 */
package kd.hr.hpfs.business.service.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IDevParamConfigService {

    static IDevParamConfigService getInstance() {
        return businessKey -> {
            DynamicObject row = new HRBaseServiceHelper("hpfs_devparam").queryOne("businessvalue",
                    new QFilter[]{new QFilter("businesskey", "=", businessKey)});
            return row == null ? null : row.getString("businessvalue");
        };
    }

    /** The stored value of the business key, or null when none is stored. */
    String queryBusinessValueByBusinessKey(String businessKey);
}
