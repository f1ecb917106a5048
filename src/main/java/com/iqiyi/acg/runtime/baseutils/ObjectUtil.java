/*
 * Null-tolerant equality that also requires identical runtime classes before calling equals.
 */
package com.iqiyi.acg.runtime.baseutils;

public class ObjectUtil {
    /**
     * 判断一个对象是否相等
     *
     * 场景：
     * 使用@Override equals()和 hashCode()方法需要先判断对象是否同一类型
     */
    public static <T,S> boolean isEqual(T obj1, S obj2){
        if (obj1 == null && obj2 == null){
            return true;
        }
        if (obj1 == null || obj2 == null){
            return false;
        }

        // A subclass instance never equals a parent-class instance here, whatever equals would
        // say.
        if (obj1.getClass() != obj2.getClass()){
            return false;
        }
        return obj1.equals(obj2);
    }
}
