/*
 * Process-wide holder through which SDK code reads the host's context and injected interfaces.
 * init copies the context and both interfaces out of a configuration, so later changes to that
 * configuration object are not seen here until init runs again; before init both getters return
 * null.
 */
package com.velreren.financesdk.forpay.base.api;

import android.content.Context;
import androidx.annotation.NonNull;

import com.velreren.financesdk.forpay.base.api.interfaces.IQYPayBaseInterfaceForPay;
import com.velreren.financesdk.forpay.base.api.interfaces.IQYPayPingbackInterfaceForPay;

public class QYFinanceInjectionImp {
    public Context mContext;
    private IQYPayBaseInterfaceForPay mIQYPayBaseInterface;
    private IQYPayPingbackInterfaceForPay mIQYPayPingbackInterface;

    /**
     * Lazy holder: the class loader creates INSTANCE on the first getInstance call, and class
     * initialization makes that happen once.
     */
    private static class QYPayManagerInner {
        static final QYFinanceInjectionImp INSTANCE = new QYFinanceInjectionImp();
    }


    private QYFinanceInjectionImp() {

    }

    public static QYFinanceInjectionImp getInstance() {
        return QYPayManagerInner.INSTANCE;
    }


    public void init(@NonNull Context context, @NonNull QYFinanceConfigurationForPay config) {
        mContext = context;
        mIQYPayBaseInterface = config.getIQYPayBaseInterface();
        mIQYPayPingbackInterface = config.getIQYPayPingbackInterface();
    }

    public IQYPayBaseInterfaceForPay getIQYPayBaseInterface() {
        return mIQYPayBaseInterface;
    }

    public IQYPayPingbackInterfaceForPay getIQYPayPingbackInterface() {
        return mIQYPayPingbackInterface;
    }
}
