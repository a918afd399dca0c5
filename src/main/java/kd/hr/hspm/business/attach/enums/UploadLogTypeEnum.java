/*
 * The log types of an attachment upload record, the values of hspm_attachrecord.logtype.
 */
package kd.hr.hspm.business.attach.enums;

/**
 * 附件记录日志类型：hspm_attachrecord.logtype 的取值
 */
public enum UploadLogTypeEnum {
    UPLOAD("1");

    private final String code;

    UploadLogTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
