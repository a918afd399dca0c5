/*
 * Static helpers for person revision: a per-person revise mutex, a flag in the parent page cache,
 * creating or touching a revise record, display text for field values, and calls to the hrpi
 * revise-log service and unpacking of its results. The lock key is "per-" plus the person id under
 * the given entity, so doMutex and releaseMutex must be called with the same entity and person.
 * The two cache-flag methods likewise pair up on the "fromOperation" key.
 */
package kd.hr.hspm.business.revise.helper;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.MutexHelper;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.hr.HRServiceLengthCalculateHelper;
import kd.hr.hbp.common.util.HRInteDateTimeUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.constants.PersonReviseConstants;

public class PersonReviseHelper implements PersonReviseConstants {

    /**
     * 异动互斥锁
     *
     * @param personId   人员id
     * @param entityName 互斥锁实体名称
     */
    public static String doMutex(Long personId, String entityName) {
        //互斥申请
        StringBuilder errMsg = new StringBuilder();
        // Requests the lock keyed "per-" + personId, e.g. "per-1001", for the revise operation. If
        // refused, the message written into errMsg is returned; an empty string means the lock was
        // granted.
        if (!MutexHelper.require(entityName, "per-" + personId,
                "revise", true, errMsg)) {
            return errMsg.toString();
        } else {
            return "";
        }
    }

    /**
     * 异动互斥锁
     *
     * @param entityName 互斥锁实体名称
     * @param personId   人员id
     */
    public static String doMutex(BeforeDoOperationEventArgs args, Long personId, String entityName) {
        //互斥申请
        StringBuilder errMsg = new StringBuilder();
        // Uses the same lock as the other overload. A refusal also cancels the pending operation
        // through args, so callers need not check the returned text to stop it.
        if (!MutexHelper.require(entityName, "per-" + personId,
                "revise", true, errMsg)) {
            // 无法申请互斥锁时中断操作
            args.setCancel(true);
            return errMsg.toString();
        }
        return "";
    }

    /**
     * 释放互斥锁
     *
     * @param entityName 互斥锁实体名称
     * @param personId   人员id
     */
    public static void releaseMutex(String entityName, Long personId) {
        // The argument order differs from require: operation, then key. Entity and person must
        // match those used when locking.
        MutexHelper.release(entityName, "revise",
                "per-" + personId);
    }

    /**
     * 把打开新bo的标识放入上级页面中
     *
     * @param view 当前异动页面
     */
    public static void putNewBoFlagCacheToParentView(IFormView view) {
        // Requires a parent view; the value stays until removeNewBoFlagCacheToParentView clears
        // it.
        view.getParentView().getPageCache().put("fromOperation",
                "revisenewbo");
    }

    /**
     * 把打开新bo的标识从上级页面中删除
     *
     * @param view 当前异动页面
     */
    public static void removeNewBoFlagCacheToParentView(IFormView view) {
        view.getParentView().getPageCache().remove("fromOperation");
    }

    /**
     * 保存异动记录
     *
     * @param option
     */
    public static void saveReviseRecordDyn(OperateOption option) {
        // 获取异动记录id
        Long reviseRecordId = Long.valueOf(option.getVariableValue("reviserecordid"));
        // The option must carry reviserecordid and personid as numeric text; otherwise
        // Long.valueOf throws.
        Long personId = Long.valueOf(option.getVariableValue("personid"));
        String entityName = option.getVariableValue("entityname");
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_reviserecord");
        DynamicObject reviseRecordDyn = serviceHelper.loadDynamicObject(new QFilter("id", "=", reviseRecordId));
        Date date = new Date();
        // If no record has that id, one is created with the given id rather than a generated one.
        // It is stamped with the current user and one shared timestamp and flagged as not sent. An
        // existing record only has its modifier and modify time updated.
        if (Objects.isNull(reviseRecordDyn)) {
            DynamicObject newDyn = serviceHelper.generateEmptyDynamicObject();
            newDyn.set("id", reviseRecordId);
            newDyn.set("creator", RequestContext.get().getCurrUserId());
            newDyn.set("createtime", date);
            newDyn.set("modifier", RequestContext.get().getCurrUserId());
            newDyn.set("modifytime", date);
            newDyn.set("revisenumber", entityName);
            newDyn.set("recorddate", date);
            newDyn.set("issend", false);
            newDyn.set("person", personId);
            serviceHelper.save(new DynamicObject[]{newDyn});
        } else {
            reviseRecordDyn.set("modifier", RequestContext.get().getCurrUserId());
            reviseRecordDyn.set("modifytime", date);
            serviceHelper.save(new DynamicObject[]{reviseRecordDyn});
        }
    }

    /**
     * 根据属性名获取对应的值
     *
     * @param dyn      动态对象明细
     * @param prop     属性
     * @return 对应的值
     */
    public static String getDisplayValueByProp(DynamicObject dyn, IDataEntityProperty prop) {
        // Each branch formats one property kind. A branch that does not return falls through to
        // the raw string at the end, e.g. a boolean stored as neither true nor false.
        if (prop == null) {
            return null;
        }

        String propName = prop.getName();
        if (prop instanceof MuliLangTextProp) {
            // 多语言字段，获取所有的语言的值，拼起来
            ILocaleString val = dyn.getLocaleString(propName);
            Set<String> allStr = new HashSet<>(4);
            Set<String> mulLangType = new HashSet<>(4);
            mulLangType.addAll(val.keySet());
            for (String type : mulLangType) {
                if (StringUtils.equals("GLang", type)) {
                    continue;
                }
                String subVal = val.getOrDefault(type, "");
                allStr.add(subVal + "(" + type + ")");
            }
            return StringUtils.join(allStr.toArray(), ",");
        } else if (prop instanceof ComboProp) {
            ComboProp comboProp = (ComboProp) prop;
            if (dyn != null) {
                // Turns the stored combo value into its item text.
                return comboProp.getItemByName(dyn.getString(propName));
            }
        } else if (prop instanceof BasedataProp) {
            BasedataProp basedataProp = (BasedataProp) prop;
            if (dyn != null) {
                DynamicObject propValue = dyn.getDynamicObject(propName);
                if (propValue != null) {
                    // Shows the basedata's configured display property rather than its id.
                    return propValue.getString(basedataProp.getDisplayProp());
                }
            }
        } else if (prop instanceof MulBasedataProp) {
            // Joins each linked basedata's name with commas; an empty collection gives an empty
            // string.
            return dyn.getDynamicObjectCollection(prop).stream()
                    .map(dy -> dy.getString("fbasedataid.name"))
                    .collect(Collectors.joining(","));
        } else if (prop instanceof DateProp) {
            if (dyn != null) {
                // A null date gives null; otherwise the date is formatted by the field's own date
                // settings.
                if (dyn.getDate(propName) == null) {
                    return null;
                }
                return HRInteDateTimeUtil.formatDateByFieldProp((DateProp) prop, dyn.getDate(propName), 0L);
            }
        } else if (prop instanceof DateTimeProp) {
            if (dyn != null) {
                if (dyn.getDate(propName) == null) {
                    return null;
                }
                return HRInteDateTimeUtil.formatDateByFieldProp((DateTimeProp) prop, dyn.getDate(propName), 0L);
            }
        } else if (prop instanceof IntegerProp) {
            if (dyn != null) {
                return dyn.getString(propName);
            }
        } else if (prop instanceof BooleanProp) {
            String flag = dyn.getString(propName);
            if (HRStringUtils.equals("true", flag)) {
                return ResManager.loadKDString("是", "PersonReviseHelper_0", "hr-hspm-business", new Object[0]);
            } else if (HRStringUtils.equals("false", flag)) {
                return ResManager.loadKDString("否", "PersonReviseHelper_1", "hr-hspm-business", new Object[0]);
            }
        } else if (prop instanceof DecimalProp) {
            if (dyn != null) {
                // Other decimals are cut to one digit after the point, not rounded. In "12.3456"
                // the point is at 2, so substring(0, 4) gives "12.3"; "12" has no point and stays.
                if (!HRStringUtils.equals("servicelength", prop.getName())) {
                    String text = dyn.getString(propName);
                    return text.lastIndexOf(".") < 0 ? text : text.substring(0, text.lastIndexOf(".") + 2);
                }
                // servicelength is recomputed on this object before it is read, overwriting the
                // stored value. It is then cut in the same way.
                HRServiceLengthCalculateHelper.calcServiceLength4EmpentrelDys(Collections.singletonList(dyn));
                BigDecimal serviceLength = dyn.getBigDecimal("servicelength");
                if (serviceLength != null) {
                    return String.valueOf(serviceLength).substring(0, dyn.getString(propName).lastIndexOf(".") + 2);
                }
            }
        }
        // Fallback for other property kinds and for branches above that found nothing to format.
        if (dyn != null) {
            return dyn.getString(propName);
        }
        return null;
    }

    public static Map<Long, String> queryAbstractByIdList(String reviseLogEntityNum, List<Long> reviseLogIdList) {
        // Remote call to the hrpi revise-log service. The result is cast unchecked to a map from
        // log id to abstract text.
        return (Map<Long, String>) DispatchServiceHelper.invokeBizService("hrmp",
                "hrpi", "IHRPIReviseLogService",
                "queryAbstractByIdList", new Object[]{reviseLogEntityNum, reviseLogIdList});
    }

    public static DynamicObject generateLogDetailDyn(String logEntityName, Long reviseLogId) {
        // Calls the same service to build a log-detail object for the given log entity and log id.
        return (DynamicObject) DispatchServiceHelper.invokeBizService("hrmp",
                "hrpi", "IHRPIReviseLogService",
                "generateLogDetailDynByEntityAndLogId", new Object[]{logEntityName, reviseLogId});
    }

    /**
     * 解析日志服务返回的变动内容数据
     *
     * @param result             服务调用返回结果
     * @param targetEntityNumber 目标实体标识
     * @return 指定实体存的变动内容数据
     */
    public static DynamicObject[] analyzeReviseNewResultData(Map<String, Object> result, String targetEntityNumber) {
        // The expected shape is result.data as a list of maps, each with a data map holding
        // versionChangeRespDataList. The first entry whose entitynumber equals the target returns
        // its newDynamicObjects. targetEntityNumber must not be null.
        Object data = result.get("data");
        if (Objects.nonNull(data)) {
            for (Map<String, Object> datMap : (List<Map<String, Object>>) data) {
                Object dataResult = datMap.get("data");
                if (Objects.nonNull(dataResult)) {
                    Object versionChangeRespDataList = ((Map<String, Object>) dataResult).get("versionChangeRespDataList");
                    if (Objects.nonNull(versionChangeRespDataList)) {
                        for (Map<String, Object> versionChangeRespData : (List<Map<String, Object>>) versionChangeRespDataList) {
                            String entityNumber = (String) versionChangeRespData.get("entitynumber");
                            if (targetEntityNumber.equals(entityNumber)) {
                                return (DynamicObject[]) versionChangeRespData.get("newDynamicObjects");
                            }
                        }
                    }
                }
            }
        }
        // No match, or a missing level, gives an empty array, never null.
        return new DynamicObject[0];
    }

    /**
     * 解析日志服务返回的变动内容数据
     *
     * @param result             服务调用返回结果
     * @param targetEntityNumber 目标实体标识
     * @return 指定实体存的变动内容数据
     */
    public static DynamicObject[] analyzeReviseResultData(Map<String, Object> result, String targetEntityNumber) {
        Object data = result.get("data");
        if (Objects.nonNull(data)) {
            for (Map<String, Object> datMap : (List<Map<String, Object>>) data) {
                Object dataResult = datMap.get("data");
                if (Objects.nonNull(dataResult)) {
                    // Here entitynumber sits directly in each inner data map. A matching entry
                    // without hisVersionReviseDyns does not end the search; later entries are
                    // still checked.
                    String entityNumber = (String) ((Map<String, Object>) dataResult).get("entitynumber");
                    if (targetEntityNumber.equals(entityNumber)) {
                        Object hisVersionReviseDyns = ((Map<String, Object>) dataResult).get("hisVersionReviseDyns");
                        if (Objects.nonNull(hisVersionReviseDyns)) {
                            return (DynamicObject[]) hisVersionReviseDyns;
                        }
                    }
                }
            }
        }
        return new DynamicObject[0];
    }

}
