/*
 * Sends an image string and certificate type through IHspmOcrService and expects a successful
 * result, then reads AlgoService's recorded calls to check that the last one carried the API name,
 * image and certtype unchanged.
 */
package kd.hr.hspm.business.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.algo.AlgoService;
import kd.hr.hspm.common.entity.ocr.AlgoResultData;

class IHspmOcrServiceTest {

    @Test
    void recognitionReachesTheAlgorithmServiceWithImageAndType() {
        AlgoResultData result = IHspmOcrService.getInstance().distinguishOcrImage("aW1hZ2U=", "1010_S", "idcard_ocr");

        assertTrue(result.isSuccess());
        List<Map<String, Object>> calls = AlgoService.getCalls();
        // Only the last recorded call is checked, so calls made earlier in the same run do not
        // matter.
        Map<String, Object> call = calls.get(calls.size() - 1);
        assertEquals("idcard_ocr", call.get("apiName"));
        assertEquals("aW1hZ2U=", call.get("image"));
        assertEquals("1010_S", call.get("certtype"));
    }
}
