/*
 * Finds this module's services by interface name, the way the hspm app answers a remote call.
 * Each name maps to an implementation class that is created on the first request and shared
 * afterwards; an unknown name, or a class that cannot be created, throws.
 */
package kd.hr.hspm.business;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 人员档案微服务工厂：按服务接口名取服务实现（首次取时创建，之后共用一个实例）
 */
public class ServiceFactory {

    private static final Log LOGGER = LogFactory.getLog(ServiceFactory.class);

    /**
     * 服务接口名 -> 实现类名
     */
    private static final Map<String, String> SERVICE_MAP = new HashMap<>(4);

    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>(4);

    static {
        SERVICE_MAP.put("IFileViewConfigService", "kd.hr.hspm.business.reform.fileconfig.MulViewService");
        SERVICE_MAP.put("IHspmOcrService", "kd.hr.hspm.business.mservice.impl.HspmOcrServiceImpl");
    }

    private ServiceFactory() {
    }

    public static Object getService(Class<?> serviceClass) {
        return getService(serviceClass.getSimpleName());
    }

    public static Object getService(String serviceName) {
        String className = SERVICE_MAP.get(serviceName);
        if (className == null) {
            throw new IllegalArgumentException(String.format(ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0",
                    "hr-hspm-business", new Object[0]), serviceName));
        }
        return SERVICES.computeIfAbsent(serviceName, name -> {
            try {
                return Class.forName(className).newInstance();
            } catch (ReflectiveOperationException e) {
                LOGGER.error("ServiceFactory_getService_error", e);
                throw new IllegalStateException(String.format(ResManager.loadKDString("%s对应的服务实现%s创建失败", "ServiceFactory_1",
                        "hr-hspm-business", new Object[0]), serviceName, className), e);
            }
        });
    }
}
