/*
 * Reads the common app parameter "hspmisocr" for the current request's org and reports whether OCR
 * is enabled. Only Boolean TRUE counts: null, the string "true" or any other value returns false.
 */
package kd.hr.hspm.business.util;

import java.text.MessageFormat;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hpfs.business.utils.AppParamUtil;
import kd.hr.hpfs.common.enums.AppParamEnum;
import kd.sdk.annotation.SdkDeprecated;

public class HpfsParamUtil {
    private static final Log LOGGER = LogFactory.getLog(HpfsParamUtil.class);
    @SdkDeprecated
    public static boolean isOpenOcr() {
        long orgId = RequestContext.get().getOrgId();
        LOGGER.info(MessageFormat.format("isOpenOcr orgId:{0}", orgId));
        Object result =  AppParamUtil.getAppParam(AppParamEnum.COMMON, orgId,"hspmisocr");
        LOGGER.info(MessageFormat.format("isOpenOcr result:{0}", result));
        return Boolean.TRUE.equals(result);
    }
}
