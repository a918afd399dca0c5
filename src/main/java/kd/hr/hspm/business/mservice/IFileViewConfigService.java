/*
 * Declares the hspm service that answers the view configuration of a personnel file, looked up
 * either by the file or by the configuration's id, for the PC or the mobile client.
 */
package kd.hr.hspm.business.mservice;

import java.util.Map;

/**
 * 档案查看配置服务（app hspm 的微服务 IFileViewConfigService）
 */
public interface IFileViewConfigService {

    /**
     * 按档案取其档案查看配置
     *
     * @param param fileId 档案ID，employeeself 0:PC 1:移动端，getconfigid 为1时只取配置ID
     * @return success、message、data
     */
    Map<String, Object> getFileViewByFileId(Map<String, Object> param);

    /**
     * 按配置ID取档案查看配置
     *
     * @param param configId 配置ID，employeeself 0:PC 1:移动端
     * @return success、message、data
     */
    Map<String, Object> getFileViewById(Map<String, Object> param);
}
