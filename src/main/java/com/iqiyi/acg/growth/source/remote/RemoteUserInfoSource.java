/*
 * Requests a user's task scores through a NewEngineRequest named growth_user_info with the stored
 * CompositeInfo. Type code, user id and needExpire are sent as string parameters, and the callback
 * is passed to the request unchanged.
 */
package com.iqiyi.acg.growth.source.remote;

import com.iqiyi.acg.growth.Growth;
import com.iqiyi.acg.growth.agent.CompositeInfo;
import com.iqiyi.acg.growth.http.NewEngineRequest;
import com.iqiyi.acg.growth.source.UserInfoSource;
import com.iqiyi.acg.growth.task.TaskScore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteUserInfoSource implements UserInfoSource {
    private CompositeInfo engine;

    public RemoteUserInfoSource(CompositeInfo engine) {
        this.engine = engine;
    }

    @Override
    public void loadUserInfo(String typeCode, String userId, int needExpire, final Growth.Callback<List<TaskScore>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("typeCode", typeCode);
        params.put("userId", userId);
        // The int is sent as its decimal text, for example 1 becomes "1", because the map holds
        // only strings.
        params.put("needExpire", needExpire + "");
        NewEngineRequest<List<TaskScore>> request = new NewEngineRequest<>("growth_user_info", params, engine);
        request.sendRequest(callback);
    }
}
