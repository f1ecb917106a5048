/*
 * Reuses the base parser's envelope handling for MP4 downloads, reading only data.program.
 * selectMp4Vid runs in two modes: type 0 chooses a vid by bid, and type 1 finds the mp4Url and
 * size for the vid already held. Type 1 compares entries against vid, so it needs a vid set by an
 * earlier type 0 pass. Return codes match the base: 0 on success, 1 without a program object, and
 * 2 otherwise.
 */
package com.iqiyi.video.download.coderate;

import android.text.TextUtils;

import com.iqiyi.psdk.base.utils.ExceptionLogger;
import org.velreren.basecore.utils.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;

public class DashCodeRateMp4Info extends DashCodeRateInfo {

    private static final String logTag2 = "d";
    public String mp4Url;

    public DashCodeRateMp4Info(String albumId, String tvid, int resType) {
        // Passes an empty extraKey and no HDR support.
        super(albumId, tvid, "", resType, false);
    }

    /**
     * Unlike parseResponse, this posts no monitor log, skips p and content, and does not store
     * responseJson.
     */
    public int parseMp4Response(String response, int type) {
        if (StringUtils.isEmpty(response)) {
            return 2;
        }

        try {
            DebugLog.log(logTag2, "dashcoderate result:", response);
            JSONObject jsonObject = new JSONObject(response);
            resultCode = optString(jsonObject, "code", "");
            if (resultCode.equals("A00020")) {
                serverTime = optLong(jsonObject, "tm", 0);
                return 2;
            } else if (!resultCode.equals("A00000")) {
                return 2;
            }
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject == null) {
                return 2;
            }
            status = dataObject.optInt("st");
            JSONObject programObj = dataObject.optJSONObject("program");

            if (programObj == null) {
                DebugLog.log(logTag2, "programObj == null");
                return 1;
            }
            selectMp4Vid(programObj.optJSONArray("video"), type); // 选择vid
            DebugLog.log(logTag2, "dashcoderate response:", toString());
            return 0;
        } catch (JSONException e) {
            ExceptionLogger.log(e);
            return 2;
        }
    }

    private void selectMp4Vid(JSONArray videoArray, int type) {
        if (videoArray == null) {
            return;
        }

        // Fallback state for both modes; only the fields for the current type are used.
        String lowestVid = "";
        int lowestBid = 100;
        String lowestMp4Url = "";
        int lowestVidSize = 0;
        for (int i = 0; i < videoArray.length(); i++) {
            JSONObject videoObj = videoArray.optJSONObject(i);
            if (videoObj != null) {
                String videoVid = optString(videoObj, "vid", "");
                int bid = optInt(videoObj, "bid", 0);
                // Read as an int here, unlike the base class's optLong.
                int vSize = optInt(videoObj, "vsize", 0);

                if (type == 0) {
                    // An exact bid match overwrites vid each time, so the last one wins.
                    if (bidToResolution(resType) == bid) {
                        vid = videoVid;
                    } else if (!StringUtils.isEmpty(videoVid) && bid >= 100 && bid <= 600 && bid > lowestBid) {
                        lowestVid = videoVid;
                        lowestBid = bid;
                    }
                } else if (type == 1) {
                    String mp4Url = optString(videoObj, "mp4Url", "");
                    if (TextUtils.equals(vid, videoVid)) {
                        this.mp4Url = mp4Url;
                        this.vSize = vSize;
                    } else if (!StringUtils.isEmpty(mp4Url) && bid >= 100 && bid <= 600) {
                        lowestMp4Url = mp4Url;
                        lowestVidSize = vSize;
                    }
                }
            }

        }
        // The fallback applies only when no exact match was found in the current mode.
        if (type == 0 && StringUtils.isEmpty(vid)) {
            vid = lowestVid;
        } else if (type == 1 && StringUtils.isEmpty(mp4Url)) {
            mp4Url = lowestMp4Url;
            vSize = lowestVidSize;
        }
    }
}
