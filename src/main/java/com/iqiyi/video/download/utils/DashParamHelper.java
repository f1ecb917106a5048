/*
 * Builds feature codes and URL parameters that describe which video formats and DRM the device can
 * play for downloads. Most methods read player capabilities from PlayerHelper and turn them into
 * bits of a decimal feature number through updateFeatureBits. Others read the fr_600 frame-rate
 * list from the codec's video_extension JSON, or edit parameters inside an existing URL. All
 * members are static and keep no state.
 */
package com.iqiyi.video.download.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadConstance;

import com.iqiyi.video.download.module.PlayerHelper;
import com.velreren.baselib.utils.StringParser;

public class DashParamHelper {
    /**
     * Positions 9 and 21 follow Dolby Vision download support and 10 and 20 follow HDR10, each set
     * or cleared on the default download feature.
     */
    public static String getDownloadFeature() {
        boolean isHDR10Supported = PlayerHelper.isHdrSupported();
        boolean isDVSupported = PlayerHelper.isDolbyVisionDownloadAllowed();
        int[] positions = {9, 10, 20, 21};
        boolean[] values = {isDVSupported, isHDR10Supported, isHDR10Supported, isDVSupported};
        return updateFeatureBits(DownloadConstance.DOWNLOAD_FEATURE, positions, values);
    }

    /**
     * Uses the codec bitmask only when the "download_use_v2_feature2" preference is 1; otherwise
     * returns the fixed "180".
     */
    public static String getFeatureCode() {
        return isUseV2Feature() ? getFeatureBitmask() : "180";
    }

    /**
     * 可播放的视频格式编码（包括对应的码率）
     */
    public static String getFeatureBitmask() {
        int[] codes = PlayerHelper.getSupportH265RateLists2();
        if (null == codes) {
            return "";
        }
        // Each recognised rate code sets one bit and others are ignored, e.g. codes {4, 128} give
        // 2 | 1 = "3"; a null list gives "" rather than "0".
        int mix_code = 0;
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == 4) {
                mix_code = mix_code | 2;
            }
            if (codes[i] == 8) {
                mix_code = mix_code | 4;
            }
            if (codes[i] == 16) {
                mix_code = mix_code | 16;
            }
            if (codes[i] == 128) {
                mix_code = mix_code | 1;
            }
            if (codes[i] == 512) {
                mix_code = mix_code | 0x20;
            }
            if (codes[i] == 2048) {
                mix_code = mix_code | 0x80;
            }
        }

        if (mix_code == 0) {
            return "0";
        } else {
            return String.valueOf(mix_code);
        }
    }

    public static String getFeature4() {
        final String NORMAL_GAMUT = "35321811042304";

        String fr600 = getVideoExtensionFr600();
        if (!TextUtils.isEmpty(fr600)) {
            // Any of the first four fr_600 values at 60 or above selects the alternate feature
            String[] fps = fr600.split("_", -1);
            if (fps != null && fps.length == 6) {
                int fp0 = StringParser.parseInt(fps[0], 0);
                int fp1 = StringParser.parseInt(fps[1], 0);
                int fp2 = StringParser.parseInt(fps[2], 0);
                int fp3 = StringParser.parseInt(fps[3], 0);
                if (fp0 >= 60 || fp1 >= 60 || fp2 >= 60 || fp3 >= 60) {
                    return NORMAL_GAMUT;
                }
            }
        }

        return DownloadConstance.DOWNLOAD_FEATURE4;
    }

    /**
     * Position 11 follows CUVA HDR, 12 follows the "supt_multi_bitrate" capability being "1", and
     * 20 follows CUVA EDR, all applied to the base "4228".
     */
    public static String getFeatureWithMultiBitrate() {
        int[] positions = {11, 12, 20};
        boolean[] values = {PlayerHelper.isCuvaHdrSupported(),
                PlayerHelper.getVCodecAbility2("supt_multi_bitrate").equals("1"), // 是否支持多码率
                PlayerHelper.isCuvaEdrSupported()};
        return updateFeatureBits("4228", positions, values);
    }

    /**
     * Returns fr_600 from the first array element that has it; no match, malformed JSON, or a
     * non-object element before the match gives "".
     */
    public static String getVideoExtensionFr600() {
        String param = PlayerHelper.getVCodecAbility2("video_extension");
        String fr600 = "";
        try {
            JSONArray array = new JSONArray(param);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject.has("fr_600")) {
                    fr600 = jsonObject.optString("fr_600", "");
                    return fr600;
                }
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

        return fr600;
    }

    public static String getFr600Param() {
        String fr600FPS = DashParamHelper.getVideoExtensionFr600();
        if (!TextUtils.isEmpty(fr600FPS)) {
            return "&fr_600=" + fr600FPS;
        }

        return "";
    }

    private static boolean isUseV2Feature() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "download_use_v2_feature2", 0) == 1;
    }

    /**
     * Set support features for Drmq
     */
    public static String enableDrmqFeature(@NonNull String url) {
        // Sets positions 25 and 30 in the k_ft1 value and substitutes the new number for the old
        // text; a URL whose k_ft1 value is missing or empty comes back unchanged.
        String features = getUrlParamValue(url, "k_ft1");
        if (TextUtils.isEmpty(features)) {
            DebugLog.log("DashParamHelper", "enableDrmqFeatureInUrl: No k_ft1!");
            return url;
        }

        String updatedFeatures = updateDefaultFeatures(features);
        return url.replace(features, updatedFeatures);
    }

    /**
     * Append drm version
     */
    @NonNull
    public static StringBuilder appendDrmParams(@NonNull StringBuilder urlBuilder, int drmType, int drmVersion,
            boolean isInChina) {
        // Only drmType 5 with a positive version adds parameters: "&dcv=" plus the version and, in
        // China, "&k_ft7=128". Type 1 adds nothing quietly, and other cases are only logged.
        if (drmVersion > 0) {
            if (drmType == 5) {
                // add dcv parameter
                // URL+"&dcv=3.1"
                urlBuilder.append("&").append("dcv").append("=").append(drmVersion);
                if (isInChina) {
                    DebugLog.log("DashParamHelper", "Support China drm v3.1");
                    // URL+"&k_ft7=128"
                    urlBuilder.append("&").append("k_ft7").append("=")
                            .append(128);
                }
            } else if (drmType != 1) {
                DebugLog.log("DashParamHelper", "Unsupported drmType: ", drmType);
            }
        } else if (drmType != 1) {
            DebugLog.log("DashParamHelper", "drmType: ", drmType, " with invalid drmVersion: ", drmVersion);
        }

        return urlBuilder;
    }

    /**
     * Takes the text after the first occurrence of key, skipping one separator character, up to
     * the next '&' or the end; "a?k_ft1=123&b=2" with "k_ft1" gives "123".
     */
    public static String getUrlParamValue(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return "";
        }

        int start = url.indexOf(key);
        if (start < 0) {
            return "";
        }

        int end = url.indexOf('&', start + key.length());
        if (end < 0) {
            end = url.length();
        }

        return url.substring(start + key.length() + 1, end);
    }

    /**
     * Check and append drmq support features
     */
    public static String updateDefaultFeatures(@NonNull String features) {
        // For example "0" becomes (1 << 24) | (1 << 29) = 553648128.
        int[] positions = {25, 30};
        boolean[] values = {true, true};
        return updateFeatureBits(features, positions, values);
    }

    /**
     * Returns the input unchanged when the arrays are null, empty or of unequal length, or when
     * the input does not parse as a number, including the literal "-1". Position p maps to bit p -
     * 1, so position 9 is 256; entries apply in order, so a later one for the same position wins.
     */
    public static String updateFeatureBits(String originFeature, int[] bitPositions, boolean[] bitValues) {
        if (bitPositions == null || bitValues == null || bitValues.length <= 0 || bitPositions.length != bitValues.length) {
            return originFeature;
        }

        long feature = StringParser.parseLong((Object)originFeature, -1L);
        if (feature == -1) {
            return originFeature;
        }

        DebugLog.log("DashParamHelper", "original feature ", Long.toBinaryString(feature), " (", feature, ")");

        for (int i = 0; i < bitPositions.length; i++) {
            int pos = bitPositions[i] - 1;
            if (bitValues[i]) {
                feature |= (1 << pos);
            } else {
                feature &= ~(1 << pos);
            }
        }

        DebugLog.log("DashParamHelper", "updated  feature ", Long.toBinaryString(feature), " (", feature, ")");
        return String.valueOf(feature);
    }
}
