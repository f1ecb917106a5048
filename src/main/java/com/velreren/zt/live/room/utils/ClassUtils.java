package com.velreren.zt.live.room.utils;

/** Whether an optional module's class is present in the app. */
public final class ClassUtils {

    private ClassUtils() {
    }

    public static boolean isClassExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
