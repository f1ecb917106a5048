/*
 * Contract for asynchronously loading a user's achievement task statuses, delivered as a nested
 * list through a Growth callback.
 */
package com.iqiyi.acg.growth.source;

import com.iqiyi.acg.growth.Growth;
import com.iqiyi.acg.growth.task.ChannelTaskStatus;

import java.util.List;

public interface AchievementSource {
    void loadAchievements(String typeCode, String userId, String channelGroup, int needCompleteTime, final Growth.Callback<List<List<ChannelTaskStatus>>> callback);
}
