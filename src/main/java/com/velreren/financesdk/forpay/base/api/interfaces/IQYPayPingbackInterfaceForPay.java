package com.velreren.financesdk.forpay.base.api.interfaces;

/**
 * The host app implements this: the pingback parameters that the wallet's pay requests send
 * (PayPingbackInfoUtils reads them).
 */
public interface IQYPayPingbackInterfaceForPay {
    String getKey();

    String getQiyiIdV2();

    String getP1();

    String getDe();

    String getMode();

    String getHu();
}
