/*
 * Holds the settings for initialization: context, business filler, platform, host, config server
 * and cache, logger and callback. Setters return the same instance so calls chain, e.g. new
 * AcgInitConfig().setContext(c).setHost(h). Fields are package-private, so only code in
 * com.iqiyi.acg.init reads them.
 */
package com.iqiyi.acg.init;

import android.content.Context;

public class AcgInitConfig {

    Context mContext;
    AbsAcgInitBiz mBiz;

    boolean mDebug;

    String mPlatform;

    String mHost;

    AbsAcgConfigServer mAcgConfigServer;

    AbsAcgConfigCache mAcgConfigCache;

    String mBizName;

    AcgInitialLogger mConfigLogger;

    IConfigInitCallback mInitCallback;

    public AcgInitConfig setBiz(AbsAcgInitBiz biz) {
        mBiz = biz;
        return this;
    }

    public AcgInitConfig setPlatform(String platform) {
        mPlatform = platform;
        return this;
    }

    public AcgInitConfig setHost(String host) {
        mHost = host;
        return this;
    }

    public AcgInitConfig setContext(Context context) {
        mContext = context;
        return this;
    }

    public AcgInitConfig setInitCallback(IConfigInitCallback initCallback) {
        mInitCallback = initCallback;
        return this;
    }
}
