package com.iqiyi.daemonservice.nativesupercls;

import android.content.Context;

import com.iqiyi.commom.log.LogUtils;

/**
 * Stand-in for the push's keep-alive daemon client: the daemon is a native program
 * (nativeDaemonAPI21) that is not in the tree, so the client keeps its configuration and starts
 * no daemon process.
 */
public class DaemonClient {
    private final DaemonNameCfgs mConfigurations;

    public DaemonClient(DaemonNameCfgs configurations) {
        mConfigurations = configurations;
    }

    public void onAttachBaseContext(Context context) {
        LogUtils.logd("DaemonClient", "no native daemon to start for "
                + (mConfigurations == null || mConfigurations.persistentCfg == null ? null : mConfigurations.persistentCfg.processName));
    }
}
