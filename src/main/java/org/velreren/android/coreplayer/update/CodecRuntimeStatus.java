/*
 * Holds the device's playback capability flags and quality-tier list, and produces the JSON
 * decoder description that tells a player core which decoder to use for each tier. The constructor
 * fills the tier list from DEFAULT_RATE. When no decoder string has been set, the decoder JSON is
 * built from the tier list of the status object held by DLController. getDecoderInfo(int) rewrites
 * the decoder_type of every video entry in a freshly parsed object, so callers can force one codec
 * type without changing the stored string. Both rate checks treat an empty list as no restriction.
 */
package org.velreren.android.coreplayer.update;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.RateConstants;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class CodecRuntimeStatus {
    /**
     * These codes share one numbering with defaultCodecType, whose value 4 equals
     * DEFAULT_TO_USE_SYSTME_CORE.
     */
    public static final int ASYNC_CONFIRM_PLAY_CORE_TYPE_TIMEOUT = 8;
    public static final int BIG_CORE_LOAD_FAIL_TO_USE_SYSYTME_CORE = 5;
    public static final int CONFIRM_PLAY_CORE_TYPE_TIMEOUT = 7;
    public static final int DEFAULT_TO_USE_SYSTME_CORE = 4;
    public static final int PLAY_LOCAL_FILE_USE_SYSTME_CORE = 6;

    public String k_ft8 = "";
    public int mediaplayer = 1;
    public int zoom_ai = 0;
    public int hdr = 0;            //0 not support, 1 support
    public int dolbyShow = 0;      //0 hide, 1 support dolby sound
    public int liveDolbyShow = 0;
    public int supportMultiBit = 0; //0不限制, 1限制
    public String mDownloadRate = "128,4,8,16";
    public int mDolbyVision = 0;   //0-not support , 1-only 101, 2-102 and 101
    public int mTriplePlaySpeed = 0;          //0 - not limit, 1 - limit to normal speed only
    public int imaxDts = 0;                   //0-not support, 1-support
    public int mSystemCoreReason = 0;           //用于记录使用系统core的原因(服务端下发)
    public final static int defaultCodecType = 4;           // 默认使用系统core
    public int mIqiyiHdr = 0;                // 爱奇艺版HDR总开关，0-没有限制，1-强制关闭
    public JSONArray mVideoExtension;

    public String getDecoderInfo() {
        // Null and empty both count as unset, so an empty string from setDecoderInfo or from a
        // failed build is replaced on each call; a successful default build is kept in
        // decoderInfo.
        if (TextUtils.isEmpty(decoderInfo)) {
            decoderInfo = buildDefaultDecoderInfo();
        }
        return decoderInfo;
    }

    public void setDecoderInfo(String decoderInfo) {
        this.decoderInfo = decoderInfo;
    }

    /**
     * Emits one video entry per tier, each with decoder_type 4, v_flag 0 and pano_type normal,
     * plus one default audio entry. With the four default tiers the result has four video_decoder
     * entries, in list order 16, 8, 4, 128. Any JSONException yields an empty string, which
     * getDecoderInfo() treats as unset.
     */
    private String buildDefaultDecoderInfo() {
        JSONObject info = new JSONObject();
        JSONArray videoInfos = new JSONArray();
        JSONArray audioInfos = new JSONArray();
        JSONObject defaultAudioInfo = new JSONObject();

        try {
            // The list is read from the status object held by DLController, which need not be this
            // instance; it is refilled with defaults when empty, so the JSON gets at least the
            // default entries.
            CodecRuntimeStatus control = DLController.getInstance().getCodecRuntimeStatus();
            if (control.mRateList == null || control.mRateList.isEmpty()) {
                control.initRateList();
            }
            for (PlayerRate rate : control.mRateList) {
                JSONObject defaultVideoInfo = new JSONObject();
                // bid is the tier's rt value translated through
                // RateConstants.CONSTRUCTIONCORE_TO_BIGCORE.
                defaultVideoInfo.put("bid", RateConstants.CONSTRUCTIONCORE_TO_BIGCORE.get(rate.rt));
                defaultVideoInfo.put("decoder_type", defaultCodecType);
                defaultVideoInfo.put("v_flag", 0);
                defaultVideoInfo.put("pano_type", "normal");    //默认为全景视频的类型  normal为普通视频
                videoInfos.put(defaultVideoInfo);
            }

            defaultAudioInfo.put("aac_decoder_type", 0);
            defaultAudioInfo.put("a_flag", 0);
            audioInfos.put(defaultAudioInfo);

            info.putOpt("video_decoder", videoInfos);
            info.put("audio_decoder", audioInfos);
            return info.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
            return "";
        }
    }


    public String getDecoderInfo(int presetCodecType) {
        // Only null falls back to the default here; an empty stored string fails to parse and is
        // returned unchanged by the catch below.
        String source = decoderInfo != null ? decoderInfo : buildDefaultDecoderInfo();
        if (source != null) {
            try {
                JSONObject jsonObject = new JSONObject(source);
                JSONArray jsonArray = jsonObject.optJSONArray("video_decoder");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Every video entry gets the preset type, so preset 1 turns each
                        // decoder_type 4 into 1; audio entries and the stored decoderInfo stay as
                        // they were.
                        object.put("decoder_type", presetCodecType);
                    }
                }
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // On malformed JSON the unmodified source is returned, so the preset is not
                // applied.
                return source;
            }
        }
        return buildDefaultDecoderInfo();
    }

    private String decoderInfo;
    public int widevine;            //0 not support, 1 support
    public int widevineDolbyVision; //0 not support, 1 support
    public int chinadrmDolbyVision; //0 not support, 1 support
    public int intertrustDolbyVision; //0 not support, 1 support
    public int widevineHdr10;
    public int chinadrmHdr10;
    public int intertrustHdr10;
    public String mHDRConfigureText = "";
    /**
     * Copy-on-write, so the loops below iterate over a snapshot, and a concurrent initRateList
     * does not throw ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<PlayerRate> mRateList = new CopyOnWriteArrayList<>();
    public final static int []DEFAULT_RATE = new int[]{16, 8, 4, 128};//给个默认值，确保没洗到结果的时候至少可以显示默认档位
    public ArrayList<PlayerRate> mPanoRateList = new ArrayList<>();

    public boolean isSupportRate(int rate) {
        // An empty list or a non-positive rate means no restriction, so the result is true.
        // Otherwise rt must match exactly: with the default tiers, 8 gives true and 2 gives false.
        if (mRateList == null || mRateList.size() <= 0 || rate <= 0) {
            return true;
        }

        boolean isMatch = false;
        for (PlayerRate r : mRateList) {
            if (r.rt == rate) {
                isMatch = true;
                break;
            }
        }
        return isMatch;
    }


    public boolean isSupportPanoRate(int rate) {
        // Same rule for panorama tiers; mPanoRateList starts empty, so every rate passes until
        // entries are added.
        if (mPanoRateList == null || mPanoRateList.size() <= 0 || rate <= 0) {
            return true;
        }

        boolean isMatch = false;
        for (PlayerRate r : mPanoRateList) {
            if (r.rt == rate) {
                isMatch = true;
                break;
            }
        }
        return isMatch;
    }


    /**
     * checkout the device is support dolby vision.
     */
    public boolean isSupportDolbyVison() {
        // Only the value 2 counts; 1 returns false.
        return this.mDolbyVision == 2;
    }


    /**
     * 是否支持HEVC
     *
     * @return -1:服务端没有数据下发;1:支持;0:不支持
     */
    public int isSupportH265(Context context) {
        // The stored flag falls back to -1 when the key has never been written.
        return SharedPreferencesFactory.get(context, "spt_h265", -1);
    }


    /**
     * 是否支持1080p
     *
     * @return -1:服务端没有数据下发;1:支持;0:不支持
     */
    public int isSupport1080P(Context context) {
        return SharedPreferencesFactory.get(context, "spt_1080p", -1);
    }


    /**
     * 是否支持Imax DTS
     */
    public boolean isSupportImaxDts() {
        // Only exactly 1 means supported.
        return this.imaxDts == 1;
    }


    /**
     * 构造画质列表.
     */
    public void initRateList() {
        // Clearing first makes repeated calls end with just the four DEFAULT_RATE tiers, in array
        // order.
        mRateList.clear();
        for (int r: DEFAULT_RATE) {
            PlayerRate rate = new PlayerRate();
            rate.rt = r;
            mRateList.add(rate);
        }
    }

    public CodecRuntimeStatus() {
        // Fills the tier list at construction, so rate checks and the decoder JSON have defaults
        // before any server data arrives.
        initRateList();
    }
}
