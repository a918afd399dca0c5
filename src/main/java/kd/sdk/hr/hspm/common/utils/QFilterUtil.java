/*
 * The filters the personnel file uses everywhere: current version, effecting data and finished
 * initialisation. Each call gives a new filter that the caller may extend.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;

/**
 * 人员档案常用过滤条件；每次调用返回新的QFilter，调用方可在其上继续and/or
 */
public final class QFilterUtil {

    private QFilterUtil() {
    }

    /**
     * 当前版本
     */
    public static QFilter getCurrentQf() {
        return new QFilter("iscurrentversion", "=", "1");
    }

    /**
     * 生效中的数据
     */
    public static QFilter getDataStatusFilter() {
        return new QFilter("datastatus", "=", EnumHisDataVersionStatus.EFFECTING.getStatus());
    }

    /**
     * 初始化已完成的数据
     */
    public static QFilter getInitStatusFinish() {
        return new QFilter("initstatus", "=", "2");
    }
}
