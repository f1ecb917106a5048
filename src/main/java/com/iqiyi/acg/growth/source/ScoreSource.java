/*
 * Asynchronous contract for loading a user's task scores, paged by a timestamp and a page size.
 */
package com.iqiyi.acg.growth.source;

import com.iqiyi.acg.growth.Growth;
import com.iqiyi.acg.growth.task.EmptyTaskModel;

public interface ScoreSource {
    void loadScores(String typeCode, String userId, long timestamp, int pageSize, final Growth.Callback<EmptyTaskModel> callback);
}
