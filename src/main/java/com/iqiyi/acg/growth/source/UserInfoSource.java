/*
 * Asynchronous contract for loading a user's task scores by type code, with an integer needExpire
 * option passed along.
 */
package com.iqiyi.acg.growth.source;

import com.iqiyi.acg.growth.Growth;
import com.iqiyi.acg.growth.task.TaskScore;

import java.util.List;

public interface UserInfoSource {
    void loadUserInfo(String typeCode, String userId, int needExpire, final Growth.Callback<List<TaskScore>> callback);
}
