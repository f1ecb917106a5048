/*
 * Bundles the host's integration objects, assembled with the nested Builder. Each Builder setter
 * stores one collaborator and returns the builder for chaining. build passes the builder to the
 * constructor, which copies all six references into final fields. build does no checks, so any
 * collaborator left unset is null in the result.
 */
package com.iqiyi.passportsdk.external;


import com.iqiyi.psdk.base.logout.UserCache;
import com.iqiyi.passportsdk.external.http.IHttpProxy;

/**
 * 用户中心配置
 */
public class PassportConfig {
    public final IContext getter;
    public final IHttpProxy httpProxy;
    public final UserCache cache;

    public final IClient client;
    public final IBaseCore basecore;
    public final IUIConfig uiconfig;

    /**
     * The constructor is public, so a config can also be made directly from a Builder. The
     * collaborators are shared by reference, not duplicated.
     */
    public PassportConfig(Builder builder) {
        getter = builder.getter;
        httpProxy = builder.httpProxy;
        cache = builder.cache;

        client = builder.client;
        basecore = builder.basecore;
        uiconfig = builder.uiconfig;
    }

    public static class Builder {
        /**
         * Builder fields persist after build, so calling build again yields another config that
         * shares the same collaborators.
         */
        private IContext getter;
        private IHttpProxy httpProxy;
        private UserCache cache;

        private IClient client;
        private IBaseCore basecore;
        private IUIConfig uiconfig;

        public Builder setGetter(IContext val) {
            getter = val;
            return this;
        }

        public Builder setHttpProxy(IHttpProxy val) {
            httpProxy = val;
            return this;
        }

        public Builder setClient(IClient val) {
            client = val;
            return this;
        }

        public Builder setBaseCore(IBaseCore val) {
            basecore = val;
            return this;
        }

        public Builder setUIConfig(IUIConfig val) {
            uiconfig = val;
            return this;
        }

        public PassportConfig build() {
            return new PassportConfig(this);
        }
    }
}
