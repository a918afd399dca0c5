/*
 * Stand-in for the person-change SDK's person parameter builder: each charge-person call is handed
 * on at once to the person app's charge service (hrpi IHRPIChargeService), which keeps the stored
 * charge rows.
 */
package kd.sdk.hr.hpfs.utils;

import java.util.List;
import java.util.Map;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.sdk.hr.common.entity.DepEmpEntity;
import kd.sdk.hr.common.entity.DiscardChargePerson;

public class PersonParamsBuilder {

    public PersonParamsBuilder setChargePerson(List<DepEmpEntity> depEmpEntities) {
        return charge("setChargePerson", depEmpEntities);
    }

    /** Each map: id of the charge row, chargeperson (work assignment), adminorg, effdt, leffdt. */
    public PersonParamsBuilder updateChargePerson(List<Map<String, Object>> chargePersons) {
        return charge("updateChargePerson", chargePersons);
    }

    public PersonParamsBuilder discardChargePerson(List<DiscardChargePerson> discardChargePersons) {
        return charge("discardChargePerson", discardChargePersons);
    }

    private PersonParamsBuilder charge(String method, List<?> entries) {
        HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIChargeService", method, new Object[]{entries});
        return this;
    }
}
