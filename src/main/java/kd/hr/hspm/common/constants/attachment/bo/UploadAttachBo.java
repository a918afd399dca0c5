/*
 * One attachment of a batch upload: the record, entity and panel (or picture field) it goes to,
 * the attachment type and its parent it is filed under, the personnel file it belongs to, and the
 * uploaded file's details.
 */
package kd.hr.hspm.common.constants.attachment.bo;

import java.io.Serializable;
import java.util.Map;

/**
 * 批量上传的一个附件：上传到 entity 的 dataId 记录的附件面板（图片时为图片字段）attachName 上，
 * 并以附件类型 attachTypeId（上级 parentId）登记到人员档案 ermanfileId 的附件管理中
 */
public class UploadAttachBo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 附件所属记录的id
     */
    private Long dataId;
    /**
     * 附件的uid，即 attachMap 中的 uid
     */
    private String uid;
    /**
     * 附件面板或图片字段的标识
     */
    private String attachName;
    /**
     * 附件所属记录的实体标识
     */
    private String entity;
    /**
     * 附件类型的唯一编码
     */
    private String uidNumber;
    /**
     * 人员档案的编号与姓名
     */
    private String number;
    private String name;
    private Long parentId;
    private Long attachTypeId;
    private Long ermanfileId;
    /**
     * 附件信息：url（临时文件地址）、name、uid、size、type
     */
    private Map<String, Object> attachMap;

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getUidNumber() {
        return uidNumber;
    }

    public void setUidNumber(String uidNumber) {
        this.uidNumber = uidNumber;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getAttachTypeId() {
        return attachTypeId;
    }

    public void setAttachTypeId(Long attachTypeId) {
        this.attachTypeId = attachTypeId;
    }

    public Long getErmanfileId() {
        return ermanfileId;
    }

    public void setErmanfileId(Long ermanfileId) {
        this.ermanfileId = ermanfileId;
    }

    public Map<String, Object> getAttachMap() {
        return attachMap;
    }

    public void setAttachMap(Map<String, Object> attachMap) {
        this.attachMap = attachMap;
    }
}
