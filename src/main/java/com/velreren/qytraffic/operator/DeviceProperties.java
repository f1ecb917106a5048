package com.velreren.qytraffic.operator;

import java.lang.reflect.Method;

/**
 * The carrier a test device is set to through the system property "debug.qytraffic.operator"
 * ("cmcc", "ctcc" or "cucc"); "" when it is not set.
 */
public class DeviceProperties {
    public static String getOperatorCode() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, "debug.qytraffic.operator", "");
            return value == null ? "" : value.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }
}
