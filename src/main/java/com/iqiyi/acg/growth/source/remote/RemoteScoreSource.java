/*
 * Requests task scores through a NewEngineRequest named growth_score_list, using the stored
 * CompositeInfo. It sends type code, user id, timestamp and page size as string parameters and
 * passes the callback straight to the request.
 */
package com.iqiyi.acg.growth.source.remote;

import com.iqiyi.acg.growth.Growth;
import com.iqiyi.acg.growth.agent.CompositeInfo;
import com.iqiyi.acg.growth.http.NewEngineRequest;
import com.iqiyi.acg.growth.source.ScoreSource;
import com.iqiyi.acg.growth.task.EmptyTaskModel;

import java.util.HashMap;
import java.util.Map;

public class RemoteScoreSource implements ScoreSource {
    private CompositeInfo engine;

    public RemoteScoreSource(CompositeInfo engine) {
        this.engine = engine;
    }

    @Override
    public void loadScores(String typeCode, String userId, long timestamp, int pageSize, final Growth.Callback<EmptyTaskModel> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("typeCode", typeCode);
        params.put("userId", userId);
        // The key is spelled timeStamp, unlike the Java parameter name. The long becomes its
        // decimal text, for example 42 becomes "42".
        params.put("timeStamp", timestamp + "");
        params.put("pageSize", pageSize + "");
        NewEngineRequest<EmptyTaskModel> request = new NewEngineRequest<>("growth_score_list", params, engine);
        request.sendRequest(callback);
    }
}
