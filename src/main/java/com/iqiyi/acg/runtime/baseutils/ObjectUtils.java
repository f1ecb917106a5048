/*
 * Null-safe equality that also needs identical runtime classes, so Integer 1 and Long 1 are
 * unequal.
 */
package com.iqiyi.acg.runtime.baseutils;

public class ObjectUtils {
    public static <T, S> boolean safeEquals(T t1, S t2){

        if(t1 == null && t2 == null)
            return true;

        if(t1 == null || t2 == null)
            return false;

        if(t1.getClass() != t2.getClass())
            return false;

        return t1.equals(t2);

    }
}
