/*
 * Resolves hspm_erfiletype ids for pairs of labor-relation type and position type given as
 * "labTypeId_posTypeId" strings. It builds one OR-joined filter covering every pair and runs a
 * single query limited to enabled types. It then indexes each returned type under every labor type
 * it holds, combined with its position type.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ErfiletypeRepository {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("hspm_erfiletype");

    private ErfiletypeRepository() {
    }

    public static ErfiletypeRepository getInstance() {
        return ErfiletypeRepository.Holder.INSTANCE;
    }

    private static class Holder {
        final static ErfiletypeRepository INSTANCE = new ErfiletypeRepository();
    }

    /**
     * 根据劳动关系类型和岗位类型获取档案类型
     *
     * @param labAndPosTypes 劳动关系_岗位类型
     */
    public Map<String, Long> getFileTypeByLabAndPosType(Collection<String> labAndPosTypes) {
        // An empty input returns an empty map without running any query.
        if (CollectionUtils.isEmpty(labAndPosTypes)) {
            return Maps.newHashMap();
        }
        QFilter enableFilter = new QFilter("enable", QCP.equals, "1");
        QFilter filter = null;
        for (String item : labAndPosTypes) {
            // Each item must hold an underscore with numeric text on both sides; otherwise
            // items[1] or Long.valueOf throws and the whole call fails.
            String[] items = item.split("_");
            Long labTypeId = Long.valueOf(items[0]);
            Long posTypeId = Long.valueOf(items[1]);
            QFilter labTypeFilter = new QFilter("laborreltypemul.fbasedataid", QCP.equals, labTypeId);
            QFilter posTypeFilter = new QFilter("postype", QCP.equals, posTypeId);
            QFilter labAndPosTypeFilter = labTypeFilter.and(posTypeFilter);
            // The first pair seeds the filter and each later pair is OR-joined onto it. For
            // example, "10_20" and "11_21" give (labor type 10 and postype 20) or (labor type 11
            // and postype 21).
            if (filter == null) {
                filter = labAndPosTypeFilter;
            } else {
                filter.or(labAndPosTypeFilter);
            }
        }
        // The enable condition sits in the filter array, so it is ANDed with the whole OR group.
        DynamicObject[] dys = SERVICE_HELPER.query("id,postype_id,laborreltype_id,laborreltypemul", new QFilter[]{filter, enableFilter});
        Map<String, Long> result = new HashMap<>(dys.length * 3);
        for (DynamicObject dy : dys) {
            MulBasedataDynamicObjectCollection labRelTypes = (MulBasedataDynamicObjectCollection) dy.getDynamicObjectCollection("laborreltypemul");
            String postypeIdStr = dy.getString("postype_id");
            long fileTypeId = dy.getLong("id"); // 类型
            // Emits one key per labor type on the record. A type with postype 20 and labor types
            // 10 and 30 yields both "10_20" and "30_20", even if only "10_20" was requested. If
            // two rows produce the same key, the later row overwrites the earlier one.
            labRelTypes.forEach(labRelType -> {
                String labTypeIdStr = labRelType.getString("fbasedataid.id");
                result.put(labTypeIdStr + "_" + postypeIdStr, fileTypeId);
            });
        }
        return result;
    }
}
