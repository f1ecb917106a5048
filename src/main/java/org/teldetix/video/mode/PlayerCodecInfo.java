/*
 * Parses a codec capability JSON string and pushes the results into the shared CodecRuntimeStatus,
 * play-core status, shared preferences and the native player. parseCodeInfo sets the feature
 * flags, then takes one of two paths: a "kernel_rate" array only fills the ordered rate list,
 * while otherwise the rate, pano and audio sections also fill description maps, the download rate
 * string and a decoder config that is sent to PumaPlayer. Static maps and the H265 rate string
 * keep their values between calls and are exposed through the getters at the end.
 */
package org.teldetix.video.mode;

import com.norvabex.player.mctoplayer.PumaPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.update.CodecRuntimeStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PlayerCodecInfo {

    /**
     * Maps a rate key to the "desc" of its first decoder entry; entries are only added or
     * overwritten, never removed, so keys from earlier parses remain.
     */
    private static HashMap<Integer, String> sRateDescMap = new HashMap<Integer, String>();
    private static HashMap<Integer, String> sRateSimpleDescMap = new HashMap();
    /**
     * Comma-terminated list of rate keys that have an hevc decoder, null until buildDecoderInfo
     * has processed a non-null rate object.
     */
    private static String sH265SupportedRate = null;

    /**
     * Malformed JSON or a bad value inside it is caught here as JSONException and printed, leaving
     * any fields already assigned in place.
     */
    public static void parseCodeInfo(String codeInfo) {
        JSONObject json;
        try {
            json = new JSONObject(codeInfo);
            CodecRuntimeStatus codecRuntimeStatus = DLController.getInstance().getCodecRuntimeStatus();

            // Each flag is overwritten on every call and becomes 0 when its key is absent, so an
            // older value never survives a new parse.
            codecRuntimeStatus.dolbyShow = json.optInt("dolby", 0);
            codecRuntimeStatus.liveDolbyShow = json.optInt("live_dolby", 0);
            codecRuntimeStatus.hdr = json.optInt("hdr", 0);
            codecRuntimeStatus.mDolbyVision = json.optInt("dolby_vision", 0);

            codecRuntimeStatus.mediaplayer = json.optInt("media_player", 0);
            codecRuntimeStatus.zoom_ai = json.optInt("zoom_ai", 0);

            // Read for both paths but used only by the non-kernel_rate path.
            JSONArray downloadRate = json.optJSONArray("dl_res");

            // The presence of "kernel_rate" alone picks the path, so in that case rate, pano_rate,
            // audio_decoder and dl_res are all ignored.
            if (json.has("kernel_rate")) {
                //系统内核
                initSystemCoreCodecInfo(json.optJSONArray("kernel_rate"));
            } else {
                //大内核
                JSONObject rateJson = json.optJSONObject("rate");
                JSONArray audioDecoderJson = json.optJSONArray("audio_decoder");
                JSONObject panoJson = json.optJSONObject("pano_rate");
                initBigCoreCodecInfo(audioDecoderJson, rateJson, panoJson, downloadRate);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void initSystemCoreCodecInfo(JSONArray kernelRateArray) {
        // A null or empty array makes getResMap fall back to CodecRuntimeStatus.DEFAULT_RATE, so
        // the list is never left empty by this call.
        HashMap<Integer, PlayerRate> rateMap = getResMap(kernelRateArray, CodecRuntimeStatus.DEFAULT_RATE);

        List<PlayerRate> rateList = DLController.getInstance().getCodecRuntimeStatus().mRateList;
        sortRateList(rateMap, rateList);

        DLController.getInstance().getPlayCoreStatus().mCurrentKernelType = "4";
    }

    // Fills rateList with the rates present in rateMap, in a fixed display order
    private static void sortRateList(HashMap<Integer, PlayerRate> rateMap, List<PlayerRate> rateList) {
        // Returns before clear, so an empty or null map keeps whatever the list already held.
        if (rateMap == null || rateMap.size() == 0 || rateList == null) {
            return;
        }

        // Cleared first so that rates from an earlier parse do not remain alongside the new ones.
        rateList.clear();

        // Example: a map with keys 4, 128 and 512 yields the list 512, 4, 128; any key outside
        // these thirteen values is dropped.
        if (rateMap.containsKey(2048)) {
            rateList.add(rateMap.get(2048));
        }
        if (rateMap.containsKey(1034)) {
            rateList.add(rateMap.get(1034));
        }
        if (rateMap.containsKey(1024)) {
            rateList.add(rateMap.get(1024));
        }
        if (rateMap.containsKey(552)) {
            rateList.add(rateMap.get(552));
        }

        if (rateMap.containsKey(542)) {
            rateList.add(rateMap.get(542));
        }

        if (rateMap.containsKey(532)) {
            rateList.add(rateMap.get(532));
        }

        if (rateMap.containsKey(522)) {
            rateList.add(rateMap.get(522));
        }

        if (rateMap.containsKey(512)) {
            rateList.add(rateMap.get(512));
        }

        if (rateMap.containsKey(17)) {
            rateList.add(rateMap.get(17));
        }

        if (rateMap.containsKey(16)) {
            rateList.add(rateMap.get(16));
        }

        if (rateMap.containsKey(8)) {
            rateList.add(rateMap.get(8));
        }

        if (rateMap.containsKey(4)) {
            rateList.add(rateMap.get(4));
        }

        if (rateMap.containsKey(128)) {
            rateList.add(rateMap.get(128));
        }
    }

    private static void initBigCoreCodecInfo(JSONArray audioDecoderJson,
                                             JSONObject rateJson, JSONObject panoJson, JSONArray downloadRate) {

        CodecRuntimeStatus codecRuntimeStatus = DLController.getInstance().getCodecRuntimeStatus();
        // Called outside the try block, so a rate key that is not a number makes Integer.valueOf
        // throw NumberFormatException, which neither catch in this class handles.
        updateRateDesMap(rateJson);
        try {


            HashMap<Integer, PlayerRate> rateMap = null;

            if (null != rateJson) {
                // names() gives the keys as strings; getResMap reads them with getInt, which
                // converts "512" to 512, and an empty rate object gives null names and so the
                // default rates.
                rateMap = getResMap(rateJson.names(), CodecRuntimeStatus.DEFAULT_RATE);
            } else {
                rateMap = getResMap(null, CodecRuntimeStatus.DEFAULT_RATE);
            }

            boolean has1080p = false;
            // Also true when the defaults were used, if DEFAULT_RATE contains 512.
            if (rateMap.containsKey(512)) {
                has1080p = true;
            }
            sortRateList(rateMap, codecRuntimeStatus.mRateList);

            // When dl_res is missing or empty, mDownloadRate keeps its previous value.
            if (downloadRate != null && downloadRate.length() > 0) {
                codecRuntimeStatus.mDownloadRate = "";
                for (int i = 0; i < downloadRate.length(); i++) {
                    // Every number gets a trailing comma, so [4, 8] becomes "4,8,"; a non-numeric
                    // element throws and ends the whole try block, skipping the pano list, the
                    // preference and the decoder config.
                    codecRuntimeStatus.mDownloadRate += (downloadRate.getInt(i)) + ",";
                }
            }

            // Without pano_rate, mPanoRateList is left as it was, not cleared.
            if (panoJson != null) {
                HashMap<Integer, PlayerRate> panoRateMap = getResMap(panoJson.names(), CodecRuntimeStatus.DEFAULT_RATE);
                sortRateList(panoRateMap, codecRuntimeStatus.mPanoRateList);
            }

            SharedPreferencesFactory.set(PlayerGlobalStatus.playerGlobalContext, "spt_1080p", has1080p ? 1 : 0, true);

            // Must come before the lookups below, which read back the decoder info stored here.
            DLController.getInstance().getCodecRuntimeStatus().setDecoderInfo(buildDecoderInfo(rateJson, panoJson, audioDecoderJson));

            String decoderInfo;
            // user's decode type selection
            int decodeType = SharedPreferencesFactory.get(QyContext.sAppContext, "USER_DECODE_TYPE", -1);
            if (0 == decodeType) {
                decoderInfo = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo(0);
            } else {
                decoderInfo = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo();
            }

            // The decoder info string is nested under "set_decoder_config" and passed to the
            // native player as one JSON state string.
            JSONObject object = new JSONObject();
            object.put("set_decoder_config", decoderInfo);
            PumaPlayer.SetMctoPlayerState(object.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Only element 0 of each key's array supplies the descriptions; keys whose value is not an
     * array or is empty are skipped, and a missing desc or short_desc is stored as an empty
     * string.
     */
    private static void updateRateDesMap(JSONObject rateJson) {
        if (null == rateJson) return;
        Iterator it = rateJson.keys();
        if (null == it) return;
        while (it.hasNext()) {
            String key = (String) it.next();
            JSONArray decoderSetArray = rateJson.optJSONArray(key);    //those decoder may be more than one kind
            if (decoderSetArray == null || decoderSetArray.length() < 1) {
                continue;
            }
            JSONObject decoderObject = decoderSetArray.optJSONObject(0);
            if (null != decoderObject) {
                sRateDescMap.put(Integer.valueOf(key), decoderObject.optString("desc", ""));
                sRateSimpleDescMap.put(Integer.valueOf(key), decoderObject.optString("short_desc", ""));
            }
        }
    }

    /**
     * Turns every entry of every rate and pano array into one video_decoder object, with pano_type
     * 1 for rate entries and 2 for pano entries, and attaches the audio array unchanged. A
     * JSONException is caught and printed, and the object built so far is returned; failing before
     * video_decoder is added returns "{}".
     */
    private static String buildDecoderInfo(JSONObject rateJson,
                                           JSONObject panoJson,
                                           JSONArray audioJson) {

        JSONObject decoderInfo = new JSONObject();
        JSONArray videoArray = new JSONArray();
        int isH265The = 0;
        StringBuilder sbDecoderH265Rate = new StringBuilder();
        try {

            if (null != rateJson) {
                Iterator it = rateJson.keys();
                if(it != null){
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        // getJSONArray throws for a value that is not an array, which ends both
                        // loops and skips the spt_h265 write and sH265SupportedRate.
                        JSONArray decoderSetArray = rateJson.getJSONArray(key);    //those decoder may be more than one kind
                        final int length = decoderSetArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject decoderObject = decoderSetArray.getJSONObject(i);
                            JSONObject decoderJson = new JSONObject();
                            decoderJson.put("bid", decoderObject.optInt("bid"));
                            decoderJson.put("decoder_type", decoderObject.optInt("codectype"));
                            String decoder = decoderObject.optString("decoder");
                            if ("hevc".equals(decoder)) {
                                // Only 0 or 1 is ever assigned, so this sets 1 on the first hevc
                                // entry and keeps it.
                                isH265The = (0 == isH265The) ? 1 : isH265The;
                                // The key is appended once per hevc entry: rate {"512":[hevc],
                                // "4":[h264]} gives "512,", and two hevc entries under 512 give
                                // "512,512,".
                                sbDecoderH265Rate.append(key).append(",");
                                decoderJson.put("encoder_type", 1);
                            } else {
                                decoderJson.put("encoder_type", 0);
                            }
                            // Sets the flag only; nothing here resets it to false, so a hardware
                            // codec seen in an earlier parse keeps it true.
                            if (DLController.getInstance().isHardwareCodec(decoderObject.optInt("codectype"))) {
                                DLController.getInstance().getPlayCoreStatus().isSupportHWDecodeUseNative = true;
                            }
                            decoderJson.put("v_flag", decoderObject.optInt("v_flag"));
                            decoderJson.put("pano_type", 1);
                            videoArray.put(decoderJson);
                        }
                    }
                }

                // Written only when a rate object exists, storing 0 when no entry used hevc.
                SharedPreferencesFactory.set(PlayerGlobalStatus.playerGlobalContext, "spt_h265", isH265The, true);
                sH265SupportedRate = sbDecoderH265Rate.toString();
            }

            //Analysis of panoramic decoder information
            if (null != panoJson) {
                Iterator it = panoJson.keys();
                if(it != null){
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        JSONArray decoderSetArray = panoJson.getJSONArray(key);    //those decoder may be more than one kind
                        final int length = decoderSetArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject decoderObject = decoderSetArray.getJSONObject(i);
                            JSONObject decoderJson = new JSONObject();
                            decoderJson.put("bid", decoderObject.optInt("bid"));
                            decoderJson.put("decoder_type", decoderObject.optInt("codectype"));
                            String decoder = decoderObject.optString("decoder");
                            // Pano entries set encoder_type but leave isH265The, the H265 rate
                            // string and the hardware flag unchanged.
                            if ("hevc".equals(decoder)) {
                                decoderJson.put("encoder_type", 1);
                            } else {
                                decoderJson.put("encoder_type", 0);
                            }
                            decoderJson.put("v_flag", decoderObject.optInt("v_flag"));
                            decoderJson.put("pano_type", 2);
                            videoArray.put(decoderJson);
                        }
                    }
                }
            }

            decoderInfo.put("video_decoder", videoArray);

            // Without an audio array the output has no audio_decoder key at all.
            if (null != audioJson) {
                decoderInfo.put("audio_decoder", audioJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK", "buildDecoderInfo -->", decoderInfo.toString());
        }
        return decoderInfo.toString();
    }

    /**
     * Builds a map keyed by each rate value, so duplicate values collapse into one entry; a null
     * or empty array uses default_res, and a getInt failure part way returns only the entries read
     * before it, without the defaults.
     */
    private static HashMap<Integer, PlayerRate> getResMap(JSONArray resArray, int[] default_res) {
        //映射表
        HashMap<Integer, PlayerRate> result = new HashMap<Integer, PlayerRate>();
        try {
            if (null != resArray && resArray.length() > 0) {
                for (int i = 0; i < resArray.length(); i++) {
                    PlayerRate rate = new PlayerRate();
                    rate.rt = resArray.getInt(i);
                    result.put(rate.rt, rate);
                }
            } else {
                for (int i = 0; i < default_res.length; i++) {
                    PlayerRate rate = new PlayerRate();
                    rate.rt = default_res[i];
                    result.put(rate.rt, rate);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getH265SupportedRate() {
        // Returns null until buildDecoderInfo has handled a non-null rate object.
        return sH265SupportedRate;
    }

    public static HashMap<Integer, String> getRateDescMap() {
        // Returns the shared static map itself, so callers see later updates and any change they
        // make is seen by everyone.
        return sRateDescMap;
    }

    public static HashMap<Integer, String> getRateSimpleDescMap() {
        return sRateSimpleDescMap;
    }

}
