/*
 * Reads organization-history versions from hrpi_emporgrelall, keyed by depemp or by boid, through
 * one shared HRBaseServiceHelper. Each method ANDs that key with filters on iscurrentversion,
 * datastatus and initstatus. Historical lookups take version "0" and accept effective or
 * invalidated status, while current lookups take version "1" and accept only effective status.
 * Every method loads whole objects rather than selected fields.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;

/**
 * 组织经历信息
 */
public class EmpposorgrelallRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hrpi_emporgrelall");

    private EmpposorgrelallRepository() {
    }

    /**
     * Holder idiom: the instance is built on the first call, exactly once, under the JVM
     * class-initialization guarantee.
     */
    public static EmpposorgrelallRepository getInstance() {
        return EmpposorgrelallRepository.Holder.INSTANCE;
    }

    private static class Holder {
        final static EmpposorgrelallRepository INSTANCE = new EmpposorgrelallRepository();
    }

    /**
     * The filter matches the depemp field, so the result is the historical versions linked to one
     * depemp id.
     */
    public DynamicObject[] queryEffectiveHisDataByDepempId(Long depempId) {
        // 根据业务Id获取所有历史数据
        QFilter depempFilter = new QFilter("depemp", QCP.equals, depempId);
        // 过滤未生效历史版本
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "0");
        // 数据状态过滤-生效或失效
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(EnumHisDataVersionStatus.EFFECTING.getStatus(), EnumHisDataVersionStatus.INVALIDED.getStatus()));
        // 初始化状态-完成
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{depempFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }

    /**
     * A boid whose current version is invalidated contributes no row, because only the effective
     * status passes.
     */
    public DynamicObject[] queryCurrentVersionDataByBoIds(List<Long> boId) {
        // 根据业务Id获取所有历史数据
        QFilter boidFilter = new QFilter("boid", QCP.in, boId);
        // 当前版本
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        // 数据状态过滤-生效
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, EnumHisDataVersionStatus.EFFECTING.getStatus());
        // 初始化状态-完成
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{boidFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }


    /**
     * Same filters as queryCurrentVersionDataByBoIds but keyed on depemp, so every current
     * effective record of each depemp is returned.
     */
    public DynamicObject[] queryCurrentVersionDataByDepemp(List<Long> depempIds) {
        // 根据业务Id获取所有历史数据
        QFilter depempFilter = new QFilter("depemp", QCP.in, depempIds);
        // 当前版本
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        // 数据状态过滤-生效
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, EnumHisDataVersionStatus.EFFECTING.getStatus());
        // 初始化状态-完成
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{depempFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }

    /**
     * Despite the name, this method keys on depemp, not boid. It returns only historical versions
     * whose bsed and bsled are exactly equal to the given dates, not versions whose range overlaps
     * them.
     */
    public DynamicObject[] queryHisDataByBoIdAndBsed(final Long depempId, final Date bsed, final Date bsled) {
        // 根据业务Id获取所有历史数据
        QFilter depempFilter = new QFilter("depemp", QCP.equals, depempId);
        // 根据生效日期、失效日期获取未生效历史版本
        QFilter bsedFilter = new QFilter("bsed", QCP.equals, bsed).and(new QFilter("bsled", QCP.equals, bsled));
        // 过滤未生效历史版本
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "0");
        // 数据状态过滤-生效或失效
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.in, Arrays.asList(EnumHisDataVersionStatus.EFFECTING.getStatus(), EnumHisDataVersionStatus.INVALIDED.getStatus()));
        // 初始化状态-完成
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{depempFilter, hisFilter, dataStatusFilter, initStatusFilter, bsedFilter});
    }
}
