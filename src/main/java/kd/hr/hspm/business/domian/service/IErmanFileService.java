/*
 * Declares the person-file lookups by person ids, file ids or org-relation maps, plus a bulk
 * history-version change keyed by id; results come back as maps or data objects.
 */
package kd.hr.hspm.business.domian.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public interface IErmanFileService {

    List<Map<String, Object>> listErmanFileInfos(List<Long> personIds);

    List<Map<String, Object>> listErmanFileRelationInfos(List<Long> ermanIds);

    DynamicObject[] getErmanFileIdByEmporgRel(List<Map<String, Object>> emporgRels);

    DynamicObject[] getAllErmanFileIdByEmporgRel(List<Map<String, Object>> emporgRels);

    Map<String, Object> hisVersionChange(Map<Long, Map<String, Object>> params);

}
