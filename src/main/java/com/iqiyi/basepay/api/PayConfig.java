/*
 * Holds the four host providers that PayManager.init reads. The nested Builder creates one
 * PayConfig up front. Each setter writes one field of it and returns the builder for chaining, and
 * build returns that same object, so any provider left unset stays null.
 */
package com.iqiyi.basepay.api;

import com.iqiyi.basepay.api.provider.HostInfoProvider;
import com.iqiyi.basepay.api.provider.PayActionProvider;
import com.iqiyi.basepay.api.provider.PayParamsProvider;

public class PayConfig {
    /**
     * Package-private, so only code in this package, here the Builder, assigns it. PayManager.init
     * refuses a config where this is null.
     */
    HostInfoProvider baseInfoProvider;
    PayActionProvider vipProvider;
    ContextInitializer initializer;
    PayParamsProvider pingbackProvider;

    public HostInfoProvider getBaseInfoProvider() {
        return baseInfoProvider;
    }

    public ContextInitializer getInitializer() {
        return initializer;
    }

    public PayParamsProvider getPingbackProvider() {
        return pingbackProvider;
    }

    public PayActionProvider getVipProvider() {
        return vipProvider;
    }

    public static final class Builder {

        private PayConfig config;

        public Builder() {
            config = new PayConfig();
        }

        public Builder setBaseInfoProvider(HostInfoProvider baseInfoProvider) {
            config.baseInfoProvider = baseInfoProvider;
            return this;
        }

        public Builder setPingbackProvider(PayParamsProvider pingbackProvider) {
            config.pingbackProvider = pingbackProvider;
            return this;
        }

        public  Builder setInitializer(ContextInitializer initializer){
            config.initializer = initializer;
            return this;
        }

        public Builder setVipProvider(PayActionProvider vipProvider) {
            config.vipProvider = vipProvider;
            return this;
        }

        /**
         * build hands out the builder's own instance rather than a new one, so calling a setter
         * after build still changes the returned config.
         */
        public PayConfig build() {
            if (config == null) {
                config = new PayConfig();
            }
            return config;
        }
    }

}
