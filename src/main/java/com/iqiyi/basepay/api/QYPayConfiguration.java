package com.iqiyi.basepay.api;

import com.iqiyi.basepay.api.interfaces.IQYPayAutoRenewInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayBaiDuInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayBaseInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayPingbackInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayTwVipInterface;
import com.iqiyi.basepay.api.interfaces.IQYPayVipInterface;

/**
 * The host's hooks that QYPayManager.init hands to the pay SDK; any of them may be left unset.
 */
public class QYPayConfiguration {

    private final IQYPayBaseInterface baseInterface;
    private final IQYPayPingbackInterface pingbackInterface;
    private final IQYPayVipInterface vipInterface;
    private final IQYPayAutoRenewInterface autoRenewInterface;
    private final IQYPayBaiDuInterface baiDuInterface;
    private final IQYPayTwVipInterface twVipInterface;
    private final IQYPayInitCallback initCallback;

    private QYPayConfiguration(Builder builder) {
        baseInterface = builder.baseInterface;
        pingbackInterface = builder.pingbackInterface;
        vipInterface = builder.vipInterface;
        autoRenewInterface = builder.autoRenewInterface;
        baiDuInterface = builder.baiDuInterface;
        twVipInterface = builder.twVipInterface;
        initCallback = builder.initCallback;
    }

    public IQYPayBaseInterface getIQYPayBaseInterface() {
        return baseInterface;
    }

    public IQYPayPingbackInterface getIQYPayPingbackInterface() {
        return pingbackInterface;
    }

    public IQYPayVipInterface getIQYPayVipInterface() {
        return vipInterface;
    }

    public IQYPayAutoRenewInterface getIQYPayAutoRenewInterface() {
        return autoRenewInterface;
    }

    public IQYPayBaiDuInterface getIQYPayBaiDuInterface() {
        return baiDuInterface;
    }

    public IQYPayTwVipInterface getIQYPayTwVipInterface() {
        return twVipInterface;
    }

    public IQYPayInitCallback getIQYPayInitCallback() {
        return initCallback;
    }

    public static class Builder {
        private IQYPayBaseInterface baseInterface;
        private IQYPayPingbackInterface pingbackInterface;
        private IQYPayVipInterface vipInterface;
        private IQYPayAutoRenewInterface autoRenewInterface;
        private IQYPayBaiDuInterface baiDuInterface;
        private IQYPayTwVipInterface twVipInterface;
        private IQYPayInitCallback initCallback;

        public Builder setIQYPayBaseInterface(IQYPayBaseInterface baseInterface) {
            this.baseInterface = baseInterface;
            return this;
        }

        public Builder setIQYPayPingbackInterface(IQYPayPingbackInterface pingbackInterface) {
            this.pingbackInterface = pingbackInterface;
            return this;
        }

        public Builder setIQYPayVipInterface(IQYPayVipInterface vipInterface) {
            this.vipInterface = vipInterface;
            return this;
        }

        public Builder setIQYPayAutoRenewInterface(IQYPayAutoRenewInterface autoRenewInterface) {
            this.autoRenewInterface = autoRenewInterface;
            return this;
        }

        public Builder setIQYPayBaiDuInterface(IQYPayBaiDuInterface baiDuInterface) {
            this.baiDuInterface = baiDuInterface;
            return this;
        }

        public Builder setIQYPayTwVipInterface(IQYPayTwVipInterface twVipInterface) {
            this.twVipInterface = twVipInterface;
            return this;
        }

        public Builder setIQYPayInitCallback(IQYPayInitCallback initCallback) {
            this.initCallback = initCallback;
            return this;
        }

        public QYPayConfiguration build() {
            return new QYPayConfiguration(this);
        }
    }
}
