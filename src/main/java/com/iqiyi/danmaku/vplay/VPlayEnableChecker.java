/*
 * Decides whether danmaku may be shown, opened or sent for the current video, using
 * DanmakuPlayerInfo's ready flag and display control plus the per-cid DanmakuSettingConfig. When
 * the invoker, its display control or its ready flag is missing, or for the display check a cid of
 * 0 or less, each check falls back to isVPlayFallback. That method reads a shared-preferences
 * switch once the key exists and caches it in two static fields. setDanmakuEnabled writes the
 * ready flag that these checks read.
 */
package com.iqiyi.danmaku.vplay;

import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowConfig;
import com.iqiyi.danmaku.contract.util.DanmakuSPUtils;
import com.iqiyi.danmaku.util.DanmakuLog;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;

public class VPlayEnableChecker {
    public static void setDanmakuEnabled(DanmakuPlayerInfo invoker, boolean enable ) {
        // A null invoker is ignored.
        if (invoker == null) {
            return;
        }
        invoker.setReady(enable);
    }

    public static boolean isDanmakuSendEnable(DanmakuPlayerInfo invoker) {
        // The fallback is used only when invoker data is missing. A ready invoker with the send
        // icon hidden returns false, not the fallback value.
        if (invoker != null && invoker.getDisplayControl() != null && invoker.isReady()) {
            boolean defaultSwitch = DanmakuSettingConfig.getInstance().isModuleSupported(invoker.getCid());
            boolean showContent = invoker.getDisplayControl().isShowDanmakuConent();
            boolean sendStatus = invoker.getDisplayControl().isShowSendIcon();
            boolean writableStatus = invoker.getDisplayControl().isFake();
            DanmakuLog.debug("[danmaku]", "isDanmakuSendEnable  default %b & vplay showcontent %b & sendStatus %b & fakeWrite %b",
                    defaultSwitch, showContent, sendStatus,writableStatus);
            // All four must hold, including isFake on the display control.
            return defaultSwitch && showContent && sendStatus && writableStatus;
        }
        DanmakuLog.debug("[danmaku]", "isDanmakuSendEnable vplay failed");
        return isVPlayFallback();
    }


    /**
     * 当Vplay 弹幕开关关闭时，弹幕也会不显示
     */
    public static boolean isDanmakuEnable(DanmakuPlayerInfo invoker) {
        // Unlike the send checks, a cid of 0 or less also sends this check to the fallback.
        if (invoker != null && invoker.getDisplayControl() != null && invoker.getCid() > 0 && invoker.isReady()) {
            boolean defaultSwitch = DanmakuSettingConfig.getInstance().isModuleSupported(invoker.getCid());
            boolean showContent = invoker.getDisplayControl().isShowDanmakuConent();
            DanmakuLog.debug("[danmaku]", "isDanmakuEnable  default %b & vplay showconent %b", defaultSwitch, showContent);
            // 台湾模式与 API 18 下不开启弹幕
            return !defaultSwitch || !showContent ? false : !ModeContext.isTaiwanMode() && Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2;
        }
        // Each logged flag is true for the condition that failed.
        DanmakuLog.debug("[danmaku]",
                "isDanmakuEnable vplay failed (invoker %b, display control %b, cid %b, vplay %b)",
                invoker == null, invoker != null && invoker.getDisplayControl() == null,
                invoker != null && invoker.getCid() <= 0, invoker != null && !invoker.isReady());

        return isVPlayFallback();
    }

    public static boolean isDanmakuOpen(DanmakuPlayerInfo invoker) {
        // A fallback true with a null invoker still ends as false below.
        boolean enable = isDanmakuEnable(invoker);
        if (enable && invoker != null) {
            DanmakuShowConfig config = DanmakuSettingConfig.getInstance().getShowConfigByCid(invoker.getCid());
            // The album id falls back to the tvId when it is empty, for the manual-close lookup.
            String albumId = !TextUtils.isEmpty(invoker.getAlbumId()) ? invoker.getAlbumId():invoker.getTvId();
            DanmakuLog.debug("[danmaku]", "DanmakuEnable isDanmakuOpen  %b, isDefaultDanmakuOpen  %b ", config != null && config.isOpenDanmaku(), config != null && config.isDefaultSwitchOpen());
            // Open when the cid's config is open, or when it is default-on and the album was not
            // closed manually; a missing config gives false.
            return config != null && (config.isOpenDanmaku() || (config.isDefaultSwitchOpen() && !DanmakuSPUtils.isManuallyClosed(albumId)));
        } else {
            DanmakuLog.debug("[danmaku]", "DanmakuDisable isDanmakuOpen false");
        }
        return false;
    }

    /**
     * Same as isDanmakuSendEnable without the isFake condition.
     */
    public static boolean isDanmakuSendEnableBasic(DanmakuPlayerInfo invoker) {
        if (invoker != null && invoker.getDisplayControl() != null && invoker.isReady()) {
            boolean defaultSwitch = DanmakuSettingConfig.getInstance().isModuleSupported(invoker.getCid());
            boolean showContent = invoker.getDisplayControl().isShowDanmakuConent();
            boolean sendStatus = invoker.getDisplayControl().isShowSendIcon();
            DanmakuLog.debug("[danmaku]", "isDanmakuSendEnable  default %b & vplay showcontent %b & sendStatus %b", defaultSwitch, showContent, sendStatus);
            return defaultSwitch && showContent && sendStatus;
        }
        DanmakuLog.debug("[danmaku]", "isDanmakuSendEnable vplay failed");
        return isVPlayFallback();
    }

    /**
     * Cache for isVPlayFallback; it is static, so every caller in the process shares it.
     */
    private static boolean fallbackEnabled;
    private static boolean fallbackInitialized;

    public static boolean isVPlayFallback() {

        DanmakuLog.debug("[danmaku]", "VPlayFallback init %b , vplay fallback %b", fallbackInitialized, fallbackEnabled);

        // Once the preference key has been seen, its value is cached and the preferences are no
        // longer read.
        if (fallbackInitialized) {
            return fallbackEnabled;
        }

        if (SharedPreferencesFactory.hasKey(QyContext.getAppContext(), "vplay_failed_danmu_switch")) {
            fallbackInitialized = true;

            fallbackEnabled = SharedPreferencesFactory.get(QyContext.getAppContext(),
                    "vplay_failed_danmu_switch", false);

            DanmakuLog.debug("[danmaku]", "VPlayFallback read vplay fallback %b", fallbackEnabled);

            return fallbackEnabled;
        }
        // While the key is absent, false is returned and nothing is cached, so the next call
        // checks again.
        return false;
    }
}
