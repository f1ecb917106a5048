/*
 * Fetches achievement task statuses by packing the call's arguments into a map of string
 * parameters and sending a NewEngineRequest named growth_achievement_list with the stored
 * CompositeInfo. The callback is handed to the request unchanged, so both results and errors come
 * from that request.
 */
package com.iqiyi.acg.growth.source.remote;

import com.iqiyi.acg.growth.Growth;
import com.iqiyi.acg.growth.agent.CompositeInfo;
import com.iqiyi.acg.growth.http.NewEngineRequest;
import com.iqiyi.acg.growth.source.AchievementSource;
import com.iqiyi.acg.growth.task.ChannelTaskStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteAchievementSource implements AchievementSource {
    private CompositeInfo engine;

    public RemoteAchievementSource(CompositeInfo engine) {
        this.engine = engine;
    }

    @Override
    public void loadAchievements(String typeCode, String userId, String channelGroup, int needCompleteTime, final Growth.Callback<List<List<ChannelTaskStatus>>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("typeCode", typeCode);
        params.put("userId", userId);
        params.put("channelGroup", channelGroup);
        // Every parameter value must be a String, so the int is concatenated into its decimal
        // text, for example 3 becomes "3".
        params.put("needCompleteTime", needCompleteTime + "");
        NewEngineRequest<List<List<ChannelTaskStatus>>> request = new NewEngineRequest<>("growth_achievement_list", params, engine);
        request.sendRequest(callback);
    }
}
