/*
 * Stand-in for the platform's remote-service dispatcher: a call for (app, service) goes to the
 * small replacement class registered for it below, or, for this module's own app hspm, to the
 * service that kd.hr.hspm.business.ServiceFactory hands out. The answer crosses the call the way a
 * remote answer does: maps as LinkedHashMap, lists as ArrayList, other values (Long, data objects)
 * as they are.
 */
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.commons.lang3.reflect.MethodUtils;

import kd.bos.algo.AlgoService;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.brm.mservice.BRMRuleService;
import kd.hr.haos.mservice.HAOSStaffService;
import kd.hr.hrcs.mservice.HRCSStrategyService;
import kd.hr.hrpi.mservice.HRPIChargeService;
import kd.hr.hrpi.mservice.HRPIPersonGenericService;
import kd.hr.hrpi.mservice.HRPIPersonService;
import kd.hr.hrpi.mservice.HRPIReviseLogService;

public class DispatchServiceHelper {

    /** The replacement services, by "app/service". Later replacements register here too. */
    private static final Map<String, Supplier<Object>> SERVICES = new HashMap<>();

    static {
        SERVICES.put("hrpi/IHRPIPersonGenericService", HRPIPersonGenericService::new);
        SERVICES.put("hrpi/IHRPIReviseLogService", HRPIReviseLogService::new);
        SERVICES.put("hrpi/IHRPIChargeService", HRPIChargeService::new);
        SERVICES.put("hrpi/IHRPIPersonService", HRPIPersonService::new);
        SERVICES.put("algo/IAlgoService", AlgoService::new);
        SERVICES.put("brm/IBRMRuleService", BRMRuleService::new);
        SERVICES.put("haos/IHAOSStaffService", HAOSStaffService::new);
        SERVICES.put("hrcs/IHRCSStrategyService", HRCSStrategyService::new);
    }

    /** This module's own services are looked up by name through its service factory. */
    private static final String OWN_APP = "hspm";
    private static final String OWN_SERVICE_FACTORY = "kd.hr.hspm.business.ServiceFactory";

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        Object service = service(appId, serviceName);
        try {
            return remote(MethodUtils.invokeMethod(service, methodName, params == null ? new Object[0] : params));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No method " + methodName + " in service " + appId + "/" + serviceName, e);
        }
    }

    private static Object service(String appId, String serviceName) {
        if (OWN_APP.equals(appId)) {
            try {
                return Class.forName(OWN_SERVICE_FACTORY).getMethod("getService", String.class).invoke(null, serviceName);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No service " + serviceName + " in app " + appId, e);
            }
        }
        Supplier<Object> service = SERVICES.get(appId + "/" + serviceName);
        if (service == null) {
            throw new IllegalArgumentException("No service " + serviceName + " in app " + appId);
        }
        return service.get();
    }

    @SuppressWarnings("unchecked")
    private static Object remote(Object value) {
        if (value instanceof Map) {
            Map<Object, Object> copy = new LinkedHashMap<>();
            ((Map<Object, Object>) value).forEach((k, v) -> copy.put(k, remote(v)));
            return copy;
        }
        if (value instanceof List && !(value instanceof DynamicObjectCollection)) {
            List<Object> copy = new ArrayList<>();
            ((List<Object>) value).forEach(v -> copy.add(remote(v)));
            return copy;
        }
        return value;
    }
}
