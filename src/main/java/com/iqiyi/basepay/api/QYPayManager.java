package com.iqiyi.basepay.api;

import android.content.Context;

import com.iqiyi.basepay.api.interfaces.IQYPayAutoRenewInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayBaiDuInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayBaseInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayPingbackInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayTwVipInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayVipInterface;

/**
 * The pay SDK's entry: the host calls init once with its application context and its hooks; the
 * cashiers and the *InfoUtils read them here. Before init, every hook is null and the utils fall
 * back to their neutral answers.
 */
public class QYPayManager {

    private static final QYPayManager INSTANCE = new QYPayManager();

    public Context mContext;
    private QYPayConfiguration configuration;

    private QYPayManager() {
    }

    public static QYPayManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, QYPayConfiguration configuration) {
        this.mContext = context == null ? null : context.getApplicationContext();
        this.configuration = configuration;
        if (configuration != null && configuration.getIQYPayInitCallback() != null) {
            configuration.getIQYPayInitCallback().init(mContext);
        }
    }

    public IQYPayBaseInterface getIQYPayBaseInterface() {
        return configuration == null ? null : configuration.getIQYPayBaseInterface();
    }

    public IQYPayPingbackInterface getIQYPayPingbackInterface() {
        return configuration == null ? null : configuration.getIQYPayPingbackInterface();
    }

    public IQYPayVipInterface getIQYPayVipInterface() {
        return configuration == null ? null : configuration.getIQYPayVipInterface();
    }

    public IQYPayAutoRenewInterface getIQYPayAutoRenewInterface() {
        return configuration == null ? null : configuration.getIQYPayAutoRenewInterface();
    }

    public IQYPayBaiDuInterface getIQYPayBaiDuInterface() {
        return configuration == null ? null : configuration.getIQYPayBaiDuInterface();
    }

    public IQYPayTwVipInterface getIQYPayTwVipInterface() {
        return configuration == null ? null : configuration.getIQYPayTwVipInterface();
    }
}
