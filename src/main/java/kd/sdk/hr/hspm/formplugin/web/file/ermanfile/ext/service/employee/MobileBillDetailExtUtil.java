/*
 * The extension point of the mobile change-record detail, where an extension may rewrite a
 * field's display values; with no extension registered the values stay as they are.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.employee;

import kd.sdk.hr.hspm.common.ext.file.EmployeeChangeRecordFieldDTO;

/**
 * 移动端变更记录明细的扩展点
 */
public final class MobileBillDetailExtUtil {

    private MobileBillDetailExtUtil() {
    }

    /**
     * 调整一个字段变更前后的显示值；本模块未注册扩展，显示值保持原样
     */
    public static void modifyChangeRecordDetail(EmployeeChangeRecordFieldDTO fieldDTO) {
        // 标准产品不改写显示值
    }
}
