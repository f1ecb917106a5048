/*
 * Supplies string request parameters, such as version, token, key and mode, through getters that
 * take no arguments.
 */
package com.iqiyi.basepay.api.provider;

public interface PayParamsProvider {
    String getVersion();

    String getToken();

    String getHu();

    String getKey();

    String getMode();

    String getP1();

    String getSid();
}
