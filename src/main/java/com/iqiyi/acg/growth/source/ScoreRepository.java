/*
 * Loads task scores by trying a fallback source first. When that source reports an error, it
 * repeats the same request against a remote source built from the given CompositeInfo. The
 * caller's callback receives the fallback's success, the remote's success or the remote's error.
 * The fallback's own error code and message are dropped.
 */
package com.iqiyi.acg.growth.source;

import com.iqiyi.acg.growth.Growth;
import com.iqiyi.acg.growth.agent.CompositeInfo;
import com.iqiyi.acg.growth.source.local.FallbackScoreSource;
import com.iqiyi.acg.growth.source.remote.RemoteScoreSource;
import com.iqiyi.acg.growth.task.EmptyTaskModel;

public class ScoreRepository implements ScoreSource {
    private ScoreSource fallbackSource = new FallbackScoreSource();
    private ScoreSource remoteSource;

    public ScoreRepository(CompositeInfo compositeInfo) {
        remoteSource = new RemoteScoreSource(compositeInfo);
    }

    @Override
    public void loadScores(final String typeCode, final String userId, final long timestamp, final int pageSize, final Growth.Callback<EmptyTaskModel> callback) {
        // With FallbackScoreSource as the fallback, onError fires on every call, so each request
        // goes on to the remote source with identical arguments.
        fallbackSource.loadScores(typeCode, userId, timestamp, pageSize, new Growth.Callback<EmptyTaskModel>() {
            @Override
            public void onError(String code, String message) {
                remoteSource.loadScores(typeCode, userId, timestamp, pageSize, new Growth.Callback<EmptyTaskModel>() {
                    @Override
                    public void onError(String code, String message) {
                        callback.onError(code, message);
                    }

                    @Override
                    public void onSuccess(EmptyTaskModel taskScores) {
                        callback.onSuccess(taskScores);
                    }
                });
            }

            @Override
            public void onSuccess(EmptyTaskModel taskScores) {
                callback.onSuccess(taskScores);
            }
        });
    }
}
