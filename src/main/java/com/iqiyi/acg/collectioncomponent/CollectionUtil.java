/*
 * Supplies the fixed comma-separated business value "1,2,3" on every call.
 */
package com.iqiyi.acg.collectioncomponent;

public class CollectionUtil {

    public static String getBusinessValue() {
        return "1,2,3";
    }
}
