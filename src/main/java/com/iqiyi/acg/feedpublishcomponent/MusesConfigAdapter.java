package com.iqiyi.acg.feedpublishcomponent;

import com.iqiyi.acg.config.Environment2;
import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;
import com.iqiyi.muses.base.MusesInfoProvider;

/**
 * The app's facts for the video editor SDK: the device (qiyi id), the app version and the
 * platform codes the app's pingbacks send ("2_24_250": platform 2, p1 250). The app names no key
 * of its own for the SDK, so the key stays empty; test mode follows the test servers.
 */
public class MusesConfigAdapter implements MusesInfoProvider {

    @Override
    public String getAppKey() {
        return "";
    }

    @Override
    public String getDeviceId() {
        return ComicUtilsModule.getQiyiId();
    }

    @Override
    public String getClientVersion() {
        return ComicUtilsModule.getAppVersion();
    }

    @Override
    public String getPlatform() {
        return ComicUtilsModule.getPf();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isTestMode() {
        return !Environment2.INSTANCE.getUseReleaseUrls();
    }

    @Override
    public String getP1() {
        return ComicUtilsModule.getP1();
    }
}
