/*
 * Holds the host's two interface implementations, a base interface and a pingback interface, as a
 * mutable holder that the external manager's init checks and the injection singleton copies both
 * values out of.
 */
package com.velreren.financesdk.forpay.base.api;

import com.velreren.financesdk.forpay.base.api.interfaces.IQYPayBaseInterfaceForPay;
import com.velreren.financesdk.forpay.base.api.interfaces.IQYPayPingbackInterfaceForPay;

public class QYFinanceConfigurationForPay {
    /**
     * Package-private fields with no defaults; leaving the base interface null makes the external
     * manager's init stop before any SDK setup.
     */
    IQYPayBaseInterfaceForPay mIQYPayBaseInterface;
    IQYPayPingbackInterfaceForPay mIQYPayPingbackInterface;

    public IQYPayBaseInterfaceForPay getIQYPayBaseInterface() {
        return mIQYPayBaseInterface;
    }

    public IQYPayPingbackInterfaceForPay getIQYPayPingbackInterface() {
        return mIQYPayPingbackInterface;
    }

    public void setIQYPayBaseInterface(IQYPayBaseInterfaceForPay IQYPayBaseInterface) {
        mIQYPayBaseInterface = IQYPayBaseInterface;
    }

    public void setIQYPayPingbackInterface(IQYPayPingbackInterfaceForPay IQYPayPingbackInterface) {
        mIQYPayPingbackInterface = IQYPayPingbackInterface;
    }
}
