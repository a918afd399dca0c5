/*
 * Stand-in for the platform's registry of host services: an interface maps to the stand-in that
 * serves it.
 */
package kd.bos.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.api.StoredScheduleManager;

public final class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(ScheduleManager.class, new StoredScheduleManager());
    }

    private ServiceFactory() {
    }

    public static <T> T getService(Class<T> serviceClass) {
        Object service = SERVICES.get(serviceClass);
        if (service == null) {
            throw new IllegalArgumentException("No host service for " + serviceClass.getName());
        }
        return serviceClass.cast(service);
    }
}
