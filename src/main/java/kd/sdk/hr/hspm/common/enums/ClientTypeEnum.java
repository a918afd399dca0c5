/*
 * The client types of a view configuration, coded as employeeself: 0 for PC, 1 for mobile.
 */
package kd.sdk.hr.hspm.common.enums;

/**
 * 多视图配置的客户端类型，编码同 employeeself：0 电脑端，1 移动端
 */
public enum ClientTypeEnum {
    PC("0"),
    MOBILE("1");

    private final String code;

    ClientTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
