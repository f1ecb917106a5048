package com.iqiyi.video.qyplayersdk.view.masklayer;

import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.data.PlayerErrorV2;

/**
 * What the player's mask layers show (the play error, the concurrent-play tip, the big-core
 * download and UGC tips): the player keeps its last error here (first or second error form) and
 * the live episode message; the layers' presenters read it through QYVideoView.
 */
public interface MaskLayerDataSource {

    PlayerError getPlayerErrorData();

    PlayerErrorV2 getPlayerErrorV2Data();

    void savePlayerErrorData(PlayerError error);

    void savePlayerErrorV2Data(PlayerErrorV2 error);

    /** The player's error code (PlayerController's error event) of the error that follows. */
    void setErrorCode(int errorCode);

    /** A first-form error: as savePlayerErrorData. */
    void updateError(PlayerError error);

    /** A second-form error as the core reports it: kept as its PlayerErrorV2. */
    void updateError(PlayerErrorInfo error);

    void saveEpisodeMessageType(int messageType);

    void saveEpgLiveData(EPGLiveData data);

    /** The live message type that the player saved last (the live tip's state). */
    int getEpisodeMessageType();

    /** The EPG live data that the player saved last. */
    EPGLiveData getEpgLiveData();
}
