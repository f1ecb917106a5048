/*
 * Registers a launcher with the AiServiceManager singleton under the name given at construction.
 * Subclasses build the launcher, and inject skips registration when the name is empty or the
 * launcher is null.
 */
package com.iqiyi.ai;

import android.text.TextUtils;

public abstract class AiServiceInjection<T extends QYAiServiceLauncher> {
    private String mServiceName;

    public AiServiceInjection(String serviceName) {
        this.mServiceName = serviceName;
    }

    protected abstract T prepareServiceLauncher();

    public void inject() {
        if (TextUtils.isEmpty(mServiceName)) return;

        T t = prepareServiceLauncher();
        if (t != null) {
            AiServiceManager.getInstance().register(mServiceName, t);
        }
    }
}
