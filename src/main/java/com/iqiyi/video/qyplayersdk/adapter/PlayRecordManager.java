/*
 * Host-implemented play record operations over player info, playback position and video info. The
 * operations are a save decision, building an RC from PlayData, and saving progress for a tvId.
 * Positions are longs, and isSetSinglePlayRes is an int, not a boolean.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.mode.PlayData;
import org.velreren.video.module.playrecord.exbean.RC;

public interface PlayRecordManager {
    boolean shouldSaveRecord(PlayerInfo playerInfo, long position, String ctype, int num, QYPlayerRecordConfig config, int isSetSinglePlayRes, boolean isOffline);

    RC buildRecord(PlayData pd);

    void saveProgress(boolean needCheck, String tvId, PlayerInfo playerInfo, long position, QYVideoInfo videoInfo, String fromType, int fromSubType, String category);
}
