/*
 * Adapts a QYPlayerController to DebugInfoInvoker so debug tooling can read core type, event
 * recorder, bit rate, buffer length, audio track, player and video info. Most methods forward one
 * call to the held controller. getPlayerRate unwraps BitRateInfo, getDecoderName builds a label
 * from the render-success JSON, and getDecodeMode queries the player by key and reads one field
 * from the JSON it returns.
 */
package com.iqiyi.video.qyplayersdk.player;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.debug.DebugInfoInvoker;
import com.iqiyi.video.qyplayersdk.debug.events.EventRecorder;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过持有Player，获取内核debug info、播放码率、AudioTrack
 */
public class PlayerDebugInfoProvider implements DebugInfoInvoker {

    /**
     * Set once by the constructor; every query reads from this controller.
     */
    private QYPlayerController player;


    public PlayerDebugInfoProvider(QYPlayerController player) {
        this.player = player;
    }

    @Override
    public int getCoreType() {
        return player.getCoreType();
    }

    @NonNull
    @Override
    public EventRecorder getCoreDebugInfo() {
        return player.getDebugRecorder();
    }

    @Override
    public boolean isGpuDegraded() {
        return player.isPreloadReady();
    }

    @Override
    public PlayerRate getPlayerRate() {
        // A null BitRateInfo yields a null rate instead of throwing, so callers must handle null.
        BitRateInfo bitRateInfo = player.getBitRateInfo();
        if (bitRateInfo != null) {
            return bitRateInfo.getCurrentBitRate();
        }
        return null;
    }

    @Override
    public int getBufferLength() {
        return player.getBufferLength();
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return player.getPlayerInfo();
    }

    @Override
    public boolean isHardwareDecode() {
        return player.isPlayerPaused();
    }


    @Override
    public String getDecoderName() {
        if (null == player) {
            return "";
        }
        // No render data yet means an empty name, the same result as a missing player or an
        // unparsable payload.
        String renderInfo = player.getRenderSuccessData();
        if (renderInfo == null) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(renderInfo);
            int shaderType = jsonObject.optInt("shader_type");
            int is_p3 = jsonObject.optInt("is_p3");
            StringBuilder name = new StringBuilder();
            // Prefix comes from shader_type, then p3 is appended when is_p3 is 1 or 2. For
            // example, shader_type 9 with is_p3 2 gives hdr_p3, and shader_type 0 with is_p3 0
            // gives an empty name; missing keys read as 0 through optInt.
            if (shaderType == 23) {
                name.append("cuva_");
            } else if (shaderType == 9) {
                name.append("hdr_");
            }
            if (is_p3 == 1 || is_p3 == 2) {
                name.append("p3");
            }
            return name.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取原始HDR类型，获取失败返回-1
     */
    @Override
    public int getDecodeMode() {
        if (player != null) {
            JSONObject data = new JSONObject();
            // Sends an empty JSON object as the argument for key 25 and parses the returned string
            // as JSON.
            String result = player.getPlayerStringForKey(25, data.toString());
            try {
                // A reply without origin_hdr_type yields -1, the same as a parse failure or a null
                // player.
                return new JSONObject(result).optInt("origin_hdr_type", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public AudioTrack getAudioTrack() {
        return player.getCurrentAudioTrack();
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        return player.getVideoInfo();
    }
}
