/*
 * One global static switch, disabled, which starts false.
 */
package com.iqiyi.basepay.log;

public class LogConfig2 {
    public static boolean disabled;
}
