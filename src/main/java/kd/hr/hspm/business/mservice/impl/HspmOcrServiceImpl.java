/*
 * Sends a certificate image, or a picture for face detection, to the algorithm service and wraps
 * its answer in an AlgoResultData: whether the call succeeded, its message and the fields it
 * recognised.
 */
package kd.hr.hspm.business.mservice.impl;

import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hspm.business.mservice.IHspmOcrService;
import kd.hr.hspm.common.entity.ocr.AlgoResultData;

/**
 * 证件识别：把证件图片（或文件）交给算法服务，返回算法服务识别出的内容
 */
public class HspmOcrServiceImpl implements IHspmOcrService {

    private static final Log LOGGER = LogFactory.getLog(HspmOcrServiceImpl.class);

    /**
     * 人脸检测的模型服务名称
     */
    private static final String FACE_DETECT_API = "facedetect";

    @Override
    public AlgoResultData distinguishOcrImage(String certImageStr, String certType, String apiName) {
        // The map holds exactly two entries, the image string under image and the certificate type
        // under certtype, and is sized for that.
        Map<String, Object> input = new HashMap<>(2);
        input.put("image", certImageStr);
        input.put("certtype", certType);
        // The caller chooses which algorithm model runs through apiName, whereas face detection
        // always goes to FACE_DETECT_API.
        return callAlgo(apiName, input);
    }

    @Override
    public AlgoResultData detectFaceImage(String fileAbsoluteUrl) {
        Map<String, Object> input = new HashMap<>(1);
        input.put("url", fileAbsoluteUrl);
        // Only the file's absolute address is sent, under the key url.
        return callAlgo(FACE_DETECT_API, input);
    }

    private AlgoResultData callAlgo(String apiName, Map<String, Object> input) {
        // The call goes to the ai app's algo IAlgoService.callAlgo with the model name and the
        // input map, and the answer is cast to a map without checking.
        Map<String, Object> response = (Map<String, Object>) HRMServiceHelper.invokeBizService("ai", "algo",
                "IAlgoService", "callAlgo", apiName, input);
        // Only the model name and the success flag are logged, not the recognised data.
        LOGGER.info("callAlgo apiName:{} success:{}", apiName, response.get("success"));
        AlgoResultData resultData = new AlgoResultData();
        // Boolean.TRUE.equals counts a missing or non-Boolean success value as failure, so a
        // String "true" also gives false.
        resultData.setSuccess(Boolean.TRUE.equals(response.get("success")));
        // message and data are cast directly, so they must be a String and a Map or a
        // ClassCastException is thrown.
        resultData.setMessage((String) response.get("message"));
        resultData.setData((Map<String, Object>) response.get("data"));
        return resultData;
    }
}
