/*
 * Static builders that turn app-side data into the structs used by the native core player. One
 * builds user info from the passport login state. Another picks decoder settings from a
 * PlayerSetting plus a stored decode preference. A third builds movie parameters from a
 * QYPlayerMovie, including the vrs query string. Each builder returns a new object and keeps no
 * state between calls.
 */
package com.iqiyi.video.qyplayersdk.core.data;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;
import com.iqiyi.video.qyplayersdk.core.data.model.MctoPlayerSettingsExtend;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerSetting;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.util.HDCPParaUtil;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import org.velreren.basecore.utils.StringUtils;
import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.utils.PlatformUtil;

public class QYPlayerInfoTools {
    /**
     * 组装播放器内核层，用户信息结构体。
     * @param passportAdapter 传入IPassportAdapter只是为了区分老构造函数，这个参数不在使用。
     */
    @Deprecated
    public static MctoPlayerUserInfo builderUserInfo(IPassportAdapter passportAdapter) {
        // The argument is ignored; the call goes straight to the no-argument builder.
        return builderUserInfo();
    }

    public static MctoPlayerUserInfo builderUserInfo() {
        // When not logged in, the returned struct keeps its default field values.
        boolean isLogin = PlayerPassportUtils.isLogin();
        MctoPlayerUserInfo mctoPlayerUserInfo = new MctoPlayerUserInfo();
        if (isLogin) {
             mctoPlayerUserInfo.passport_id = PlayerPassportUtils.getUserId();
            mctoPlayerUserInfo.passport_cookie = PlayerPassportUtils.getAuthCookie();
            // for user_type
            String user_type = PlayerPassportUtils.getAllVipTypes();
            if (!TextUtils.isEmpty(user_type)) {
                JSONArray user_type_array = new JSONArray();
                // The VIP types form a comma-separated list converted to ints with a fallback of
                // 0, so "1,4" becomes the JSON {"user_type":[1,4]}.
                String[]userTypes = user_type.split(",");
                for (String type : userTypes) {
                    user_type_array.put(StringUtils.toInt(type, 0));
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_type", user_type_array);
                    mctoPlayerUserInfo.user_type = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mctoPlayerUserInfo;
    }

    /**
     * 组装播放器内核设置相关信息
     * @param playerSetting
     * @return MctoPlayerSettingsExtend
     */
    public static MctoPlayerSettingsExtend builderSetting(PlayerSetting playerSetting) {
        MctoPlayerSettingsExtend mctoPlayerSettings = new MctoPlayerSettingsExtend();

        // A single flag drives both skip_titles and skip_trailer.
        mctoPlayerSettings.skip_titles = playerSetting.isSkipTitlesAndTrails();
        mctoPlayerSettings.skip_trailer = playerSetting.isSkipTitlesAndTrails();
        mctoPlayerSettings.subtitle_render = playerSetting.getSubtitleRender();
        mctoPlayerSettings.subtitle_lang = playerSetting.getSubtitleLang();
        mctoPlayerSettings.extend_info = playerSetting.getExtendInfo();
        mctoPlayerSettings.colorBlindnessType = playerSetting.getColorBlindnessType();
        // A stored USER_DECODE_TYPE of 0 (read with -1 as the default), or any color blindness
        // type above 0, forces the decoder info for codec 0 and forceCodecType 0, whatever codec
        // the setting asks for.
        if (0 == SharedPreferencesFactory.get(QyContext.sAppContext, "USER_DECODE_TYPE", -1) || mctoPlayerSettings.colorBlindnessType > 0) {
            mctoPlayerSettings.decoder_type = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo(0);
            mctoPlayerSettings.forceCodecType = 0;
        } else {
            // A codec type of -1 means no forced codec, so the no-argument decoder info is used
            // and forceCodecType is -1.
            if (playerSetting.getCodecType() == -1) {
                mctoPlayerSettings.decoder_type = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo();
                mctoPlayerSettings.forceCodecType = -1;
            } else {
                // Any other codec type is forced as given.
                mctoPlayerSettings.decoder_type = DLController.getInstance().getCodecRuntimeStatus().getDecoderInfo(playerSetting.getCodecType());
                mctoPlayerSettings.forceCodecType = playerSetting.getCodecType();
            }
        }
        return mctoPlayerSettings;
    }

    /**
     * 组装播放器内核，剧集参数结构体。
     * @param param
     * @return MctoPlayerMovieParams
     */
    public static MctoPlayerMovieParams builderMovieParams(QYPlayerMovie param) {
        MctoPlayerMovieParams playerMovieParams = new MctoPlayerMovieParams();
        playerMovieParams.type = param.getType();
        playerMovieParams.is_video_offline = param.isVideoOffline();
        // Key type 2 puts the id from getTvid into vid and clears tvid, while key type 1 fills
        // tvid and clears vid. Any other key type leaves both fields at their defaults.
        switch (param.getKeyType()) {
            case 2:
                playerMovieParams.vid = param.getTvid();
                playerMovieParams.tvid = "";
                break;
            case 1:
                playerMovieParams.tvid = param.getTvid();
                playerMovieParams.vid = "";
                break;
            default:
                break;
        }
        playerMovieParams.start_time = param.getStartime();
        playerMovieParams.filename = param.getAddr();
        playerMovieParams.cupid_vvid = param.getCupidVVid();
        playerMovieParams.extend_info = param.getExtendInfo();
        int bitrate = param.getBitStream();
        // A bitstream of zero or less becomes 200; a positive one is translated through the
        // BitRateConstants table before use.
        if (bitrate <= 0) {
            bitrate = 200;
        } else {
            bitrate = BitRateConstants.V_CTRL_CODEC_RATE_TO_BIGCORE_RATE.get(param.getBitStream());
        }
        MctoPlayerMovieSetting playerMovieSetting = new MctoPlayerMovieSetting();
        playerMovieSetting.audiotrack_lang = new MctoPlayerAudioTrackLanguage(param.getAudioLang(),
                param.getAudioType(), param.getAudioChannelType(), "");
        playerMovieSetting.bitstream = new MctoPlayerVideostream(bitrate, param.getHdrType(), "");
        playerMovieParams.player_movie_setting = playerMovieSetting;
        // An audio type of 1 also fires a statistics ping.
        if (param.getAudioType() == 1) {
            QYPlayerSDKPingBackTool.onStatisticAutoOpenDolby();
        }

        String kFrom = param.getK_from();
        String vrsParam = param.getVrsParam();
        // For example, a vrsParam of "a=1" with kFrom "x" becomes "a=1&k_from=x", and an empty
        // vrsParam becomes "k_from=x".
        if (!TextUtils.isEmpty(kFrom)) {
            vrsParam = (!TextUtils.isEmpty(vrsParam) ? vrsParam + "&" : "") + "k_from=" + kFrom;
        }
        // Except in TW area mode, dfp is appended unless it is already the first parameter or
        // follows an ampersand. Continuing the example, this gives "a=1&k_from=x&dfp=" followed by
        // the dfp value.
        if (PlayerCommonParameterHelper.getAreaMode() != AreaMode.Mode.TW) {
            // append dfp unless it is already present
            if (TextUtils.isEmpty(vrsParam)) {
                vrsParam = "dfp=" + PlayerCommonParameterHelper.getDfp();
            } else if (!vrsParam.startsWith("dfp=") && !vrsParam.contains("&dfp=")) {
                vrsParam = (vrsParam.endsWith("&") ? vrsParam : vrsParam + "&")
                        + "dfp=" + PlayerCommonParameterHelper.getDfp();
            }
        }
        String vrsPrefix;
        if (TextUtils.isEmpty(vrsParam)) {
            vrsPrefix = "";
        } else {
            // Exactly one ampersand is placed before hdcp, so an empty vrsParam (as in TW mode
            // with no k_from) yields just "hdcp=" plus the HDCP version.
            vrsPrefix = vrsParam.endsWith("&") ? vrsParam : vrsParam + "&";
        }
        playerMovieParams.vrs_param = vrsPrefix + "hdcp=" + HDCPParaUtil.generateHDCPVersion();

        MctoPlayerMovieSetting movieSetting = playerMovieParams.player_movie_setting;
        DebugLog.e("PLAY_SDK_CORE",
                " builderMovieParams MctoPlayerMovieParams:",
                playerMovieParams.tvid,
                " " + playerMovieParams.vid,
                " " + playerMovieParams.filename,
                " " + playerMovieParams.start_time,
                " " + playerMovieParams.type,
                " " + playerMovieParams.is_video_offline,
                " " + playerMovieParams.extend_info,
                " " + playerMovieParams.vrs_param,
                " bitstream " + (movieSetting != null ? (Object) movieSetting.bitstream : "null"),
                " " + playerMovieParams.vrs_vd_data);
        return playerMovieParams;
    }

    /**
     * Looks up the platform code through the application context.
     */
    public static String getPlatformCode() {
        return PlatformUtil.getPlatformCode(QyContext.sAppContext);
    }

}
