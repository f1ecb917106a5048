/*
 * Starts the pay SDK from a host context and configuration: it stores the context, then, only when
 * a base interface is set, passes the config to the injection singleton, starts fingerprint
 * payment and initializes the database log, in that order.
 */
package com.velreren.financesdk.forpay.base.api;

import android.content.Context;

import com.iqiyi.finance.fingerprintpay.FingerprintPayManager;
import com.velreren.financesdk.forpay.FingerprintForPayImpl;
import com.iqiyi.basepay.log.DbLog;

public class QYFinanceExternalManagerForPay {
    public Context mContext;


    private static class QYFinanceManagerInner {
        static final QYFinanceExternalManagerForPay INSTANCE = new QYFinanceExternalManagerForPay();
    }


    public static QYFinanceExternalManagerForPay getInstance() {
        return QYFinanceManagerInner.INSTANCE;
    }

    public void init(Context context, QYFinanceConfigurationForPay config) {
        if(context == null) {
            return;
        }
        // The context is kept even when the base-interface check below ends init early.
        this.mContext = context;
        boolean baseInterface = config.getIQYPayBaseInterface() != null;
        if(!baseInterface) {
            return;
        }
        QYFinanceInjectionImp.getInstance().init(context, config);

        FingerprintPayManager.getInstance().init(mContext, new FingerprintForPayImpl());

        DbLog.initDbLog();

    }

}
