/*
 * Static helpers that turn SDK-side data into what the player core consumes: login user info, a
 * decoder configuration and per-movie parameters. buildMovieParams does the most work. It merges
 * defaults into the movie's JSON extend info and maps the bitstream. It also builds the vrs_param
 * query string from the caller's value plus k_from, dfp, hdcp, a k_ft5 bit mask and k_ft8. Values
 * come from global helpers such as PlayerPassportUtils, FeatureConfigHolder and DLController, so
 * results depend on their state at call time.
 */
package com.iqiyi.video.qyplayersdk.core.params;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.iqiyi.video.qyplayersdk.core.data.model.MediaInfo;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerConfig;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.sensitivity.SensitiveChecker;
import com.iqiyi.video.qyplayersdk.util.AndroidSdkUtils;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import org.velreren.basecore.utils.StringUtils;
import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.statistics.PlayerPingbackSender;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;

public class PlayerParamsBuilder {

    /**
     * Bits are numbered from 1, with bit 1 as the lowest. The all-ones mask with one bit flipped
     * removes only that bit, so clearBit(41, 6) gives 41 & ~32 = 9. bit must be from 1 to 32,
     * because Java uses only the low five bits of a shift.
     */
    public static int clearBit(int num, int bit) {
        bit = bit - 1;
        int mask = 0xFFFFFFFF;
        mask = mask ^ (1 << bit);
        return num & mask;
    }

    /**
     * Uses the same 1-based numbering: setBit(9, 6) is 9 | 32 = 41, and setBit(1, 7) is 1 | 64 =
     * 65.
     */
    public static int setBit(int num, int bit) {
        bit = bit - 1;
        return num | (1 << bit);
    }

    /**
     * The adapter argument is ignored; the user info comes from PlayerPassportUtils.
     */
    @Deprecated
    public static MctoPlayerUserInfo buildUserInfo(IPassportAdapter adapter) {
        return buildUserInfo();
    }
    
    public static String getPlatformCode() {
        return PlatformUtil.getPlatformCode(QyContext.getAppContext());
    }

    /**
     * Returns an empty user info when the user is not logged in. When logged in, the
     * comma-separated VIP types become JSON: "1,4" turns into {"user_type":[1,4]}, with each entry
     * converted by StringUtils.toInt using 0 as the fallback. An empty type string leaves
     * user_type unset.
     */
    public static MctoPlayerUserInfo buildUserInfo() {
        boolean isLogin = PlayerPassportUtils.isLogin();
        MctoPlayerUserInfo userInfo = new MctoPlayerUserInfo();
        if (isLogin) {
            userInfo.passport_id = PlayerPassportUtils.getUserId();
            userInfo.passport_cookie = PlayerPassportUtils.getAuthCookie();
            String vipType = PlayerPassportUtils.getAllVipTypes();
            if (!TextUtils.isEmpty(vipType)) {
                JSONObject json = new JSONObject();
                String[] vipTypes = vipType.split(",");
                JSONArray array = new JSONArray();
                for (String type : vipTypes) {
                    array.put(StringUtils.toInt((Object) type, 0));
                }
                try {
                    json.put("user_type", array);
                    userInfo.user_type = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return userInfo;
    }

    public static PlayerConfig buildPlayerConfig(MediaInfo mediaInfo) {
        PlayerConfig playerConfig = new PlayerConfig();
        playerConfig.skip_titles = mediaInfo.isSkipTitles();
        playerConfig.skip_trailer = mediaInfo.isSkipTrailer();
        playerConfig.subtitle_render = mediaInfo.getSubtitleRender();
        playerConfig.extend_info = mediaInfo.getExtendInfo();
        playerConfig.colorBlindnessType = mediaInfo.getColorBlindnessType();
        
        // 用户或者盲人设置直接走软解
        playerConfig.userDecodeType = mediaInfo.getUserDecodeType();
        // A full-screen feature setting or a positive user decode type forces index 0. Otherwise
        // an index of -1 asks the codec status for decoder info without an index, and any other
        // index is looked up as given.
        if (FeatureConfigHolder.isFullscreen() || playerConfig.userDecodeType > 0) {
            PlayerLog.logDebugFormatted("PLAY_SDK_CORE", " user set software decode or blindness type: ", playerConfig.userDecodeType);
            playerConfig.decoderIndex = 0;
            playerConfig.decoder_type = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo(playerConfig.decoderIndex);
        } else {
            int decodeType = mediaInfo.getDecoderIndex();
            if (decodeType == -1) {
                playerConfig.decoderIndex = -1;
                playerConfig.decoder_type = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo();
            } else {
                playerConfig.decoderIndex = decodeType;
                playerConfig.decoder_type = DLController.getInstance().getCodecRuntimeStatus()
                    .getDecoderInfo(playerConfig.decoderIndex);
            }
        }
        // 用于设置Decoder的扩展字段
        String decoderParams = mediaInfo.getDecoderParams();
        // Extra params are merged only when both strings are non-empty and decoder_type has a
        // video_decoder array. The params object is appended to that array, and decoderIndex
        // becomes its decoder_type field, or 0 if that field is absent. A parse error keeps the
        // choice made above, because decoder_type is reassigned only after every step that can
        // throw.
        if  (!TextUtils.isEmpty(decoderParams) && !TextUtils.isEmpty(playerConfig.decoder_type)) {
            try {
                JSONObject decoderData = new JSONObject(playerConfig.decoder_type);
                JSONArray decodeArray = decoderData.optJSONArray("video_decoder");
                if (decodeArray != null) {
                    JSONObject object = new JSONObject(decoderParams);
                    decodeArray.put(object);
                    decoderData.put("video_decoder", decodeArray);
                    playerConfig.decoder_type = decoderData.toString();
                    playerConfig.decoderIndex = object.optInt("decoder_type");
                }
            } catch (JSONException e) {
                if (PlayerLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }

        return playerConfig;
    }

    public static MctoPlayerMovieParams buildMovieParams(QYPlayerMovie movieInfo) {
        MctoPlayerMovieParams param = new MctoPlayerMovieParams();

        param.type = movieInfo.getType();
        param.is_video_offline = movieInfo.isVideoOffline();
        // is_charge is copied only for offline videos, so online videos keep the default.
        if (param.is_video_offline) {
            param.is_charge = movieInfo.isCharge();
        }

        // Key type 1 fills tvid, and key type 2 puts the getTvid value into vid. Key type 8 fills
        // tvid only for charged offline videos. Any other case leaves tvid and vid at their
        // defaults.
        switch (movieInfo.getKeyType()) {
            case 1:
                param.tvid = movieInfo.getTvid();
                param.vid = "";
                break;
            case 2:
                param.vid = movieInfo.getTvid();
                param.tvid = "";
                break;
            case 8:
                if (param.is_charge) {
                    param.tvid = movieInfo.getTvid();
                    param.vid = "";
                }
                break;
        }

        param.start_time = movieInfo.getStartime();
        param.filename = movieInfo.getAddr();
        param.cupid_vvid = movieInfo.getCupidVVid();

        // Defaults are added only where the caller's extend info lacks the key. If that info is
        // not valid JSON, the outer catch leaves param.extend_info unset.
        try {
            JSONObject extInfo;
            if (null != movieInfo.getExtendInfo()) {
                extInfo = new JSONObject(movieInfo.getExtendInfo());
            } else {
                extInfo = new JSONObject();
            }

            if (!extInfo.has("platform_code")) {
                extInfo.put("platform_code",
                    getPlatformCode());
            }
            if (!extInfo.has("business_user")) {
                extInfo.put("business_user","mobile_android_player");
            }
            // 是否支持高帧率
            if (!extInfo.has("support_high_fr")) {
                extInfo.put("support_high_fr", FeatureConfigHolder.getFrameRate());
            }

            //短视频无限循环
            if (movieInfo.isShortVideoLoop()) {
                // Replaces any caller-supplied p2p_params. The value is stored as a JSON string
                // inside extend info, not as a nested object.
                try {
                    JSONObject p2P_params = new JSONObject();
                    p2P_params.put("short_video_loop", "1");
                    extInfo.put("p2p_params", p2P_params.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String extendedInfo = extInfo.toString();
            param.extend_info = extendedInfo;
        } catch (JSONException e) {
            if (PlayerLog.isDebug()) {
                e.printStackTrace();
            }
        }

        int bitStream = 200;
        if (movieInfo.getBitStream() <= 0) {
            bitStream = 200;
        } else {
            bitStream = BitRateConstants.BITSTREAM_MAP.get(movieInfo.getBitStream());
        }

        MctoPlayerMovieSetting setting = new MctoPlayerMovieSetting();
        setting.audiotrack_lang = new MctoPlayerAudioTrackLanguage(movieInfo.getAudioLang(), movieInfo.getAudioType(),
                movieInfo.getAudioChannelType(), "");
        String extendInfo = "";
        try {
            JSONObject extObj = new JSONObject();
            //比特率档位
            extObj.put("bitrate_level", movieInfo.getBitrateLevel());
            extendInfo = extObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The stream's extend info carries only bitrate_level, and it stays empty if building it
        // fails.
        setting.bitstream = new MctoPlayerVideostream(bitStream, movieInfo.getHdrType(), extendInfo);
        setting.subtitle_lang = movieInfo.getSubtitleLang();
        param.player_movie_setting = setting;
        // frame_rate still takes effect after setting was attached, because param references the
        // same object.
        setting.bitstream.frame_rate = movieInfo.getFrameRate();
       
        if (movieInfo.getAudioType() == 1) {
            PlayerPingbackSender.sendDolbyBlock();
        }

		//拼接k_from
        String fromSource = movieInfo.getK_from();
        String vrsParamTemp = movieInfo.getVrsParam();
        if (!TextUtils.isEmpty(fromSource)) {
            if (!TextUtils.isEmpty(vrsParamTemp)) {
                vrsParamTemp += "&";
            } else {
                vrsParamTemp = "";
            }
            vrsParamTemp += "k_from=" + fromSource;
        }
		// 拼接dfp
        if (!ModeContext.isTaiwanMode()) {
            boolean needAddDfp = false;
            if (!TextUtils.isEmpty(vrsParamTemp)) {
                // A dfp key already present, at the start or after an '&', is kept and not
                // appended again.
                if (vrsParamTemp.startsWith("dfp=") || vrsParamTemp.contains("&dfp=")) {
                    needAddDfp = false;
                } else {
                    needAddDfp = true;
                    if (!vrsParamTemp.endsWith("&")) {
                        vrsParamTemp += "&";
                    }
                }
            } else {
                needAddDfp = true;
                vrsParamTemp = "";
            }
            if (needAddDfp) {
                vrsParamTemp += "dfp=" + PlayerEnvironmentHelper.getDfp();
            }
        }
		// 拼接hdcp
        if (!TextUtils.isEmpty(vrsParamTemp)) {
            if (!vrsParamTemp.endsWith("&")) {
                vrsParamTemp += "&";
            }
        } else {
            vrsParamTemp = "";
        }
        vrsParamTemp += "hdcp=" + AndroidSdkUtils.getSdkVersionString();

        // The 1-based mask starts at 9, which is bits 1 and 4. Bit 6 follows the sensitivity
        // check, bit 5 is cleared, and bits 16 and 27 are always set. Bit 24 follows sandbox mode
        // and bit 28 the stereo setting. With no sensitivity, no sandbox and no stereo, the result
        // is 9 + 32 + 32768 + 67108864 = 67141673.
        int k_ft5 = 9;

        if (SensitiveChecker.isSensitive()) {
            k_ft5 = clearBit(k_ft5, 6);
        } else {
            k_ft5 = setBit(k_ft5, 6);
        }

        k_ft5 = clearBit(k_ft5, 5);
        k_ft5 = setBit(k_ft5, 16);

        // 是否mini模式
        if (PlayerEnvironmentHelper.isSandboxEnabled()) {
            PlayerLog.logDebug("PLAY_SDK_CORE", " isMiniMode.");
            k_ft5 = setBit(k_ft5, 24);
        }

        k_ft5 = setBit(k_ft5, 27);
        PlayerLog.logDebug("PLAY_SDK_CORE", " open ft5_rate_trail");

        if (FeatureConfigHolder.isStereo()) {
            k_ft5 = setBit(k_ft5, 28);
            PlayerLog.logDebug("PLAY_SDK_CORE", " open ft5_cloud_cinema_no_trail ");
        }

        // Movie type 5 sends the fixed mask 65, which is bits 1 and 7, instead of the computed
        // value.
        vrsParamTemp += "&k_ft5=" + ((movieInfo.getType() == 5) ? setBit(1, 7) : k_ft5);

        vrsParamTemp += "&k_ft8=" + DLController.getInstance().getCodecRuntimeStatus().k_ft8;

        param.vrs_param = vrsParamTemp;
        PlayerLog.logErrorFormatted("PLAY_SDK_CORE", " builderMovieParams MctoPlayerMovieParams: tvid=", param.tvid,
                "; vid=" + param.vid, "; filename=" + param.filename, "; start_time= " + param.start_time,
                "; type= " + param.type, "; is_video_offline= " + param.is_video_offline,
                "; is_charge= " + param.is_charge, "; extend_info=" + param.extend_info, "; vrs_param=" + param.vrs_param,
                "; bitstream=" + (param.player_movie_setting != null ? (Object) param.player_movie_setting.bitstream : "null"),
                "; vrs_vd_data" + param.vrs_vd_data);

        return param;
    }
}
