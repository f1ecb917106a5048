/*
 * Holds the mutable static API host that PassportUiConfig.f() returns.
 */
package com.iqiyi.acg.biz.cartoon.passport;

public class PassportConfig {
    public static String apiHost;
}
