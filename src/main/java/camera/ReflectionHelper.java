package camera;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * The legacy hardware service and its flashlight switch, found by reflection. Both stay null where
 * the platform has no such service (current Android versions).
 */
public final class ReflectionHelper {
    public static final Object hardwareService;
    public static final Method flashMethod;

    static {
        Object service = null;
        Method method = null;
        try {
            // Any failure during the lookup leaves both fields null instead of failing class
            // initialization.
            Object binder = Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class).invoke(null, "hardware");
            Object found = Class.forName("android.os.IHardwareService$Stub")
                    .getMethod("asInterface", IBinder.class).invoke(null, binder);
            // A null result means the platform has no such service.
            if (found != null) {
                method = found.getClass().getMethod("setFlashlightEnabled", boolean.class);
                service = found;
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            method = null;
        }
        // The service is kept only together with its method, so the two fields are either both
        // null or both set.
        hardwareService = method == null ? null : service;
        flashMethod = method;
    }

    /**
     * Any failure, including an exception thrown by the method itself, returns null. A void method
     * also returns null.
     */
    public static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
