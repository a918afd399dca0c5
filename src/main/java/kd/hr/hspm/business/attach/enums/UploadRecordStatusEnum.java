/*
 * The statuses of an attachment upload record, the values of hspm_attachrecord.status: processing
 * while the upload task runs, completed once it has finished.
 */
package kd.hr.hspm.business.attach.enums;

/**
 * 附件上传记录状态：hspm_attachrecord.status 的取值
 */
public enum UploadRecordStatusEnum {
    PROCESSING("1"),
    COMPLETED("2");

    private final String code;

    UploadRecordStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
