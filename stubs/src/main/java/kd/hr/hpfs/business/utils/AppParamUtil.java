/*
 * Stand-in for the HR file service's reader of app parameters. The parameters of an app for an org
 * are stored as one bos_appparam row whose params column holds them as JSON, so a value reads back
 * with its type (true as Boolean, "true" as String).
 */
package kd.hr.hpfs.business.utils;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hpfs.common.enums.AppParamEnum;

public final class AppParamUtil {

    private AppParamUtil() {
    }

    /** The parameter's value for the org, or null when the org has no parameters or not this one. */
    public static Object getAppParam(AppParamEnum appParam, long orgId, String paramKey) {
        DynamicObject row = new HRBaseServiceHelper("bos_appparam").queryOne("params", new QFilter[]{
                new QFilter("app", "=", appParam.getAppNumber()), new QFilter("org", "=", orgId)});
        return row == null ? null : JSON.parseObject(row.getString("params")).get(paramKey);
    }
}
