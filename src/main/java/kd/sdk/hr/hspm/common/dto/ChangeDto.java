/*
 * One field of a change record: its name and key and the display values before and after the
 * change.
 */
package kd.sdk.hr.hspm.common.dto;

import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;

/**
 * 变更记录中一个字段的变化：字段名称、标识及变更前后的显示值(按字段类型得出)
 */
public class ChangeDto {

    private final String name;
    private final String fieldKey;
    private String beforeValue;
    private String afterValue;

    public ChangeDto(String name, FieldTypeEnum fieldType, String fieldKey) {
        this.name = name;
        this.fieldKey = fieldKey;
    }

    public String getName() {
        return name;
    }

    public String getFieldKey() {
        return fieldKey;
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
}
