/*
 * Stand-in for the HR file service's list of app parameter groups, each kept under an app number.
 */
package kd.hr.hpfs.common.enums;

public enum AppParamEnum {
    COMMON("hpfs");

    private final String appNumber;

    AppParamEnum(String appNumber) {
        this.appNumber = appNumber;
    }

    public String getAppNumber() {
        return appNumber;
    }
}
