/*
 * Holds shared static color strings that AcgUIConfig reads on each call. Each field starts as null
 * until some code assigns it.
 */
package com.iqiyi.acg.biz.cartoon.passport;

public class TestUIConfig {
    public static String val2;
    public static String val3;
    public static String val5;
    public static String val6;
    public static String val8;
    public static String val9;
    public static String val10;
    public static String val11;

}
