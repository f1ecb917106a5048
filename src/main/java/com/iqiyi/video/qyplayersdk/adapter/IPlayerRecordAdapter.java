/*
 * Play-record hooks: load the record for a PlayData, decide from player info, save time, source,
 * play state, config and policy value whether to save, then write it.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.mode.PlayData;
import org.velreren.video.module.playrecord.exbean.RC;

public interface IPlayerRecordAdapter {
    RC retrievePlayerRecord(PlayData playData);

    boolean isSaveRC(PlayerInfo playerInfo, long saveRcTime, String currentUseSource,
                     int curPlayState, QYPlayerRecordConfig recordConfig, int policyValue);

    void savePlayerRecord(String entitySource, PlayerInfo playerInfo, long saveRcTime, QYVideoInfo curPlayingVideo, String title);
}
