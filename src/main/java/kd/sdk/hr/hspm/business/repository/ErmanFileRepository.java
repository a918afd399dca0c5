/*
 * Reads a person's personnel files from hspm_ermanfile: all current, effecting files, or the
 * single primary file that is also in business and fully initialised.
 */
package kd.sdk.hr.hspm.business.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * 人员档案(花名册)资源库
 */
public class ErmanFileRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hspm_ermanfile");

    private ErmanFileRepository() {
    }

    /**
     * 人员的档案：当前版本、生效中
     *
     * @param personId 人员ID
     */
    public static DynamicObject[] getErmanFile(long personId) {
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{new QFilter("person", "=", personId),
                QFilterUtil.getCurrentQf(), QFilterUtil.getDataStatusFilter()});
    }

    /**
     * 人员的主任职档案：当前版本、业务状态生效、生效中、初始化完成；没有时返回null
     *
     * @param personId 人员ID
     */
    public static DynamicObject getPrimaryErmanFile(long personId) {
        return SERVICE_HELPER.loadDynamicObject(new QFilter[]{new QFilter("person", "=", personId),
                new QFilter("empposrel.isprimary", "=", Boolean.TRUE), QFilterUtil.getCurrentQf(),
                new QFilter("businessstatus", "=", "1"), QFilterUtil.getDataStatusFilter(), QFilterUtil.getInitStatusFinish()});
    }
}
