/*
 * Turns a request's PlayData, the current PlayerInfo and the control config into a QYPlayerMovie
 * for the player core. bulidPlayerMovie first asks getPlayType for the play type, then fills the
 * builder in a fixed order in which later key type calls override earlier ones. It copies stream
 * choices from the play data, merges statistics into vrsParam and adds the only-play-audio flag to
 * the extend info JSON. The whole build sits inside one trace section.
 */
package com.iqiyi.video.qyplayersdk.core.data.utils;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.SigtUtils;

import org.teldetix.video.mode.PlayData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.utils.TraceUtils;

public class QYPlayerMovieUtils {

    /**
     * playData is read without a null check, so it must be non-null; sigt, vrsParamBySdkStatistics
     * and the config each have a fallback when null or empty.
     */
    public static QYPlayerMovie bulidPlayerMovie(String sigt, int cupidVVid, PlayData playData,
                                                 PlayerInfo playerInfo, String vrsParamBySdkStatistics, QYPlayerControlConfig qyPlayerControlConfig) {

        TraceUtils.beginSection("QYPlayerMovieUtils.bulidPlayerMovie");

        QYPlayerMovie.Builder playerMovieBuilder = new QYPlayerMovie.Builder(cupidVVid);

        boolean isOnline = PlayerInfoUtils.isOnlineVideo(playerInfo);
        int playType = getPlayType(playerInfo);

        if (playerInfo != null) {
            String tvId = PlayerInfoUtils.getTvId(playerInfo);

            // Only play type 5 takes the tvid from playerInfo with key type 2; every other case
            // uses the play data's tvid and key type 1.
            if (playType == 5) {
                //珊瑚虫视频的特殊处理
                playerMovieBuilder.setKeyType(2);
                playerMovieBuilder.setTvid(tvId);
            } else {
                playerMovieBuilder.setTvid(playData.getTvId());
                playerMovieBuilder.setKeyType(1);
            }
        } else {
            playerMovieBuilder.setTvid(playData.getTvId());
            playerMovieBuilder.setKeyType(1);
        }

        //不在线播放时，必须仅用本地播放
        if(!isOnline) {
            playerMovieBuilder.setKeyType(8);
        }

        if(playData.getAssignTvidOrVid() != -1) {
            playerMovieBuilder.setKeyType(playData.getAssignTvidOrVid());
        }

        int playAddressType = playData.getPlayAddressType();
        // Address type 100 sends an empty address instead of the play data's address.
        if (playAddressType == 100) {
            playerMovieBuilder.setAddr("");
        } else {
            playerMovieBuilder.setAddr(playData.getPlayAddress());
        }

        playerMovieBuilder.setIsVideoOffline(!isOnline);
        playerMovieBuilder.setType(playType);
        playerMovieBuilder.hdrType(playData.getHdrType());
        playerMovieBuilder.setStartime(playData.getPlayTime());
        playerMovieBuilder.setBitStream(playData.getBitRate());
        // An empty or null sigt falls back to SigtUtils.initSgti().
        playerMovieBuilder.setSigt(TextUtils.isEmpty(sigt) ? SigtUtils.initSgti() : sigt);
        playerMovieBuilder.setAudioType(playData.getAudioType());
        playerMovieBuilder.audioChannelType(playData.getAudioChannelType());
        playerMovieBuilder.audioLang(playData.getAudioLang());
        playerMovieBuilder.autoSkipTitleAndTrailer(qyPlayerControlConfig != null ? qyPlayerControlConfig.isAutoSkipTitleAndTrailer() : false);
        playerMovieBuilder.frameRate(playData.getFrameRate());
        playerMovieBuilder.bitrateLevel(playData.getBr());
        playerMovieBuilder.loopPlay(qyPlayerControlConfig != null && qyPlayerControlConfig.getLoopPlay());
        // For example, vrsParamBySdkStatistics "a=1" with from type 2 and sub type 7 gives
        // "a=1&from_type=2&from_sub_type=7". Without statistics only "a=1" is kept, and with both
        // missing vrsParam becomes the empty string.
        String statisticsParam = "";
        if (playData.getPlayerStatistics() != null) {
            statisticsParam = "from_type=" + playData.getPlayerStatistics().getFromType()
                    + "&from_sub_type=" + playData.getPlayerStatistics().getFromSubType();
        }
        if (!TextUtils.isEmpty(vrsParamBySdkStatistics)) {
            if (!TextUtils.isEmpty(statisticsParam)) {
                playerMovieBuilder.setVrsParam(vrsParamBySdkStatistics + "&" + statisticsParam);
            } else {
                playerMovieBuilder.setVrsParam(vrsParamBySdkStatistics);
            }
        } else {
            playerMovieBuilder.setVrsParam(statisticsParam);
        }

        String k_from = playData.getK_from();
        if (!TextUtils.isEmpty(k_from)) {
            playerMovieBuilder.setKfrom(k_from);
        }

        // With a config, extend info is parsed (or started empty) and gains only_play_audio, so
        // {"k":1} becomes {"k":1} plus that key. If the existing string is not valid JSON,
        // extendInfoJson stays null and the movie's extend info is left null instead of the raw
        // string.
        String extendInfo = playData.getExtend_info();
        if (null != qyPlayerControlConfig) {
            JSONObject extendInfoJson = null;
            try {
                if (TextUtils.isEmpty(extendInfo)) {
                    extendInfoJson = new JSONObject();
                } else {
                    extendInfoJson = new JSONObject(extendInfo);
                }
                extendInfoJson.put("only_play_audio", qyPlayerControlConfig.getOnlyPlayAudio());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (null != extendInfoJson) {
                playerMovieBuilder.setExtendInfo(extendInfoJson.toString());
            }
        } else {
            playerMovieBuilder.setExtendInfo(playData.getExtend_info());
        }

        TraceUtils.endSection();

        return playerMovieBuilder.build();
    }

    /**
     * Resolves the play type from playerInfo's extra info. With no address, ctype 3 gives 5 and
     * anything else gives 1. With an address, type 100 or any type up to 0 gives 1, and other
     * types pass through, e.g. type 4 gives 4.
     */
    private static int getPlayType(final PlayerInfo mCurrentVideoInfo) {
        int playType;

        // 珊瑚虫视频播放需要特殊处理
        String playAddress = "";
        int playAddressType = 0;
        if (mCurrentVideoInfo != null && mCurrentVideoInfo.getExtraInfo() != null) {
            PlayerExtraInfo extraInfo = mCurrentVideoInfo.getExtraInfo();
            playAddress = extraInfo.getPlayAddress();
            playAddressType = extraInfo.getPlayAddressType();
        }

        if (TextUtils.isEmpty(playAddress)) {
            int ctype = PlayerInfoUtils.getCtype(mCurrentVideoInfo);
            if(ctype == 3) { //珊瑚虫视频
                playType = 5;
            } else {
                playType = 1;
            }
        } else {
            if (playAddressType == 100) {
                playType = 1;
            } else {
                if (playAddressType <= 0) {
                    //未设置类型，默认为点播视频
                    playType = 1;
                } else {
                    playType = playAddressType;
                }
            }
        }

        return playType;
    }

}
