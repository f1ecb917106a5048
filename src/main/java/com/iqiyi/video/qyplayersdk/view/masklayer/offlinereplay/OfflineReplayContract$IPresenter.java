/*
 * Lets replay layers read the current player info, which may be null.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.offlinereplay;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public interface OfflineReplayContract$IPresenter {
    PlayerInfo getNullablePlayerInfo();
}
