/*
 * Calculations of the personnel file: the years between two dates (days / 365 at a given scale,
 * zero when a date is missing) and the scale of an entity's decimal field.
 */
package kd.sdk.hr.hspm.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.DecimalProp;

/**
 * 人员档案业务计算工具
 */
public final class BusinessUtils {

    private static final BigDecimal DAYS_OF_YEAR = new BigDecimal("365");

    private BusinessUtils() {
    }

    /**
     * 计算两个日期相差的年数（按天数/365），保留scale位小数；开始日期为空时为0
     *
     * @param endDate   结束日期
     * @param startDate 开始日期
     * @param scale     小数位数
     */
    public static BigDecimal calcYearsDiff(Date endDate, Date startDate, int scale) {
        if (endDate == null || startDate == null) {
            return BigDecimal.ZERO.setScale(scale, RoundingMode.HALF_UP);
        }
        long days = TimeUnit.MILLISECONDS.toDays(endDate.getTime() - startDate.getTime());
        return new BigDecimal(days).divide(DAYS_OF_YEAR, scale, RoundingMode.HALF_UP);
    }

    /**
     * 获取实体小数字段的精度
     *
     * @param entityName 实体编码
     * @param fieldName  字段
     */
    public static int getFieldScale(String entityName, String fieldName) {
        IDataEntityProperty property = EntityMetadataCache.getDataEntityType(entityName).getAllFields().get(fieldName);
        return property instanceof DecimalProp ? ((DecimalProp) property).getScale() : 2;
    }
}
