/*
 * Helpers for looking up the download sizes of episodes. buildOfflineSizeUrl builds the metadata
 * query. splitTvIds turns download objects into two comma lists, one of tv ids and one of keys,
 * that line up by position. parseVideoSizes reads the reply into a map from download key to size,
 * matching each key to its tv id by index, so its tvids and keys arguments must come from the same
 * splitTvIds result.
 */
package com.iqiyi.video.download.http;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.module.PlayerHelper;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.module.download.exbean.DownloadConstance;
import org.velreren.video.module.download.exbean.DownloadObject;

public class OfflineSizeUtils {
    /**
     * data[0] supplies the tv_id and the isEmptyArray check with 1 yields null instead of a url.
     * Common parameters are appended with mode 3 after the base query is logged.
     */
    public static String buildOfflineSizeUrl(Context context, Object... data) {
        if (StringUtils.isEmptyArray(data, 1)) {
            return null;
        }
        String uri = DownloadConstance.sVMetaUrl + "?" + "tv_id" + "=" + StringUtils.toStr(data[0], "") + "&" + "app_k=" + QyContext.getAppChannelKey() + "&" + "app_v=" + QyContext.getClientVersion(context) + "&" + "secure_p=" + getPlatformType() + "&" + "platform_id=" + PlatformUtil.getPlatformId(context) + "&" + "app_t=" + PlatformUtil.getAppT(context) + "&" + "lang=" + ModeContext.getSysLangString() + "&" + "app_lm=" + ModeContext.getAreaModeString() + "&" + "dev_os=" + DeviceUtil.getOsVersion();
        DebugLog.log("IfaceGetOfflineVideoSize", "IfaceGetOfflineVideoSize:", uri);
        return UrlAppendCommonParamTool.appendCommonParamsAllSafe(uri, context, 3);
    }

    public static String getPlatformType() {
        return PlatformUtil.getPlatFormType(QyContext.getAppContext());
    }

    /**
     * Returns {ids, keys} aligned by index; e.g. objects with keys k1,k2 and tv ids 1,2 give
     * {"1,2","k1,k2"}. The list must hold at least one object, since each trailing comma removal
     * needs a character to delete.
     */
    public static String[] splitTvIds(List<DownloadObject> list) {
        StringBuilder keySplit = new StringBuilder();
        StringBuilder idSplit = new StringBuilder();
        for (DownloadObject offlineObject : list) {
            keySplit.append(offlineObject.DOWNLOAD_KEY + ",");
            idSplit.append(offlineObject.tvId + ",");
        }
        keySplit.deleteCharAt(keySplit.length() - 1);
        idSplit.deleteCharAt(idSplit.length() - 1);
        return new String[]{idSplit.toString(), keySplit.toString()};
    }

    /**
     * Adds dolby_len only when dolby_state is 1 and the rate node exists; otherwise it adds 0.
     */
    private static long getDolbyLength(JSONObject audioSize, int dolby_state) {
        if (audioSize == null) {
            return 0;
        }
        long dolby_len = 0;
        if (dolby_state == 1) {
            dolby_len = audioSize.optLong("dolby_len");
        }
        return dolby_len;
    }

    /**
     * Needs code "0" in the reply; each tv id is looked up under all_res and then under the rate
     * as a string. E.g. rate 4, not H.265, len 100, dolby_state 1 and dolby_len 20 store 120 under
     * that tv id's key. A JSON error returns the entries gathered so far.
     */
    public static HashMap<String, Long> parseVideoSizes(String tvids, String keys, int rate, int dolby_state, String response) {
        HashMap<String, Long> sizeMap = new HashMap<>();
        if (TextUtils.isEmpty(tvids) || TextUtils.isEmpty(response)) {
            return sizeMap;
        }
        try {
            JSONObject responseJson = new JSONObject(response);
            if (!responseJson.optString("code", "").equals("0")) {
                return sizeMap;
            }
            JSONObject allRes = responseJson.optJSONObject("all_res");
            String[] split0 = tvids.split(",");
            String[] split1 = keys.split(",");
            if (split0 == null || split0.length == 0) {
                return sizeMap;
            }
            for (int i = 0; i < split0.length; i++) {
                long length = 0;
                JSONObject tvInfo = allRes.optJSONObject(split0[i]);
                if (tvInfo != null) {
                    JSONObject audioSize = tvInfo.optJSONObject(String.valueOf(rate));
                    if (audioSize != null) {
                        // For rates that isRateSupportH2652 accepts, h265_len is preferred and len
                        // is used when it is absent or zero.
                        if (PlayerHelper.isRateSupportH2652(rate)) {
                            length = audioSize.optLong("h265_len");
                            if (length == 0) {
                                length = audioSize.optLong("len");
                            }
                        } else {
                            length = audioSize.optLong("len");
                        }
                    }
                    // Dolby length counts even when the video length is zero, so audio alone can
                    // produce an entry; totals of zero or less are left out.
                    long size = getDolbyLength(audioSize, dolby_state) + length;
                    if (size > 0) {
                        sizeMap.put(split1[i], Long.valueOf(size));
                    }
                }
            }
            return sizeMap;
        } catch (JSONException e) {
            ExceptionLogger.printStackTrace(e);
            return sizeMap;
        }
    }
}
