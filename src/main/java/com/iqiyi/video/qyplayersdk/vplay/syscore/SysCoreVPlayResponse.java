/*
 * Turns vplay JSON text into a VPlayResponse paired with the raw text. parse(String) hands the
 * text to parseVPlayResponse, which rejects malformed JSON and positive codes. It then fills a
 * PlayerAlbumInfo builder from the top-level ids, live status and album object. It fills a
 * PlayerVideoInfo builder from the video object, including a special-rate list from ts_res and the
 * VIP types. On success it also passes the whole JSON to DLController to update kernel info before
 * both models are built.
 */
package com.iqiyi.video.qyplayersdk.vplay.syscore;

import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.AIGuideInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.Tools;

/**
 * vplay接口数据解析类-系统内核 (the big core's vplay answers are the same JSON: BigCoreVPlayHolder parses them here too)
 */
public class SysCoreVPlayResponse extends BaseResponseAdapter<Pair<String, VPlayResponse>> {
    private static final String TAG = "{SysCoreVPlayResponse}";

    @Override
    public Pair<String, VPlayResponse> convert(byte[] data, String encodingType) {
        return null;
    }

    @Override
    public Pair<String, VPlayResponse> parse(JSONObject data) {
        return null;
    }

    @Override
    public Pair<String, VPlayResponse> parse(String data) {
        // The pair always holds the raw input first; the second value is null when the text is not
        // a JSON object or its code is positive.
        VPlayResponse vPlayResponse = parseVPlayResponse(data);
        return new Pair<>(data, vPlayResponse);
    }

    @Override
    public boolean isSuccessData(Pair<String, VPlayResponse> data) {
        return false;
    }

    /**
     * 解析播控信息体
     */
    private VPlayResponse parseVPlayResponse(String json) {
        PlayerLog.logVerboseFormatted("PLAY_SDK_V_PLAY", TAG, "begin to parse vplay response, thread=", Thread.currentThread().getName());
        JSONObject jsonObject = null;
        try {
            // Malformed text is printed and yields null, so no kernel update happens.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        //正常播放
        if (jsonObject.optInt("code") <= 0) {
            // This branch is taken when the code is 0 or less. optInt gives 0 for a missing or
            // non-numeric code, so such answers are parsed too, while a code of 1 or higher
            // returns null.
            VPlayResponse iqiyiVideoInfo = new VPlayResponse();
            // The raw JSON is kept on the response alongside the parsed models.
            iqiyiVideoInfo.setResponseData(json);

            PlayerAlbumInfo.Builder playerAlbumInfoBuilder = new PlayerAlbumInfo.Builder();
            PlayerVideoInfo.Builder playerVideoInfoBuilder = new PlayerVideoInfo.Builder();

            playerVideoInfoBuilder.tvId(jsonObject.optString("play_tvid"));
            // play_tvid goes to the video builder, while play_aid and play_pid go to the album
            // builder; missing keys become empty strings.
            playerAlbumInfoBuilder.albumId(jsonObject.optString("play_aid"));
            playerAlbumInfoBuilder.playPid(jsonObject.optString("play_pid"));

            // live_status maps notStart to 0 and living to 1; a missing, empty or any other value
            // gives 2.
            String playStatus = jsonObject.optString("live_status", "");
            if ("notStart".equals(playStatus)) {
                //直播未开始
                playerAlbumInfoBuilder.playStatus(0);
            } else if ("living".equals(playStatus)) {
                //直播进行中
                playerAlbumInfoBuilder.playStatus(1);
            } else {
                playerAlbumInfoBuilder.playStatus(2);
            }

            //专辑相关信息
            JSONObject dataSetSub = null;
            dataSetSub = jsonObject.optJSONObject("album");
            // Without an album object, the album builder keeps only the ids, pid and status set
            // above. _blk and solo count as true only when they are exactly 1.
            if (dataSetSub != null) {
                playerAlbumInfoBuilder._pc(dataSetSub.optInt("_pc"))
                        .ctype(dataSetSub.optInt("ctype", 0))
                        .isBlk(dataSetSub.optInt("_blk") == 1)
                        .totalTvs(dataSetSub.optInt("_tvs"))
                        .isSolo(dataSetSub.optInt("solo") == 1)
                        .pidStr(dataSetSub.optString("_pid"))
                        .year(dataSetSub.optString("year"))
                        .qyYear(dataSetSub.optString("qiyi_year"))
                        .cnYear(dataSetSub.optString("cn_year"))
                        .desc(dataSetSub.optString("desc"))
                        .duration(dataSetSub.optString("_dn"))
                        .tvType(dataSetSub.optInt("_tvct"))
                        .ps(dataSetSub.optInt("p_s"))
                        .v2Img(dataSetSub.optString("v2_img"))
                        .title(dataSetSub.optString("_t"))
                        .img(dataSetSub.optString("_img"))
                        .tvfcs(dataSetSub.optString("tvfcs"))
                        .tPc(dataSetSub.optInt("t_pc"))
                        .sourceText(dataSetSub.optString("clm"))
                        .cId(dataSetSub.optInt("_cid"))
                        .setDanmuType(dataSetSub.optInt("danmu_ctrl", 0));
            }

            //Video相关信息
            JSONObject videoObj = jsonObject.optJSONObject("video");
            if (videoObj != null) {
                // Missing keys fall back to an empty string or 0 unless a default is given:
                // record_screen defaults to 1 and bullet_num to "-1". is_cut_video is true only
                // for the string "1".
                playerVideoInfoBuilder.duration(videoObj.optString("_dn"))
                        .startTime(videoObj.optString("s_t"))
                        .endTime(videoObj.optString("e_t"))
                        .title(videoObj.optString("_n"))
                        .order(videoObj.optInt("_od"))
                        .img(videoObj.optString("_img"))
                        .subtitle(videoObj.optString("subtitle"))
                        .description(videoObj.optString("desc"))
                        .webUrl(videoObj.optString("web_url"))
                        .isOpenDanmaku(videoObj.optInt("bullet_hell"))
                        .isShowDanmakuContent(videoObj.optInt("bullet_content"))
                        .isShowDanmakuSend(videoObj.optInt("bullet_icon"))
                        .isSupportDanmakuFake(videoObj.optInt("bullet_fack"))
                        .segment(videoObj.optInt("cut_video"))
                        .isCutVideo("1".equals(videoObj.optString("is_cut_video", "")))
                        .fatherEpisodeId(videoObj.optString("father_episode_id", ""))
                        .recordScreen(videoObj.optInt("record_screen", 1))
                        .cutVideoStartPoint(videoObj.optLong("start_point", 0))
                        .cutVideoEndPoint(videoObj.optLong("end_point", 0))
                        .danmakuGlobalPublishTime(videoObj.optString("glb_year"))
                        .danmakuPackageCount(videoObj.optString("bullet_num", "-1"))
                        .setShareH5Url(videoObj.optString("h5_share_url"))
                        .setShareWxImage(videoObj.optString("share_wx_img"))
                        .setNeedProduceWxImg(videoObj.optString("need_produce_wx_img"))
                        .setNotShareControlIds(videoObj.optString("sport_share_control"))
                        .setDanmuType(videoObj.optInt("danmu_ctrl", 0))
                        .deviceInfo(videoObj.optJSONObject("deviceInfo"))
                        .aiGuideInfo(AIGuideInfo.parse(videoObj.optJSONObject("ai_guide")))
                        .phaseName(videoObj.optString("phase_name"))
                        .bulletNumText(videoObj.optString("bullet_num_text"))
                        .viewAttitude(videoObj.optInt("viewAttitude", 0))
                        .platinumCast(videoObj.optInt("platinum_cast"));

                // ts_res is an object keyed by rate number, and its key names drive the walk in
                // parseJsonForRes.
                JSONObject tsRes = videoObj.optJSONObject("ts_res");
                if (tsRes != null) {
                    playerVideoInfoBuilder.mp4Res(parseJsonForRes(tsRes, tsRes.names()));
                }

                JSONArray vipType = videoObj.optJSONArray("vip_type");
                if (vipType != null) {
                    // Each vip_type entry is read with optInt, so a non-numeric entry becomes 0
                    // and the array keeps its length.
                    int[] typeList = new int[vipType.length()];
                    for (int cnt = 0; cnt < vipType.length(); cnt++) {
                        typeList[cnt] = vipType.optInt(cnt);
                    }
                    playerVideoInfoBuilder.vipTypes(typeList);
                }
            }

            //update kernel info from server response
            DLController.getInstance().updateKernelInfoFromServer(jsonObject,
                    false,
                    Tools.isOnlyWifiAllow(PlayerGlobals.appContext),
                    PlayerStrategy.getInstance().getAbiFilter(PlayerGlobals.appContext));

            // The kernel-info update just above runs before the models are built, and it is
            // skipped for error codes and malformed text.
            iqiyiVideoInfo.setPlayerAlbumInfo(playerAlbumInfoBuilder.build());
            iqiyiVideoInfo.setPlayerVideoInfo(playerVideoInfoBuilder.build());
            return iqiyiVideoInfo;
        } else {
            return null;
        }
    }

    /**
     * Collects only special rates. Each non-empty key whose value is an object is parsed as an
     * int, so a key of "4" gives rate 4 and an unparsable key gives 0. The rate is kept when
     * PlayerRateUtils.isSpecialRate accepts it, and list order follows the key array.
     */
    private List<PlayerRate> parseJsonForRes(JSONObject tsRes, JSONArray tsInfoKeys) {
        List<PlayerRate> mp4Res = new ArrayList<>();
        for (int i = 0; i < tsInfoKeys.length(); i++) {
            String key = tsInfoKeys.optString(i);

            if (TextUtils.isEmpty(key)) {
                continue;
            }

            JSONObject tsInfo = tsRes.optJSONObject(key);
            if (tsInfo != null) {
                int rate = StringUtils.toInt(key, 0);
                PlayerRate playerRate = new PlayerRate(rate);
                if (PlayerRateUtils.isSpecialRate(playerRate)) {
                    String url = tsInfo.optString("url");
                    // An empty url falls back to m3u8_url, so a rate with only an m3u8 address
                    // still gets one.
                    if (TextUtils.isEmpty(url)) {
                        url = tsInfo.optString("m3u8_url");
                    }
                    playerRate.setMp4Url(url);
                    playerRate.setVid(tsInfo.optString("vid"));
                    playerRate.setDescription(PlayerRateUtils.getDescription(playerRate));
                    playerRate.setSimpleDesc(PlayerRateUtils.getSimpleDesc(playerRate));
                    mp4Res.add(playerRate);
                }
            }
        }
        // When no key qualifies, the result is an empty list rather than null.
        return mp4Res;
    }
}
