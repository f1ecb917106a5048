package com.iqiyi.video.qyplayersdk.view.masklayer;

import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.data.PlayerErrorV2;

/**
 * The mask layers' data as QYVideoView keeps it: the last error of each form (a new error of one
 * form clears the other, so the layers show the latest), and the live episode message.
 */
public class DefaultMaskLayerDataSource implements MaskLayerDataSource {

    private volatile PlayerError playerError;
    private volatile PlayerErrorV2 playerErrorV2;
    private volatile int errorCode;
    private volatile int episodeMessageType;
    private volatile EPGLiveData epgLiveData;

    @Override
    public PlayerError getPlayerErrorData() {
        return playerError;
    }

    @Override
    public PlayerErrorV2 getPlayerErrorV2Data() {
        return playerErrorV2;
    }

    @Override
    public void savePlayerErrorData(PlayerError error) {
        playerError = error;
        playerErrorV2 = null;
    }

    @Override
    public void savePlayerErrorV2Data(PlayerErrorV2 error) {
        playerErrorV2 = error;
        playerError = null;
    }

    @Override
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void updateError(PlayerError error) {
        savePlayerErrorData(error);
    }

    @Override
    public void updateError(PlayerErrorInfo error) {
        if (error == null) {
            savePlayerErrorV2Data(null);
            return;
        }
        PlayerErrorV2 v2 = new PlayerErrorV2();
        v2.setBusiness(error.getBusiness());
        v2.setType(error.getType());
        v2.setDetails(error.getDetails());
        v2.setDesc(error.getDesc());
        savePlayerErrorV2Data(v2);
    }

    @Override
    public void saveEpisodeMessageType(int messageType) {
        episodeMessageType = messageType;
    }

    @Override
    public void saveEpgLiveData(EPGLiveData data) {
        epgLiveData = data;
    }

    @Override
    public int getEpisodeMessageType() {
        return episodeMessageType;
    }

    @Override
    public EPGLiveData getEpgLiveData() {
        return epgLiveData;
    }
}
