package com.iqiyi.cable.util;

/** Argument checks of Cable's public calls. */
public class CheckUtils {

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new IllegalStateException(message);
        }
    }

    /** The interface must be an interface and the implementation a class that implements it. */
    public static void checkInterfaceImpl(Class<?> interfaceClass, Class<?> implementClass) {
        if (interfaceClass == null || !interfaceClass.isInterface()) {
            throw new IllegalArgumentException(interfaceClass + " is not an interface");
        }
        if (implementClass == null || implementClass.isInterface()
                || !interfaceClass.isAssignableFrom(implementClass)) {
            throw new IllegalArgumentException(implementClass + " does not implement " + interfaceClass.getName());
        }
    }
}
