/*
 * Declares the batch save for info-set data, taking either raw collections or a ready-built
 * parameter map.
 */
package kd.hr.hspm.business.domian.service;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IOutService {

    Map<String, Object> saveBatch(boolean isMustAllSuccess, DynamicObjectCollection... collections);

    Map<String, Object> saveBatch(Map<String, Object> param);

}
