package com.velreren.zt.live.player.util;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;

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
}
