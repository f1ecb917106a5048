/*
 * Static converters between the player SDK types and this app's player model classes, plus a
 * stored full-screen flag. Live status JSON is parsed field by field into LiveStatus, and player
 * states are matched by numeric state type. Video, audio, user-data and error objects are copied
 * across field by field. Only the full-screen pair touches state, reading and writing one
 * preference key.
 */
package com.velreren.zt.live.player.impl.qy;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.velreren.zt.live.player.model.LiveStatus;
import com.velreren.zt.live.player.model.PlayerState;
import com.velreren.zt.live.player.model.CommonUserInfo;
import com.velreren.zt.live.player.model.LiveState;
import com.velreren.zt.live.player.model.VideoInfo;
import com.velreren.zt.live.player.model.AudioTrack2;
import com.velreren.zt.live.player.model.PlayerErrorInfo;
import com.velreren.zt.live.player.model.VideoTypeInfo;
import com.velreren.zt.live.room.utils.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

class QYPlayerUtils {

    /**
     * Defaults to state 0 when the status or its message body is null.
     */
    static LiveState getLiveState(LiveStatus liveStatus) {
        int state = 0;
        if (liveStatus != null) {
            LiveStatus.MSGBody msgBody = liveStatus.getMsgBody();
            if (msgBody != null) {
                state = msgBody.getState();
            }
        }
        return new LiveState(state);
    }

    /**
     * Linear scan matching each PlayerState's getState to the SDK state type; returns null when
     * none matches, and a null state throws NullPointerException.
     */
    static PlayerState getPlayerState(IState state) {
        PlayerState playerState = null;
        for (PlayerState tempState : PlayerState.values()) {
            if (tempState.getState() == state.getStateType()) {
                playerState = tempState;
                break;
            }
        }
        return playerState;
    }

    /**
     * Copies language, type, sound channel and audio info into a new SDK AudioTrack; audioTrack2
     * must be non-null.
     */
    static AudioTrack getQYAudioTrack(AudioTrack2 audioTrack2) {
        AudioTrack audioTrack = new AudioTrack(audioTrack2.getLanguage(),
                audioTrack2.getType(), audioTrack2.getSoundChannel(), audioTrack2.getAudioInfo());
        return audioTrack;
    }

    /**
     * Builds a LiveStatus from the raw status and body, then parses the body. Malformed JSON
     * returns null instead of a partial status, while a null body returns a status with no
     * MSGBody.
     */
    static LiveStatus getQYLiveStatus(int status, String msgBody) {
        LiveStatus liveStatus = null;
        try {
            liveStatus = new LiveStatus(status, msgBody);
            if (msgBody != null) {

                JSONObject rootObject = new JSONObject(msgBody);
                LiveStatus.MSGBody msg = new LiveStatus.MSGBody();
                msg.setType(rootObject.optString("msgType"));
                JSONObject msgBodyObject = rootObject.optJSONObject("msgBody");
                if (msgBodyObject != null) {
                    LiveStatus.DataModel dataModel = new LiveStatus.DataModel();
                    // JSON keys feed setters with different names, e.g. is_charge sets begun,
                    // puma_error_code sets name and serverTime sets duration; this pairing is what
                    // callers receive.
                    dataModel.setBegun(msgBodyObject.optBoolean("is_charge"));
                    dataModel.setStatus(msgBodyObject.optString("vrsResult"));
                    dataModel.setHint(msgBodyObject.optString("type"));
                    dataModel.setName(msgBodyObject.optString("puma_error_code"));
                    JSONObject eposideInfoObject = msgBodyObject.optJSONObject("eposideInfo");
                    if (eposideInfoObject != null) {
                        LiveStatus.EposideInfo eposideInfo = new LiveStatus.EposideInfo();
                        eposideInfo.setStartTime(eposideInfoObject.optLong("startTime"));
                        eposideInfo.setEndTime(eposideInfoObject.optLong("endTime"));
                        eposideInfo.setDuration(eposideInfoObject.optLong("serverTime"));
                        eposideInfo.setCompleted(eposideInfoObject.optBoolean("canReplay"));
                        eposideInfo.setPosition(eposideInfoObject.optLong("startFillerTime"));
                        dataModel.setEposideInfo(eposideInfo);
                    }

                    msg.setDataModel(dataModel);
                }
                // resolveState runs even when the body has no inner msgBody object, in which case
                // the data model is left unset.
                msg.resolveState();
                liveStatus.setMsgBody(msg);
            }
        } catch (JSONException e) {
            return null;
        }
        return liveStatus;
    }

    /**
     * Builds JSON from the panorama type and reads it back into the builder. A panorama type above
     * 1 gives video_type 2, otherwise 0; for example, type 3 yields video type 2 and pano type 3.
     */
    static VideoTypeInfo getQYVideoInfo(QYVideoInfo qyVideoInfo) {
        VideoTypeInfo info;
        JSONObject infoObject = new JSONObject();
        try {
            infoObject.put("video_type", qyVideoInfo.getPanoramaType() > 1 ? 2 : 0);
            infoObject.put("t_pano", qyVideoInfo.getPanoramaType());
        } catch (Exception e) {
        }
        String videoInfo = infoObject.toString();
        VideoTypeInfo.Builder builder = VideoTypeInfo.builder();
        if (!TextUtils.isEmpty(videoInfo)) {
            try {
                JSONObject info2 = new JSONObject(videoInfo);
                if (info2.has("video_type")) {
                    builder.setVideoType(info2.getInt("video_type"));
                }
                if (info2.has("t_pano")) {
                    builder.setPanoType(info2.getInt("t_pano"));
                }
            } catch (JSONException ignore) {
            }
        }
        info = builder.build();
        return info;
    }

    /**
     * A missing player, album or video info leaves the matching fields unset; album series is true
     * only when ctype equals 3.
     */
    static VideoInfo getVideoInfo(PlayerInfo playerInfo) {
        VideoInfo videoInfo = new VideoInfo();
        if (playerInfo != null) {
            if (playerInfo.getAlbumInfo() != null) {
                videoInfo.setAlbumId(playerInfo.getAlbumInfo().getId());
                videoInfo.setAlbumSeries(playerInfo.getAlbumInfo().getCtype() == 3);
            }
            if (playerInfo.getVideoInfo() != null) {
                videoInfo.setVideoId(playerInfo.getVideoInfo().getId());
                videoInfo.setVideoTitle(playerInfo.getVideoInfo().getTitle());
            }
        }
        return videoInfo;
    }

    /**
     * data must be non-null; each field is copied one to one.
     */
    static CommonUserInfo getLiveCommonUserData(CommonUserData data) {
        CommonUserInfo info = new CommonUserInfo();
        info.setData(data.getData());
        info.setDataSize(data.getDataSize());
        info.setDataDescription(data.getDataDescritionJson());
        info.setUserDataType(data.getUserDataType());
        return info;
    }

    /**
     * Maps desc to message and details to detail, keeping the code; null input gives null output.
     */
    static PlayerErrorInfo parsePlayerErrorV2(org.teldetix.video.data.PlayerErrorInfo exception) {
        if (exception == null) {
            return null;
        }

        PlayerErrorInfo info = new PlayerErrorInfo();

        info.setCode(exception.getCode());
        info.setMessage(exception.getDesc());
        info.setDetail(exception.getDetails());
        return info;
    }

    /**
     * Reads key_is_full_screen and defaults to false; setFullScreen writes the same key.
     */
    static boolean isFullScreen(Context context) {
        return PrefsUtils.getBoolean(context, "key_is_full_screen", false);
    }

    static void setFullScreen(Context context, boolean isFullScreen) {
        PrefsUtils.putBoolean(context, "key_is_full_screen", isFullScreen);
    }

}
