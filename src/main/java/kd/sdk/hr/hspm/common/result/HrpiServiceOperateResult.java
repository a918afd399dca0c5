/*
 * The result of a call to the person-information service: success, message and the ids of the
 * rows it created, in the order they were sent, plus whether fields synced to the system user
 * changed.
 */
package kd.sdk.hr.hspm.common.result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 人员信息服务操作结果：是否成功、提示信息、本次新建数据的主键(按提交顺序)
 */
public class HrpiServiceOperateResult {

    private final boolean success;

    private final String message;

    /**
     * Never null when built by either factory: a missing newIds becomes an empty list.
     */
    private final List<Long> dataMapForIds;

    private boolean syncFlag;

    /**
     * Starts empty; the setter replaces the list rather than adding to it.
     */
    private List<Long> syncPersonIdList = new ArrayList<>();

    private HrpiServiceOperateResult(boolean success, String message, List<Long> dataMapForIds) {
        this.success = success;
        this.message = message;
        this.dataMapForIds = dataMapForIds;
    }

    /**
     * 由人员信息服务返回的结果构建：success、message、newIds
     */
    @SuppressWarnings("unchecked")
    public static HrpiServiceOperateResult build(Map<String, Object> resultMap) {
        // A missing reply counts as failure with no message and no ids.
        if (resultMap == null) {
            return build(Boolean.FALSE, null);
        }
        // The cast is unchecked; the list's elements are not verified here.
        List<Long> newIds = (List<Long>) resultMap.get("newIds");
        // Success only when the reply holds Boolean.TRUE; a missing key, false or a string "true"
        // all give failure.
        return new HrpiServiceOperateResult(Boolean.TRUE.equals(resultMap.get("success")), (String) resultMap.get("message"),
                newIds == null ? new ArrayList<>() : newIds);
    }

    public static HrpiServiceOperateResult build(Boolean success, String message) {
        // A null success also counts as failure.
        return new HrpiServiceOperateResult(Boolean.TRUE.equals(success), message, new ArrayList<>());
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 本次新建数据的主键，顺序与提交顺序一致
     */
    public List<Long> getDataMapForIds() {
        return dataMapForIds;
    }

    /**
     * 同步字段(如同步至系统用户的字段)是否变更
     */
    public boolean isSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    public void setSyncPersonIdList(List<Long> syncPersonIdList) {
        this.syncPersonIdList = syncPersonIdList;
    }
}
