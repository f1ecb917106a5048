package com.iqiyi.basepay.api.interfaces;

/**
 * The host's pingback parameters that the pay SDK's pingbacks carry. PayPingbackInfoUtils calls
 * it.
 */
public interface IQYPayPingbackInterface {
    String getP1();

    String getQiyiIdV2();

    String getBIqid();

    String getIqid();

    String getDe();

    String getMode();

    String getHu();

    String getKey();
}
