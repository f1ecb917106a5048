package org.velreren.pluginlibrary;

import org.velreren.pluginlibrary.pm.IPluginInfoProvider;
import org.velreren.pluginlibrary.utils.IRecoveryCallback;

/**
 * The settings the host starts the plugin framework with.
 */
public final class NeptuneConfig {
    /** Plugin activities run in the framework's proxy activities. */
    public static final int LEGACY_MODE = 0;
    /** Plugin activities run through the hooked instrumentation. */
    public static final int INSTRUMENTATION_MODE = 1;

    private final int mSdkMode;
    private final IPluginInfoProvider mPluginInfoProvider;
    private final IRecoveryCallback mRecoveryCallback;
    private final boolean mIsDebug;

    private NeptuneConfig(NeptuneConfigBuilder builder) {
        mSdkMode = builder.sdkMode;
        mPluginInfoProvider = builder.pluginInfoProvider;
        mRecoveryCallback = builder.recoveryCallback;
        mIsDebug = builder.isDebug;
    }

    public int getSdkMode() {
        return mSdkMode;
    }

    public IPluginInfoProvider getPluginInfoProvider() {
        return mPluginInfoProvider;
    }

    public IRecoveryCallback getRecoveryCallback() {
        return mRecoveryCallback;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public static class NeptuneConfigBuilder {
        int sdkMode = INSTRUMENTATION_MODE;
        IPluginInfoProvider pluginInfoProvider;
        IRecoveryCallback recoveryCallback;
        boolean isDebug;

        public NeptuneConfigBuilder configSdkMode(int sdkMode) {
            this.sdkMode = sdkMode;
            return this;
        }

        public NeptuneConfigBuilder pluginInfoProvider(IPluginInfoProvider provider) {
            this.pluginInfoProvider = provider;
            return this;
        }

        public NeptuneConfigBuilder recoveryCallback(IRecoveryCallback callback) {
            this.recoveryCallback = callback;
            return this;
        }

        public NeptuneConfigBuilder enableDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public NeptuneConfig build() {
            return new NeptuneConfig(this);
        }
    }
}
