/*
 * Defines certificate recognition through external algorithm services: distinguishOcrImage sends a
 * base64 image and its certificate type to a named model service, and detectFaceImage detects a
 * face from a file path, both returning an AlgoResultData; getInstance resolves the implementation
 * through ServiceFactory.
 */
package kd.hr.hspm.business.mservice;

import kd.hr.hspm.business.ServiceFactory;
import kd.hr.hspm.common.entity.ocr.AlgoResultData;
import kd.sdk.annotation.SdkDeprecated;

public interface IHspmOcrService {
    @SdkDeprecated
    static IHspmOcrService getInstance() {
        return (IHspmOcrService)ServiceFactory.getService(IHspmOcrService.class);
    }

    /**
     * 外部识别ocr证件
     *
     * @param certImageStr 证件base64格式
     * @param certType 证件类别
     * @param apiName 模型服务名称
     * @return AlgoResultData算法识别结果
     */
    AlgoResultData distinguishOcrImage(String certImageStr, String certType, String apiName);

    /**
     * 外部识别证件面部
     *
     * @param fileAbsoluteUrl 文件绝对路径
     * @return AlgoResultData算法识别结果
     *
     */
    @SdkDeprecated
    AlgoResultData detectFaceImage(String fileAbsoluteUrl);

}
