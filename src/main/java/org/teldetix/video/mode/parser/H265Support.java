/*
 * Decides whether H.265 playback may be used. A FeatureConfigHolder flag gates the check, and only
 * when it passes does the code scan the device's codec list for a decoder. Nothing is cached, so
 * every call repeats the flag check and the scan.
 */
package org.teldetix.video.mode.parser;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

public class H265Support {
    public static boolean isH265Enabled(){
        // When FeatureConfigHolder.isMuted() is false, the decoder scan is skipped and false is
        // returned at once.
        if(!FeatureConfigHolder.isMuted()){
            PlayerLog.logDebug("PLAY_SDK_LOADLIB", "Do not ForceTurnOnH265");
            return false;
        }
        return hasH265Decoder();
    }

    private static boolean hasH265Decoder(){
        boolean result = false;
        try {
            // Below API 26 no codec is queried, and the result stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int codecCount = MediaCodecList.ALL_CODECS;
                MediaCodecList codecList = new MediaCodecList(codecCount);
                MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
                for (MediaCodecInfo codecInfo : codecInfos) {
                    String codecName = codecInfo.getName();
                    // The first non-encoder whose name contains lowercase "hevc" settles the
                    // answer; String.contains is case-sensitive.
                    if (!codecInfo.isEncoder() && codecName.contains("hevc")) {
                        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "isSupportH265Decoder, buildDecoder codec name = ", codecName);
                        result = true;
                        break;
                    }
                }
                if (!result) {
                    PlayerLog.logDebug("PLAY_SDK_LOADLIB", "H265 is not supported");
                }
            }
        } catch (RuntimeException e){
            if (PlayerLog.isDebug()) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
