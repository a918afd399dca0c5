/*
 * One field of a change-record detail handed to the extension point: its key and the display
 * values before and after the change, which the extension may rewrite.
 */
package kd.sdk.hr.hspm.common.ext.file;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 变更记录字段扩展参数：变更前后的显示值(由变更前后的数据得出)，扩展可改写显示值
 */
public class EmployeeChangeRecordFieldDTO {

    private String beforeValue;
    private String afterValue;
    private final String field;

    public EmployeeChangeRecordFieldDTO(DynamicObject before, DynamicObject after, String beforeValue,
                                        String afterValue, String field) {
        this.beforeValue = beforeValue;
        this.afterValue = afterValue;
        this.field = field;
    }

    public String getBeforeValue() {
        return beforeValue;
    }

    public void setBeforeValue(String beforeValue) {
        this.beforeValue = beforeValue;
    }

    public String getAfterValue() {
        return afterValue;
    }

    public void setAfterValue(String afterValue) {
        this.afterValue = afterValue;
    }

    public String getField() {
        return field;
    }
}
