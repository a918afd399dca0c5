/*
 * Sends info-set data to the hrpi person service in one remote batch call. The varargs overload
 * wraps each non-empty collection as a hisDyns item and tags the request with caller hspm, the
 * all-or-nothing flag and a fresh event id. It then passes the request to the map overload, which
 * makes the call and returns the service's result map.
 */
package kd.hr.hspm.business.domian.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hspm.business.domian.service.IOutService;

public class OutServiceImpl implements IOutService {

    /**
     * 对外提供远程调用hrpi保存信息集的服务
     *
     * @param isMustAllSuccess 是否要求全部成功。true表示全部成功才能提交；false表示仅要求原子级别的成功。
     * @param collections 待保存的信息集数据，空集合会被跳过
     */
    @Override
    public Map<String, Object> saveBatch(boolean isMustAllSuccess, DynamicObjectCollection... collections) {
        Map<String, Object> paramMap = new HashMap<>(16);
        List<Map<String, Object>> datas = Lists.newArrayListWithExpectedSize(collections.length);
        for (int i = 0; i < collections.length; i++) {
            // Null or empty collections are skipped, so data can be shorter than the argument
            // list, or empty.
            if (!CollectionUtils.isEmpty(collections[i])) {
                Map<String, Object> item = Maps.newHashMapWithExpectedSize(1);
                item.put("hisDyns", collections[i]);
                datas.add(item);
            }
        }
        paramMap.put("data", datas);
        paramMap.put("caller", "hspm");
        paramMap.put("mustAllSuccess", isMustAllSuccess);
        // A new id is drawn for hrpi_event on every call, so two calls with identical data still
        // carry different event ids.
        Long eventId = ORM.create().genLongId("hrpi_event");
        paramMap.put("eventId", eventId);
        return saveBatch(paramMap);
    }

    /**
     * 对外提供远程调用hrpi保存信息集的服务
     */
    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> saveBatch(Map<String, Object> param) {
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonGenericService", "saveBatch", new Object[]{param});
    }

}
