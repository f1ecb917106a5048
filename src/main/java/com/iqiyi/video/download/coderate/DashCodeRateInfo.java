/*
 * Parses one JSON response that describes a video's streams. It fills the public fields (status,
 * watermark, audio id, chosen vid, size and dynamic range) and picks one entry of
 * data.program.video for the requested resType. parseResponse is the entry point: it returns 0 on
 * success, 1 when p, content or program is missing, and 2 for empty, malformed or non-A00000
 * responses. selectVid walks the entries whose bid matches, and later checks overwrite earlier
 * picks. When the hdrmax flag is set, selectCuvaVid takes over and ranks entries by br plus a type
 * offset. Flags are read from kvMapCopy while picks go into kvMap, so selection's own writes never
 * reach the flags it reads.
 */
package com.iqiyi.video.download.coderate;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.video.download.module.PlayerHelper;
import com.iqiyi.video.download.monitor.DownloadInfoMonitor;
import com.iqiyi.video.download.utils.DashParamHelper;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.velreren.baselib.utils.StringParser;
import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;

public class DashCodeRateInfo {
    private static final String logTag = "b";

    /**
     * True when isDrmAllowed rejects the entry, resType is 512 or 2048, supportsEdr is set, and
     * either dr is 2 with PlayerHelper.isHdrSupported() or dr is 4 with isSetSupportEdrOff().
     */
    private boolean isEdrDowngrade(int d, int b){
        return !isDrmAllowed(d, b) && (resType == 512 || resType == 2048) && supportsEdr && ((d == 2 && PlayerHelper.isHdrSupported()) || (d == 4 && PlayerHelper.isSetSupportEdrOff()));
    }

    /**
     * Same gate as isEdrDowngrade, but it needs supportsHdr and a dr of 1 or 3.
     */
    private boolean isHdrDowngrade(int d, int b){
        return !isDrmAllowed(d, b) && (resType == 512 || resType == 2048) && supportsHdr && (d == 1 || d == 3);
    }

    /**
     * Needs the hdrmax flag, a dr the device can play and a br that pairs with resType. For
     * example, resType 512 needs br 300 and resType 2048 needs br 200. When this is true, both
     * downgrade checks above return false.
     */
    private boolean isDrmAllowed(int dr, int br) {
        return isHdrMax()
                && ((supportsHdr && (dr == 1 || dr == 3))
                || (dr == 2 && PlayerHelper.isHdrSupported())
                || (dr == 4 && PlayerHelper.isSetSupportEdrOff()))
                && ((resType == 512 && br == 300) || (resType == 2048 && br == 200));
    }

    /**
     * Receives fr, dr, br and cuvaType during selection and is printed by toString; the 8-argument
     * constructor stores the caller's map itself, so the caller sees these puts.
     */
    public HashMap kvMap = new HashMap<String, Object>();
    /**
     * Read only for "fr" and "hdrmax", which are cast to int and boolean, so those entries must
     * hold Integer and Boolean values.
     */
    public HashMap kvMapCopy = new HashMap<String, Object>(); //for copy
    public String albumId; //专辑id
    public String tvid; //视频id
    /**
     * Turned into the response's bid value through bidToResolution; only 512 and 2048 enable the
     * HDR/EDR downgrade checks.
     */
    public int resType; //清晰度
    public String resultCode; // 接口返回码
    /**
     * -999 from the short constructors; selectCuvaVid replaces it with the chosen entry's drmType,
     * which defaults to 1.
     */
    private int drmType;
    public int status;
    public String extraKey;
    public boolean supportsHdr;
    public boolean supportsEdr;
    /**
     * Must start empty, because selectVid takes the first matching entry only while vid is empty,
     * and parseResponse never resets it.
     */
    public String vid = ""; //根据清晰度获取到的vid
    public String audioVid = "";//音频vid
    /**
     * After parseWatermark this holds 0 for wmarkPos -1 and 1 otherwise; a missing key reads as 0
     * and therefore becomes 1.
     */
    public int watermarkFlag; //wmarkPos, -1：无水印； 其它：有水印
    public int lgp; //是否显示 台标
    public String lgh; //台标坐标
    public int exclusive;
    public int isProduced;
    /**
     * The chosen entry's dr. It is -1 when no entry was found, and it is 101 or 102 when
     * selectCuvaVid sees a cuva sdr or edr marking.
     */
    public int dynamicRange;

    public long vSize; // 视频大小
    public String responseJson;
    /**
     * Set only when the response code is A00020, from its tm field.
     */
    public long serverTime;

    @Override
    public String toString() {
        // The bid shown is derived from resType, not taken from the chosen entry.
        return "DashCodeRateInfo{" +
                "albumId='" + albumId + '\'' +
                ", tvid='" + tvid + '\'' +
                ", res_type=" + resType +
                ", lgh=" + lgh +
                ", lgp=" + lgp +
                ", wmark_pos=" + watermarkFlag +
                ", exclusive=" + exclusive +
                ", isProduced=" + isProduced +
                ", vid=" + vid +
                ", bid=" + bidToResolution(resType) +
                ", drmType=" + drmType +
                ", kvMap=" + kvMap +
                '}';
    }

    /**
     * Leaves drmType at -999, supportsEdr false, and both maps empty and distinct.
     */
    public DashCodeRateInfo(String albumId, String tvid, String extraKey, int resType, boolean supportsHdr) {
        this(albumId, tvid, extraKey, resType, supportsHdr, -999, false);
    }

    public DashCodeRateInfo(String albumId, String tvid, String extraKey, int resType, boolean supportsHdr, int drmType, boolean supportsEdr) {
        this.albumId = albumId;
        this.tvid = tvid;
        this.extraKey = extraKey;
        this.resType = resType;
        this.supportsHdr = supportsHdr;
        this.supportsEdr = supportsEdr;
        this.drmType = drmType;
    }

    /**
     * A null kvMap keeps the fresh empty maps from the field initialisers.
     */
    public DashCodeRateInfo(String albumId, String tvid, String extraKey, int resType, boolean supportsHdr, int drmType, boolean supportsEdr, HashMap kvMap) {
        this.albumId = albumId;
        this.tvid = tvid;
        this.extraKey = extraKey;
        this.resType = resType;
        this.supportsHdr = supportsHdr;
        this.supportsEdr = supportsEdr;
        this.drmType = drmType;
        if (kvMap != null) {
            this.kvMap = kvMap;
            // HashMap.clone gives a separate map, so later puts into kvMap do not show up in
            // kvMapCopy.
            this.kvMapCopy = (HashMap) kvMap.clone();
        }
    }

    /**
     * Applied to an entry's code field, not to its dr.
     */
    private boolean isHdrType(int hdrType) {
        return (hdrType == 1) || (hdrType == 3);
    }

    /**
     * Called with the entry's drmType and code, so drmType 5 checks config field 0, code 1 checks
     * field 2 and code 2 checks field 3. It applies only to bid 600 and a high fps from kvMapCopy.
     * For example, with fr 60 and field 2 set to 60, an entry with code 1 matches, because 60 >=
     * 60.
     */
    private boolean isCustomFpsMatch(int drmType, int hdrType, int bid, int fr) {
        if (bid == bidToResolution(512) && isHighFps(fr)) {//只处理600的高帧率
            String HFramArry = DashParamHelper.getVideoExtensionFr600();
            // A limit of -1 keeps trailing empty fields, so the length check counts every
            // separator.
            String[] configArry = HFramArry.split("_", -1);
            if (configArry.length == 6) {
                int drm36VideoFrame = StringParser.toInt(configArry[0], 0);
                int hdr265VideoFrame = StringParser.toInt(configArry[2], 0);
                int sdr265VideoFrame = StringParser.toInt(configArry[3], 0);
                if (drmType == 5 && drm36VideoFrame >= 60 && drm36VideoFrame >= fr) {
                    return true;
                } else if (hdrType == 1 && hdr265VideoFrame >= 60 && hdr265VideoFrame >= fr) {
                    return true;
                } else if (hdrType == 2 && sdr265VideoFrame >= 60 && sdr265VideoFrame >= fr) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * kvMapCopy's fr must be at least 60 and equal the entry's fr: a stored 60 with an entry fr of
     * 60 gives true, and an entry fr of 25 gives false.
     */
    private boolean isHighFps(int fr) {
        return kvMapCopy != null && kvMapCopy.get("fr") != null && ((int) kvMapCopy.get("fr") >= 60) && (int) kvMapCopy.get("fr") == fr;
    }

    private boolean isHdrMax() {
        // A null map or a missing key yields false.
        return (kvMapCopy != null && kvMapCopy.get("hdrmax") != null)? (boolean) kvMapCopy.get("hdrmax"):false;
    }


    /**
     * 非HDR/EDR、非hdrmax且帧率低于60时，可以用SDR兜底
     */
    private boolean canFallback(int dr, int br, int fr) {
        // All three capability flags must be off, dr must be outside 1 to 4 and fr must be below
        // 60.
        return !isHdrMax() && !supportsHdr && !supportsEdr && (dr != 1 && dr != 2 && dr != 3 && dr != 4) && (fr < 60);
    }

    /**
     * Fields set before an early return stay set; for example, a missing content object returns 1
     * after the watermark fields are filled.
     */
    public int parseResponse(String response) {
        if (StringUtils.isEmpty(response)) {
            return 2;
        }

        try {
            DebugLog.log(logTag, "dashcoderate result:" , response);
            JSONObject jsonObject = new JSONObject(response);
            resultCode = optString(jsonObject, "code", "");
            DownloadInfoMonitor.postLogFormat(DownloadInfoMonitor.LogType.Info, tvid, "req dash", "_errorCode_:" + resultCode);
            // A00020 still returns 2 and only records the server time.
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
            // Stored only once a data object is present.
            responseJson = response;
            status = dataObject.optInt("st");

            JSONObject contentObject = dataObject.optJSONObject("content");
            JSONObject programObj = dataObject.optJSONObject("program");
            JSONObject pObj = dataObject.optJSONObject("p");
            if (pObj == null) {
                DebugLog.log(logTag, "pObj == null");
                return 1;
            }

            // Runs before the content check, so the watermark fields are filled even when content
            // or program is missing.
            parseWatermark(pObj);
            if (contentObject == null) {
                DebugLog.log(logTag, "contentObject == null");
                return 1;
            }

            exclusive = contentObject.optInt("exclusive");
            isProduced = contentObject.optInt("isProduced");
            if (programObj == null) {
                DebugLog.log(logTag, "programObj == null");
                return 1;
            }
            // Audio is parsed before the video choice; both need the program object.
            parseAudio(programObj);
            selectVid(programObj.optJSONArray("video")); // 选择vid
            DebugLog.log(logTag, "dashcoderate response:", toString());
            return 0;
        } catch (JSONException e) {
            ExceptionLogger.log(e);
            return 2;
        }
    }

    private void parseAudio(JSONObject program) {
        // Without extraKey no audio is chosen and audioVid stays empty.
        if (TextUtils.isEmpty(extraKey)){
            return;
        }
        JSONArray audios = program.optJSONArray("audio");
        if (audios == null) {
            return;
        }
        for (int i = 0; i < audios.length(); i++) {
            JSONObject audioObj = audios.optJSONObject(i);
            if (audioObj != null) {
                // The first entry with _selected true wins.
                if (audioObj.optBoolean("_selected")) {
                    audioVid = audioObj.optString("aid");
                    DebugLog.d(logTag, "audioVid = ", audioVid);
                    break;
                }
            }
        }
    }

    private void parseWatermark(JSONObject p) {
        watermarkFlag = optInt(p, "wmarkPos", 0);
        watermarkFlag = watermarkFlag == -1 ? 0 : 1;
        lgp = optInt(p, "lgp", 0);
        lgh = optString(p, "lgh", "");
    }

    public int optInt(JSONObject json, String key, int defaultVal) {
        // The has() check returns the default for missing keys, and org.json's optInt also returns
        // it for values it cannot turn into a number.
        if (json == null || StringUtils.isEmpty(key) || !json.has(key)) {
            return defaultVal;
        }
        return json.optInt(key, defaultVal);
    }

    public String optString(JSONObject json, String key, String defaultValue) {
        if(json == null || StringUtils.isEmpty(key) || !json.has(key)){
            return defaultValue;
        }
        return StringUtils.maskNull(json.optString(key, defaultValue));
    }


    /**
     * Maps a resType code onto the value used in the response's bid field, e.g. 512 to 600;
     * unknown codes give 0, which no real bid matches.
     */
    public static int bidToResolution(int bid) {
        switch (bid) {
            case 4:
                return 200;
            case 8:
                return 300;
            case 16:
                return 500;
            case 128:
                return 100;
            case 512:
                return 600;
            case 2048:
                return 800;
            default:
                return 0;
        }
    }

    public long optLong(JSONObject json, String key, long defaultVal){
        if(json == null || StringUtils.isEmpty(key) || !json.has(key)){
            return defaultVal;
        }
        return json.optLong(key, defaultVal);
    }

    private void selectVid(JSONArray videoArray) {
        if (videoArray == null) {
            return;
        }
        int originalBid = bidToResolution(resType);
        // When this is "1", entries with any br are considered; otherwise only br 100, which is
        // also the value used when br is missing.
        boolean isSmoothVideo = PlayerHelper.getVCodecAbility2("supt_multi_bitrate").equals("1");
        String lowestVid = "";
        long lowestVidSize = 0;
        // Starts at 100, so entries with a bid below 100 are never kept as a fallback.
        int lowestBid = 100;
        int lowHdrType = -1;
        boolean isHdrChoosen = false; //hdr 降级是否已经找到vid
        boolean isEdrChoosen = false; //edr 是否已经找到vid
        boolean isHdrDowngradeD2 = false;//是否已经找到hdrType==2的降级
        boolean isCuvaTypeChoosen = false;
        for (int i = 0; i < videoArray.length(); i++) {
            JSONObject videoObj = videoArray.optJSONObject(i);
            if(videoObj != null){
                String videoVid = optString(videoObj, "vid", "");
                int bid = optInt(videoObj, "bid", 0);
                long vsize = optLong(videoObj, "vsize", 0);
                int isHdr = optInt(videoObj, "code", 0);
                int hdrType = optInt(videoObj, "dr", -1); //0 正常 1 HDR，2 EDR
                int controlCode = optInt(videoObj, "br", 100); //控码字段
                int fr = optInt(videoObj, "fr", 25); //帧率字段
                int hdrAfterCompress = optInt(videoObj, "drmType", 1);

                // Inside this block the checks run in order, and each match overwrites vid, so the
                // last check that matches for the last matching entry decides the result.
                if (isSmoothVideo || controlCode == 100) {
                    if (bid == originalBid && StringUtils.isEmpty(vid)) {
                        vid = videoVid;
                        vSize = vsize;
                        dynamicRange = hdrType;
                        kvMap.put("fr", fr);
                    }

                    // With hdrmax set, selectCuvaVid scans the whole array; a pick returns at
                    // once, skipping the fallback, and if it finds nothing the same full scan
                    // repeats for each later matching entry.
                    if (bid == originalBid && isHdrMax()) {
                        if(selectCuvaVid(videoArray)) return;
                    }

                    if(bid == originalBid && isHdrDowngrade(hdrType, controlCode)){
                        vid = videoVid;
                        vSize = vsize;
                        dynamicRange = hdrType;
                        isHdrChoosen = true;
                    }

                    // Once an entry with dr 2 has been taken, later EDR-qualified entries such as
                    // dr 4 no longer replace it.
                    if(bid == originalBid && isEdrDowngrade(hdrType, controlCode) && !isHdrDowngradeD2){
                        vid = videoVid;
                        vSize = vsize;
                        dynamicRange = hdrType;
                        if (hdrType == 2)
                            isHdrDowngradeD2 = true;
                        isEdrChoosen = true;
                    }
                    // A high-fps match also blocks the later code-based fallback from replacing
                    // this pick.
                    if(bid == originalBid && isCustomFpsMatch(hdrAfterCompress, isHdr, bid, fr)){
                        //兜底支持高帧率配置
                        vid = videoVid;
                        vSize = vsize;
                        dynamicRange = hdrType;
                        kvMap.put("fr", fr);
                        isCuvaTypeChoosen = true;
                    }

                    if(bid == originalBid && isHdrType(isHdr)){
                        // Used only while no HDR or EDR downgrade has been chosen.
                        if(!isHdrChoosen && !isEdrChoosen && canFallback(hdrType, controlCode, fr)){
                            if(!isCuvaTypeChoosen) {
                                vid = videoVid;
                                vSize = vsize;
                                dynamicRange = hdrType;
                            }
                        }
                    }
                    // Keeps the highest bid seen so far that is not above originalBid. For
                    // example, with originalBid 600 and bids 300, 500, 200, the result is 500.
                    // With originalBid 0 nothing qualifies.
                    if (bid >= lowestBid && bid <= originalBid){//记录不高于所选档位的最高降级档vid
                        lowestVid = videoVid;
                        lowestBid = bid;
                        lowestVidSize = vsize;
                        lowHdrType = hdrType;
                    }
                }
            }

        }

        // If no entry matched the requested bid, the fallback is used; with no fallback either,
        // vid stays empty and dynamicRange becomes -1.
        if (StringUtils.isEmpty(vid)) {
            //选择降级档位的vid
            vid = lowestVid;
            vSize = lowestVidSize;
            dynamicRange = lowHdrType;
            BLog.e("ADD_DOWNLOAD", logTag, "readVid, downgrade bid:", lowestBid, "user selectedBid:", originalBid);
        }
    }

    /**
     * Maps a priority key to an entry. For equal br the order is dr 1/3 (+30), cuva hdr (+28), dr
     * 2 (+27), cuva edr (+26), dr 4 (+25), cuva sdr (+24). A br gap of 7 or more outranks any
     * offset, for example br 200 cuva edr (226) beats br 100 dr 1 (130). An entry may sit under
     * several keys, and an equal key keeps the later entry.
     */
    private boolean selectCuvaVid(JSONArray videoArray) {
        if(videoArray == null){
            return false;
        }
        HashMap<Integer , JSONObject> cuvaCollect = new HashMap<Integer , JSONObject>();
        int originalBid = bidToResolution(resType);
        for (int i = 0; i < videoArray.length(); i++) {
            JSONObject videoObj = videoArray.optJSONObject(i);
            if(videoObj != null){
                int bid = optInt(videoObj, "bid", 0);
                int hdrType = optInt(videoObj, "dr", -1); //0 正常 1 HDR，2 EDR
                int controlCode = optInt(videoObj, "br", 100); //控码字段
                if (bid == originalBid){
                    //收集降级的视频
                    if (supportsHdr && (hdrType == 1 || hdrType == 3)) {
                        cuvaCollect.put(controlCode + 30, videoObj);
                    }
                    if (hdrType == 2 && PlayerHelper.isHdrSupported()) {
                        cuvaCollect.put(controlCode + 27, videoObj);
                    }
                    if (hdrType == 4 && PlayerHelper.isSetSupportEdrOff()) {
                        cuvaCollect.put(controlCode + 25, videoObj);
                    }
                    //收集CUVA的优先级
                    String cuvaType = getCuvaType(videoObj);
                    if("hdr".equals(cuvaType)){
                        cuvaCollect.put(controlCode + 28, videoObj);
                    }
                    if("edr".equals(cuvaType)){
                        cuvaCollect.put(controlCode + 26, videoObj);
                    }
                    if("sdr".equals(cuvaType)){
                        cuvaCollect.put(controlCode + 24, videoObj);
                    }
                }

            }
        }
        // Sorting ascending and taking the last key picks the highest priority.
        if(cuvaCollect.keySet().size() >= 1) {
            List<Integer> keys = new ArrayList<>(cuvaCollect.keySet());
            Collections.sort(keys);
            JSONObject lastValue = cuvaCollect.get(keys.get(keys.size() - 1));
            String videoVid = optString(lastValue, "vid", "");
            long vsize = optLong(lastValue, "vsize", 0);
            int hdrType = optInt(lastValue, "dr", -1); //0 正常 1 HDR，2 EDR
            int controlCode = optInt(lastValue, "br", 100); //控码字段
            int dramType = optInt(lastValue, "drmType", 1);
            String cuvaType = getCuvaType(lastValue);
            // An edr marking is checked before an sdr one; a cuva hdr marking keeps the entry's
            // own dr.
            JSONObject tsi = lastValue.optJSONObject("tsi");
            if(tsi != null) {
                if (tsi.optString("edr_type").equals("cuva")) {
                    hdrType = 102;
                } else if (tsi.optString("sdr_type").equals("cuva")) {
                    hdrType = 101;
                }
            }

            vid = videoVid;
            vSize = vsize;
            dynamicRange = hdrType;
            kvMap.put("dr", hdrType);
            kvMap.put("br", controlCode);
            // cuvaType is null when tsi carries no cuva marking, so no key is written.
            if(cuvaType != null){
                kvMap.put("cuvaType", cuvaType);
            }
            drmType = dramType;
            return true;
        }
        return false;
    }

    /**
     * Checks hdr_type, then edr_type, then sdr_type, and the first one equal to "cuva" wins;
     * org.json's optString gives "" for missing keys, so equals never sees null.
     */
    public String getCuvaType(@Nullable JSONObject videoObj){
        if(videoObj == null){
            return null;
        }
        String cuvaType = null;
        JSONObject tsi = videoObj.optJSONObject("tsi");
        if(tsi != null){
            if(tsi.optString("hdr_type").equals("cuva")){
                cuvaType = "hdr";
            }else if(tsi.optString("edr_type").equals("cuva")){
                cuvaType = "edr";
            }else if(tsi.optString("sdr_type").equals("cuva")){
                cuvaType = "sdr";
            }
        }
        return cuvaType;
    }
}
