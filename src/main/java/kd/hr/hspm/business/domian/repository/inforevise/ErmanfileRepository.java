/*
 * Reads archive employment records from hspm_ermanfile by depemp or by primary key, all through
 * one shared HRBaseServiceHelper. Depemp lookups AND the key with iscurrentversion, datastatus and
 * initstatus filters. They return either the current effective version or the historical versions
 * that are effective or invalidated. The primary-key lookup filters only by id and a
 * finished-initialization condition, and it runs inside
 * CachedLoadReferenceObjectManagerHelper.disabledCache.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.sdk.hr.hspm.business.helper.CachedLoadReferenceObjectManagerHelper;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * 档案任职信息
 */
public class ErmanfileRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hspm_ermanfile");

    private ErmanfileRepository() {
    }

    public static ErmanfileRepository getInstance() {
        return ErmanfileRepository.Holder.INSTANCE;
    }

    private static class Holder {
        final static ErmanfileRepository INSTANCE = new ErmanfileRepository();
    }

    /**
     * Batch form of queryCurrentVersionDataByDepempId that loads whole objects, not just id and
     * filetype, for every depemp in the list.
     */
    public DynamicObject[] queryCurrentVersionDataByDepempIds(List<Long> depempIds) {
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
     * Reads only id and filetype of the current effective record for one depemp through queryOne,
     * which returns a single object rather than an array.
     */
    public DynamicObject queryCurrentVersionDataByDepempId(Long depEmpId) {
        // 根据业务Id获取所有历史数据
        QFilter depEmpFilter = new QFilter("depemp", QCP.equals, depEmpId);
        // 当前版本
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "1");
        // 数据状态过滤-生效
        QFilter dataStatusFilter = new QFilter("datastatus", QCP.equals, EnumHisDataVersionStatus.EFFECTING.getStatus());
        // 初始化状态-完成
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return SERVICE_HELPER.queryOne("id, filetype", new QFilter[]{depEmpFilter, hisFilter, dataStatusFilter, initStatusFilter});
    }


    /**
     * Returns the historical versions of one depemp; the current version is excluded and both
     * effective and invalidated statuses pass.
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
     * Keyed on depemp despite the name. It matches only historical versions whose bsed and bsled
     * both equal the given dates exactly.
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

    public Map<String, Long> getErmanFileByEmployeeId(final Long employeeId) {
        // 根据员工id获取所有历史数据
        QFilter bsFilter = new QFilter("employee", QCP.equals, employeeId);
        // 过滤未生效历史版本
        QFilter hisFilter = new QFilter("iscurrentversion", QCP.equals, "0");
        // 数据状态过滤-生效或失效
        QFilter dataFilter = new QFilter("datastatus", QCP.in, Arrays.asList(EnumHisDataVersionStatus.EFFECTING.getStatus(), EnumHisDataVersionStatus.INVALIDED.getStatus()));
        //初始化状态-完成
        QFilter initStatusFilter = new QFilter("initstatus", QCP.equals, "2");
        return new HashMap<>();
    }

    public DynamicObject[] listErManFilesByPkId(List<Long> pkIds) {
        final QFilter qFilter = new QFilter("id", QCP.in, pkIds);
        // The lambda passed to disabledCache performs the load, and its result is returned. No
        // version or data-status filter is applied, so any record among the given ids that has
        // finished initializing is returned, whether current or historical.
        return CachedLoadReferenceObjectManagerHelper.disabledCache(() -> SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{qFilter, QFilterUtil.getInitStatusFinish()}));
    }
}
