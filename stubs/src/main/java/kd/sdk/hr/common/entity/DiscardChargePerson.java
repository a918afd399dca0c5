/*
 * Stand-in for the HR SDK's request to discard the charge that a work assignment holds in an org.
 */
package kd.sdk.hr.common.entity;

public class DiscardChargePerson {

    private Long depEmpId;
    private Long adminOrgId;
    private final boolean discard;

    public DiscardChargePerson(Long depEmpId, Long adminOrgId, boolean discard) {
        this.depEmpId = depEmpId;
        this.adminOrgId = adminOrgId;
        this.discard = discard;
    }

    public Long getDepEmpId() {
        return depEmpId;
    }

    public void setDepEmpId(Long depEmpId) {
        this.depEmpId = depEmpId;
    }

    public Long getAdminOrgId() {
        return adminOrgId;
    }

    public void setAdminOrgId(Long adminOrgId) {
        this.adminOrgId = adminOrgId;
    }

    public boolean isDiscard() {
        return discard;
    }
}
