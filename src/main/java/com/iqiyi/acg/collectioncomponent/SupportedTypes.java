/*
 * Returns one fixed comma-separated string of three type codes.
 */
package com.iqiyi.acg.collectioncomponent;

public class SupportedTypes {
    public static String getSupportedTypes() {
        return "1,2,4";
    }
}
