package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * The answers of the play-info (v-play) requests: the current video's detail and play condition,
 * and the next video's detail, each as a PlayerInfo or an error code and message.
 */
public interface IFetchPlayInfoCallback {
    void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo);

    void fetchCurrentPlayDetailFail(int errorCode, String errorMessage);

    void fetchCurrentPlayConditionSuccess(PlayerInfo playerInfo);

    void fetchCurrentPlayConditionFail(int errorCode, String errorMessage);

    void fetchNextPlayDetailSuccess(PlayerInfo playerInfo);

    void fetchNextPlayDetailFail(int errorCode, String errorMessage);
}
