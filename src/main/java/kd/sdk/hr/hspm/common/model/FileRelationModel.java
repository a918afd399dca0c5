/*
 * The relations shown in a personnel file's header: the person's superiors and the department
 * heads.
 */
package kd.sdk.hr.hspm.common.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 档案的上级与部门负责人信息
 */
public class FileRelationModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 上级
     */
    private List<Map<String, Object>> superList;

    /**
     * 部门负责人
     */
    private List<Map<String, Object>> depChargeInfoList;

    public List<Map<String, Object>> getSuperList() {
        return superList;
    }

    public void setSuperList(List<Map<String, Object>> superList) {
        this.superList = superList;
    }

    public List<Map<String, Object>> getDepChargeInfoList() {
        return depChargeInfoList;
    }

    public void setDepChargeInfoList(List<Map<String, Object>> depChargeInfoList) {
        this.depChargeInfoList = depChargeInfoList;
    }
}
