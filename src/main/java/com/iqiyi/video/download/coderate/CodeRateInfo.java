/*
 * Holds the download metadata for one album episode at one requested resolution code, filled in
 * place by parsing a JSON response. parseResult is the entry point. It requires a "setting" object
 * with an integer dl_type plus "album" and "video" objects, then calls the private parse helpers,
 * each of which writes its own group of public or private fields. After that it applies the
 * dl_type rules that choose between the HCDN, f4v and mp4 paths or forbid the download. The static
 * getStringOr, getIntOr and getLongOr helpers supply defaults for missing keys.
 */
package com.iqiyi.video.download.coderate;

import android.text.TextUtils;

import com.iqiyi.video.download.deliver.DownloadQosHelper;
import com.iqiyi.video.download.monitor.DownloadInfoMonitor;
import com.iqiyi.video.download.state.CubeState;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import org.velreren.basecore.utils.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;

public class CodeRateInfo {

    private static final String TAG = "MixDownloadTask";

    public long videoTailStartPoint;//视频片尾开始时间
    public int bulletNum;//视频对应的弹幕总数量
    private int playMode;//影片播放方式
    private String dlCacheDay;

    private int logo;

    private int logoPosition;

    private String logoHidden;

    public String tvText = "";

    //video length
    public long length = 0;

    public String albumId;//专辑id
    public String tvid;//专辑内选集id
    /**
     * Requested resolution code; parseTsRes uses it directly as the "ts_res" key, and parseMp4Res
     * maps it to an mp4 key.
     */
    public int resType;//码流档号

    public int blk;
    public String img;
    public int pc;

    public String clm;//类型信息
    public int tvs;//影片集数
    public String albumType;//专辑类型
    public String year;//影片年份

    public String vid = "";
    public long pid = 0; /** 影片id */
    public int episode = 0; /** 影片所属专辑中的集序号 */
    public long videoDuration;
    public String mp4Url = "";
    public String ppsUrl = "";
    public String f4vUrl = "";
    public boolean isHcdnDownloader;
    /**
     * Set to true only by parseResult when dl_type is 0 and its resType argument is 0; no code
     * shown here sets it back to false.
     */
    public boolean forbidDownload = false;
    public String v2Img = "";//影片尺寸大封面图
    public String subtitle = "";//影片副标题
    public int ctype;
    public String sourceId = "";//外部片源id
    //是否付费影片
    public int vipVideo = -1;
    public String vipType = "";
    public String preImgUrl = "";//快速预览图 链接
    public String preImgRule;
    public int preImgInterval;//预览图时间间隔
    public boolean isSystemCore = false;
    public int cid = -1;//影片对应类型
    public String plistTitle = "";//播放列表标题信息
    public String plistImg = "";//专辑列表刊片
    public int plistOrder = -1;//下载顺序字段
    /**
     * Holds the decimal text of the integer "pay_mark", so an absent key gives "-1".
     */
    public String payMark = "-1"; //付费标记
    public String starInfo;//影片所需演员信息
    private int cptR;//版权状态

    public int getCptR() {
        return cptR;
    }

    public String getDlCacheDay() {
        return dlCacheDay;
    }

    public int getLogo() {
        return logo;
    }

    public String getLogoHidden() {
        return logoHidden;
    }

    public int getLogoPosition() {
        return logoPosition;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * Sets only the identity fields; every other field keeps its initializer until parseResult
     * runs.
     */
    public CodeRateInfo(String albumId, String tvid, int resType) {
        this.albumId = albumId;
        this.tvid = tvid;
        this.resType = resType;
    }

    /**
     * parseResult logs this text after a successful parse; starInfo, cid, logo and some other
     * fields are not included.
     */
    @Override
    public String toString() {
        return "CodeRateInfo{" +
                "albumId='" + albumId + '\'' +
                ", tvid='" + tvid + '\'' +
                ", res_type=" + resType +
                ", _blk=" + blk +
                ", _img='" + img + '\'' +
                ", _pc=" + pc +
                ", tvText='" + tvText + '\'' +
                ", length=" + length +
                ", vid='" + vid + '\'' +
                ", pid=" + pid +
                ", episode=" + episode +
                ", videoDuration=" + videoDuration +
                ", clm='" + clm + '\'' +
                ", _tvs=" + tvs +
                ", _a_t='" + albumType + '\'' +
                ", year='" + year + '\'' +
                ", mp4_url='" + mp4Url + '\'' +
                ", pps_url='" + ppsUrl + '\'' +
                ", f4v_url='" + f4vUrl + '\'' +
                ", isHCDNDownloader=" + isHcdnDownloader +
                ", forbidDownload=" + forbidDownload +
                ", v2_img='" + v2Img + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", ctype=" + ctype +
                ", sourceId='" + sourceId + '\'' +
                ", vipVideo=" + vipVideo +
                ", pre_img_url='" + preImgUrl + '\'' +
                ", pre_img_rule='" + preImgRule + '\'' +
                ", pre_img_interval=" + preImgInterval +
                ", isSystemCore=" + isSystemCore +
                ", plistTitle='" + plistTitle + '\'' +
                ", plistImg='" + plistImg + '\'' +
                ", plistOrder=" + plistOrder +
                ", vipType =" + vipType +
                ", payMark =" + payMark +
                ", dl_cache_day =" + dlCacheDay +
                '}';
    }

    /**
     * Runs for dl_type 4. If CubeState is not stopped, it marks the task for the HCDN downloader.
     * Otherwise it reports error code "5003-2" through DownloadQosHelper and clears the flag, so
     * isHcdnDownloader ends false.
     */
    private void onCurlAndHcdnLoadFailed() {
        DebugLog.log(TAG, "CodeRateInfo  curlAndHCDNLoadFailed:", CubeState.isStopped());
        if (!CubeState.isStopped()) {
            // 交给hcdn下载
            isHcdnDownloader = true;
        } else {
            // curl与hcdn库均加载失败
            DebugLog.log(TAG, "curl&hcdn库同时加载失败");
            DownloadQosHelper.deliverErrorCode(QyContext.getAppContext(), "5003-2");
            isHcdnDownloader = false;
        }
    }

    /**
     * Reads the field resType, not parseResult's argument. For example, resType 8 gives mp4 key
     * "2", and resType 512 gives "64".
     */
    private void parseMp4Res(JSONObject mp4ResObj) {
        if (mp4ResObj != null) {
            DebugLog.log(TAG, "mp4ResObj = ", mp4ResObj);
            int mp4ResolutionType = 0;
            // 将ts码流档号映射为对应的mp4码流档号
            switch (resType) {
                case 16:
                case 512:
                    mp4ResolutionType = 64;
                    break;
                case 8:
                    mp4ResolutionType = 2;
                    break;
                case 4:
                    mp4ResolutionType = 32;
                    break;
                case 128:
                // Any code not listed, including 128, falls back to mp4 key "1".
                default:
                    mp4ResolutionType = 1;
                    break;
            }
            String key_mp4res = mp4ResolutionType + "";
            DebugLog.log(TAG, "key_mp4res = ", key_mp4res);
            JSONObject mp4Obj = null;
            // has() is true even when the value is not an object; optJSONObject then yields null,
            // no fallback is tried, and mp4Url keeps its previous value.
            if (mp4ResObj.has(key_mp4res)) {//是否有对应码流的mp4视频
                mp4Obj = mp4ResObj.optJSONObject(key_mp4res);
            } else {// 优先使用高清的mp4
                DebugLog.log(TAG, "找不到对应的mp4码流，查询替代码流");
                if (mp4ResObj.optJSONObject("2") != null) {
                    DebugLog.log(TAG, "使用高清MP4码流");
                    mp4Obj = mp4ResObj.optJSONObject("2");
                } else if (mp4ResObj.optJSONObject("32") != null) {
                    DebugLog.log(TAG, "使用流畅MP4码流");
                    mp4Obj = mp4ResObj.optJSONObject("32");
                } else if (mp4ResObj.optJSONObject("1") != null) {
                    DebugLog.log(TAG, "使用极速MP4码流");
                    mp4Obj = mp4ResObj.optJSONObject("1");
                }
            }
            if (mp4Obj != null) {
                DebugLog.log(TAG, "mp4Obj = ", mp4Obj);
                // optString returns "" when "url" is missing, so a found object always overwrites
                // mp4Url.
                mp4Url = mp4Obj.optString("url");
                DebugLog.log(TAG, "mp4_url = ", mp4Url);
            } else {
                DebugLog.log(TAG, "mp4Obj == null");
            }
        }
    }

    /**
     * Leaves the fields untouched when "plist_info" is absent; when present, a missing
     * "album_order" gives 0 rather than the field's initial -1.
     */
    private void parsePlistInfo(JSONObject plistInfo) {
        if (plistInfo != null) {
            plistTitle = plistInfo.optString("title");
            plistImg = plistInfo.optString("img");
            plistOrder = plistInfo.optInt("album_order");
        }
    }

    /**
     * A missing "interval" gives 0, and missing strings give "".
     */
    private void parsePreImg(JSONObject preImgObj) {
        if (preImgObj != null) {
            preImgUrl = preImgObj.optString("pre_img_url");
            preImgRule = preImgObj.optString("rule");
            preImgInterval = preImgObj.optInt("interval");
        }
    }

    private void parseStarInfo(JSONObject taObj) {
        // The assignment inside the condition stores the whole "ta" object as JSON text whenever
        // it exists; the emptiness check only controls logging.
        if (taObj != null && !TextUtils.isEmpty(starInfo = taObj.toString())) {
            DebugLog.log(TAG, "starInfo:", starInfo);
        }
    }

    /**
     * The ts fallback order is 16, 8, 4, 128, 512, tried only when the exact resType key is
     * absent.
     */
    private void parseTsRes(JSONObject tsResObj) {
        if (tsResObj != null) {
            DebugLog.log(TAG, "resObj = ", tsResObj);
            String key_restype = resType + "";
            DebugLog.log(TAG, "key_restype = ", key_restype);
            JSONObject vidObj = null;
            if (tsResObj.has(key_restype)) {//是否有对应resolution码流的ts视频
                vidObj = tsResObj.optJSONObject(key_restype);
            } else {// 依次查询替代的ts码流
                DebugLog.log(TAG, "找不到对应的ts码流，查询替代码流");
                if (tsResObj.optJSONObject("16") != null) {
                    DebugLog.log(TAG, "使用720P ts码流");
                    vidObj = tsResObj.optJSONObject("16");
                } else if (tsResObj.optJSONObject("8") != null) {
                    DebugLog.log(TAG, "使用高清ts码流");
                    vidObj = tsResObj.optJSONObject("8");
                } else if (tsResObj.optJSONObject("4") != null) {
                    DebugLog.log(TAG, "使用流畅ts码流");
                    vidObj = tsResObj.optJSONObject("4");
                } else if (tsResObj.optJSONObject("128") != null) {
                    DebugLog.log(TAG, "使用极速ts码流");
                    vidObj = tsResObj.optJSONObject("128");
                } else if (tsResObj.optJSONObject("512") != null) {
                    DebugLog.log(TAG, "使用1080p ts码流");
                    vidObj = tsResObj.optJSONObject("512");
                }
            }
            if (vidObj != null) {
                DebugLog.log(TAG, "vidObj = ", vidObj);
                vid = vidObj.optString("vid");
                // length comes from "len" and is 0 when missing; vid and f4vUrl become "" when
                // missing.
                length = vidObj.optLong("len");
                f4vUrl = vidObj.optString("f4v_url");
            } else {
                DebugLog.log(TAG, "vidObj == null");
            }
        }
    }

    /**
     * 解析coderate下载请求响应
     *
     * @param result json字符串
     * @return 是否解析成功
     */
    public boolean parseResult(String result, int resType) {

        // A null or empty response is rejected before any JSON parsing, so no field changes.
        if (StringUtils.isEmpty(result)) {
            return false;
        }
        try {
            DebugLog.log(TAG, "coderate result:", result);
            JSONObject rootObj = new JSONObject(result);
            // getJSONObject and getInt throw JSONException when "setting" or an integer dl_type is
            // missing. Those failures, like malformed text, happen before any field is written.
            JSONObject settingObj = rootObj.getJSONObject("setting");
            JSONObject albumObj = rootObj.optJSONObject("album");
            JSONObject videoObj = rootObj.optJSONObject("video");
            JSONObject plist_info = rootObj.optJSONObject("plist_info");

            //根据dl_type进行下载路线的选择
            int dl_type = settingObj.getInt("dl_type");
            DebugLog.log(TAG, "coderate dl_type:", dl_type);
            // In debug builds a CubeState status other than -1 replaces the server's dl_type, so
            // each branch below can be exercised locally.
            if (DebugLog.isDebug()) {
                if (CubeState.getStatus() != -1) {
                    dl_type = CubeState.getStatus();
                    DebugLog.log(TAG, "coderate debug dl_type:", dl_type);
                }
            }
            // "album" and "video" are required, while "plist_info", "pre_img", "ta", "ts_res" and
            // "mp4_res" are optional and skipped when absent.
            if (albumObj == null) {
                DebugLog.log(TAG, "albumObj == null");
                return false;
            }
            if (videoObj == null) {
                DebugLog.log(TAG, "videoObj == null");
                return false;
            }
            // parseTsRes must run before the dl_type branch, because the dl_type 1 case clears the
            // f4vUrl it writes.
            parseAlbum(albumObj);
            parseVideo(videoObj);
            parsePreImg(videoObj.optJSONObject("pre_img"));
            parsePlistInfo(plist_info);
            parseStarInfo(videoObj.optJSONObject("ta"));
            parseTsRes(videoObj.optJSONObject("ts_res"));
            parseMp4Res(videoObj.optJSONObject("mp4_res"));

            // This uses the method's resType parameter, which hides the field. The dl_type rules
            // apply only when the argument is 0; 1 or any other value skips them. For example,
            // parseResult(json, 0) with dl_type 1 empties f4vUrl, leaving only mp4Url, and posts
            // the raw response to DownloadInfoMonitor.
            if (resType != 1) {
                if (resType == 0) {
                    if (dl_type == 4) {
                        onCurlAndHcdnLoadFailed();
                    } else if (dl_type == 2) {
                        DebugLog.log(TAG, "服务器返回f4v下载");
                    } else if (dl_type == 1) {
                        f4vUrl = "";
                        DebugLog.log(TAG, "服务器返回mp4下载");
                        DownloadInfoMonitor.postLog(result);
                    } else if (dl_type == 0) {
                        // Returns false after all fields have already been filled, so callers can
                        // still read the parsed metadata of a forbidden video.
                        forbidDownload = true;
                        DebugLog.log(TAG, "服务器返回禁止下载");
                        return false;
                    } else {
                        // An unknown dl_type is only logged, and the parse still counts as
                        // successful.
                        DebugLog.log(TAG, "服务器出错，返回异常下载方式:", dl_type);
                    }
                }
            }

            DownloadInfoMonitor.postLogFormat(DownloadInfoMonitor.LogType.Info, tvid, "req iface2", preImgUrl);
            DebugLog.log(TAG, "coderate response:", this.toString());
            return true;
        } catch (JSONException e) {
            ExceptionLogger.printStackTrace(e);
        }
        return false;
    }

    /**
     * Every field here is overwritten on each call, with the default used when its key is absent.
     * videoDuration and videoTailStartPoint are read as int and then widened to long.
     */
    private void parseVideo(JSONObject jsonObject) {
        episode = getIntOr(jsonObject, "_od", 0);
        tvText = getStringOr(jsonObject, "_n", "");
        subtitle = getStringOr(jsonObject, "subtitle", "");
        img = getStringOr(jsonObject, "_img", "");
        videoDuration = getIntOr(jsonObject, "_dn", 0);
        ctype = getIntOr(jsonObject, "video_ctype", -1);
        sourceId = getStringOr(jsonObject, "source_id", "");
        vipVideo = getIntOr(jsonObject, "boss_type", -1);
        vipType = getStringOr(jsonObject, "vip_type", "");
        // getIntOr turns a missing key into -1, which becomes the string "-1".
        payMark = getIntOr(jsonObject, "pay_mark", -1) + "";
        playMode = getIntOr(jsonObject, "play_mode", -1);
        dlCacheDay = getStringOr(jsonObject, "dl_cache_day", "");
        videoTailStartPoint = getIntOr(jsonObject, "video_tail_start_point", 0);//视频片尾开始时间
        bulletNum = getIntOr(jsonObject, "bullet_num", -11);//视频对应的弹幕总数量
    }

    /**
     * Overrides the parsed value; a later parseAlbum call replaces it again.
     */
    public void setLogoPosition(int logoPosition) {
        this.logoPosition = logoPosition;
    }

    /**
     * Overwrites all album fields, so a re-parse discards earlier values. cid defaults to 0 here,
     * while its initializer is -1, so after a parse 0 means "absent".
     */
    private void parseAlbum(JSONObject jsonObject) {
        //album
        blk = getIntOr(jsonObject, "_blk", 0);
        tvs = getIntOr(jsonObject, "_tvs", 0);
        albumType = getStringOr(jsonObject, "_t", "");
        year = getStringOr(jsonObject, "year", "");
        pc = getIntOr(jsonObject, "_pc", 0);
        v2Img = getStringOr(jsonObject, "v2_img", "");
        clm = getStringOr(jsonObject, "clm", "");
        pid = getLongOr(jsonObject, "_pid", 0);//长视频pid
        cid = getIntOr(jsonObject, "_cid", 0);
        logo = getIntOr(jsonObject, "logo", 0);
        logoPosition = getIntOr(jsonObject, "logo_position", 0);
        logoHidden = getStringOr(jsonObject, "logo_hidden", "");
        cptR = getIntOr(jsonObject, "cpt_r", 0);//版权状态

    }

    /**
     * Returns defaultVal when json is null, the key is empty, or the key is absent. Otherwise the
     * optString result passes through StringUtils.maskNull.
     */
    public static String getStringOr(JSONObject json, String key, String defaultVal) {
        return json == null || StringUtils.isEmpty(key) || !json.has(key)
                ? defaultVal
                : StringUtils.maskNull(json.optString(key, defaultVal));
    }

    /**
     * optInt converts numeric strings such as "12" to 12; a present but non-numeric value yields
     * defaultVal.
     */
    public static int getIntOr(JSONObject json, String key, int defaultVal) {
        return json == null || StringUtils.isEmpty(key) || !json.has(key)
                ? defaultVal
                : json.optInt(key, defaultVal);
    }

    /**
     * Same rules as getIntOr but reads a long, which is used for the album "_pid".
     */
    public static long getLongOr(JSONObject json, String key, long defaultVal) {
        return json == null || StringUtils.isEmpty(key) || !json.has(key)
                ? defaultVal
                : json.optLong(key, defaultVal);
    }

    /**
     * Overrides the parsed "logo"; parseAlbum writes it again on the next parse.
     */
    public void setLogo(int logo) {
        this.logo = logo;
    }

    /**
     * Overrides the parsed "logo_hidden" text until the next parseAlbum call.
     */
    public void setLogoHidden(String logoHidden) {
        this.logoHidden = logoHidden;
    }
}
