/*
 * The answer of the algorithm service to a recognition call: whether it succeeded, its message
 * and the recognised fields by name.
 */
package kd.hr.hspm.common.entity.ocr;

import java.io.Serializable;
import java.util.Map;

/**
 * 算法识别结果：是否成功、提示信息、识别出的内容
 */
public class AlgoResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private String message;

    /**
     * 识别出的内容，字段 -> 值
     */
    private Map<String, Object> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
