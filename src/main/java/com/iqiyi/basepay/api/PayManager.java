/*
 * Process-wide holder of the host providers and application context that the infoAux utility
 * classes read. PayManager.init copies a PayConfig's providers in and runs its initializer. Before
 * that, or while a provider is unset, each getter calls SdkBootstrap.init, which runs a registered
 * InitTask that can fill the provider. The getter then returns the field, which may still be null.
 */
package com.iqiyi.basepay.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.api.provider.HostInfoProvider;
import com.iqiyi.basepay.api.provider.PayActionProvider;
import com.iqiyi.basepay.api.provider.PayParamsProvider;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.toast.ToastUtil;

public class PayManager {
    public Context context;

    private HostInfoProvider baseInfoProvider;
    private PayParamsProvider pingbackProvider;
    private ContextInitializer initializer;
    private PayActionProvider vipProvider;

    /**
     * The JVM initializes this nested class on the first getInstance call, so the single instance
     * is created lazily and once.
     */
    private static class Holder {
        static final PayManager INSTANCE = new PayManager();
    }

    public static PayManager getInstance() {
        return Holder.INSTANCE;
    }


    public void init(@NonNull Context context, @NonNull PayConfig payConfig) {
        boolean hasBaseInfoProvider = payConfig.getBaseInfoProvider() != null;
        // Without a base info provider the config is rejected: a toast is shown and every field
        // keeps its previous value, including a context set earlier by ApiConfig.init.
        if (!hasBaseInfoProvider) {
            ToastUtil.showToastText(context, "please init sdk firstly");
            return;
        }
        this.context = context;
        this.vipProvider = payConfig.getVipProvider();
        this.baseInfoProvider = payConfig.getBaseInfoProvider();
        this.pingbackProvider = payConfig.getPingbackProvider();
        this.initializer = payConfig.getInitializer();
        // Runs after all providers are stored, so the initializer can already read them through
        // getInstance.
        if(initializer != null){
            initializer.init(context);
        }
        Log2.setupLogLevel();
    }


    // Each getter runs the bootstrap task when its provider has not been set yet.
    public HostInfoProvider getBaseInfoProvider() {
        if (baseInfoProvider == null) {
            SdkBootstrap.init();
        }
        return baseInfoProvider;
    }

    public PayParamsProvider getPingbackProvider() {
        if (pingbackProvider == null) {
            SdkBootstrap.init();
        }
        return pingbackProvider;
    }

    public PayActionProvider getVipProvider() {
        if (vipProvider == null) {
            SdkBootstrap.init();
        }
        return vipProvider;
    }

    private PayManager() {

    }
}
