package com.velreren.zt.live.player.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.player.LivePlayer;
import com.velreren.zt.live.player.player.PlayerControl;

import java.util.List;

import org.teldetix.video.mode.PlayerRate;

/**
 * The live player's helpers over the player SDK.
 */
public class BitRateUtil {

    /** Whether the player's buttons animate: the player SDK's feature config decides. */
    public static boolean isAnimationEnabled() {
        return FeatureConfigHolder.isAnimationEnabled();
    }

    /** Whether the device decodes Dolby audio (E-AC-3, its Atmos form or AC-4). */
    public static boolean isDolbyAudioSupported(Context context) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase("audio/eac3") || type.equalsIgnoreCase("audio/eac3-joc")
                        || type.equalsIgnoreCase("audio/ac4")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Turns the activity to landscape or portrait. A forced landscape takes the landscape side
     * at once; otherwise the sensor picks which landscape side.
     */
    public static void requestOrientation(Activity activity, boolean landscape, boolean force) {
        if (activity == null) {
            return;
        }
        if (landscape) {
            activity.setRequestedOrientation(force ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Hides (full screen) or shows the status bar and the navigation bar. */
    public static void setFullScreen(Activity activity, Window window, boolean fullScreen) {
        if (window == null) {
            return;
        }
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        updateSystemUi(window, !fullScreen, fullScreen);
    }

    /**
     * Shows or hides the system bars; immersive keeps them hidden until the user swipes them in
     * and lays the content out under them.
     */
    public static void updateSystemUi(Window window, boolean showSystemUi, boolean immersive) {
        if (window == null) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!showSystemUi) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (immersive) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /** The landscape player's full screen: the bars hidden, immersive or not. */
    public static void enterImmersive(Activity activity, Window window, boolean immersive) {
        setFullScreen(activity, window, true);
        updateSystemUi(window, false, immersive);
    }

    /** Whether the stream plays the rate with Dolby sound: its live Dolby rates hold the rate's code. */
    public static boolean isDolbySupported(PlayerRate rate, LivePlayer player) {
        if (rate == null || !(player instanceof PlayerControl)) {
            return false;
        }
        BitRateInfo info = ((PlayerControl) player).getCurrentCodeRates();
        List<PlayerRate> dolbyRates = info != null ? info.getLiveDolbyRates() : null;
        if (dolbyRates != null) {
            for (PlayerRate dolbyRate : dolbyRates) {
                if (dolbyRate != null && dolbyRate.getRate() == rate.getRate()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The loading mask is shown only over a player that is not paused or stopped by the user. */
    public static boolean canShowLoading(ILivePlayer player) {
        return player != null && player.getCurrentState() != null
                && !player.getCurrentState().isOnPaused() && !player.getCurrentState().isOnStopped();
    }

    /** A player may be started again unless the user paused or stopped it. */
    public static boolean isPlayerAvailable(ILivePlayer player) {
        return player != null && player.getCurrentState() != null
                && !player.getCurrentState().isOnPaused() && !player.getCurrentState().isOnStopped();
    }

    /** The loading mask goes away once the player plays again. */
    public static boolean canHideLoading(ILivePlayer player) {
        return player != null && player.getCurrentState() != null && player.getCurrentState().isOnPlaying();
    }

    /** A rate's name for the tips: its short name in rate mode 1, else its full one; its number when it has none. */
    public static String formatRate(Context context, PlayerRate rate, int rateMode) {
        if (rate == null) {
            return "";
        }
        String name = rateMode == 1 ? rate.getSimpleDesc() : rate.getDescription();
        if (name == null || name.isEmpty()) {
            name = rate.getDescription() != null && !rate.getDescription().isEmpty()
                    ? rate.getDescription() : String.valueOf(rate.getRate());
        }
        return name;
    }

    /**
     * The first of the rates with this rate code, bit rate level and HDR type: the player SDK's
     * PlayerRateUtils.findRate without the frame rate (the rate panel groups the stream's
     * rates by these three); null when none matches or there are no rates.
     */
    public static PlayerRate findRate(List<PlayerRate> rates, int rate, int bitrateLevel, int hdrType) {
        if (rates == null) {
            return null;
        }
        for (PlayerRate playerRate : rates) {
            if (playerRate != null && playerRate.getRate() == rate
                    && playerRate.getBitrateLevel() == bitrateLevel && playerRate.getHdrType() == hdrType) {
                return playerRate;
            }
        }
        return null;
    }
}
