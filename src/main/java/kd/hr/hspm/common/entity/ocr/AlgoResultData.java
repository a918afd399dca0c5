package kd.hr.hspm.common.entity.ocr;

import java.io.Serializable;

/**
 * 算法识别结果：是否成功
 */
public class AlgoResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
