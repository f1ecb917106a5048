/*
 * Score source that loads nothing and at once reports an error to the callback, ignoring every
 * argument, so ScoreRepository always moves on to its remote source.
 */
package com.iqiyi.acg.growth.source.local;

import com.iqiyi.acg.growth.Growth;
import com.iqiyi.acg.growth.task.EmptyTaskModel;
import com.iqiyi.acg.growth.source.ScoreSource;

public class FallbackScoreSource implements ScoreSource {
    @Override
    public void loadScores(String typeCode, String userId, long timestamp, int pageSize, Growth.Callback<EmptyTaskModel> callback) {
        callback.onError("", "");
    }
}
