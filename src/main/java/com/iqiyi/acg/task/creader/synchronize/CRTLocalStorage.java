/*
 * Keeps at most one task in preferences, stored as JSON together with the user id and the date of
 * the save. getTask hands it back only for the same user on the same day, so a task saved on an
 * earlier day, or by another user, reads as null. Each public method first obtains the preference
 * helper lazily, so the helper is created on first use.
 */
package com.iqiyi.acg.task.creader.synchronize;

import android.text.TextUtils;

import com.iqiyi.acg.api.PreferenceHelper;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.baseutils.DateUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.task.creader.bean.CReaderTask;

/**
 * 本地缓存，当天
 */
class CRTLocalStorage {

    private PreferenceHelper preferenceHelper;

    public void saveTask(String pingBackUserId, CReaderTask crt) {
        ensureStorage();
        // Passing null deletes the stored entry rather than writing an empty one.
        if (crt == null) {
            preferenceHelper.remove("CURRENT_DAY_TASK");
        } else {
            TaskJson data = new TaskJson();

            data.userId = pingBackUserId;
            data.date = DateUtils.getTodayString();

            data.task = crt;

            String json = JsonUtils.toJson(data);
            preferenceHelper.putString("CURRENT_DAY_TASK", json);
        }
    }

    public CReaderTask getTask(String pingbackUserId) {
        ensureStorage();
        String json = preferenceHelper.getString("CURRENT_DAY_TASK");
        TaskJson data = JsonUtils.fromJson(json, TaskJson.class);

        if (data != null) {
            // All three must hold: same user, date equal to today, and a task present. Otherwise
            // the stale entry is ignored but stays stored.
            if (TextUtils.equals(pingbackUserId, data.userId)
                    && TextUtils.equals(data.date, DateUtils.getTodayString())
                    && data.task != null) {
                return data.task;
            }
        }

        return null;
    }

    private void ensureStorage() {
        if (preferenceHelper == null) {
            preferenceHelper = PreferenceHelper.getInstance(AppContextHolder.appContext);
        }
    }

    /**
     * Wrapper that JsonUtils serializes. The date and user id identify which day and account the
     * task belongs to.
     */
    private static class TaskJson extends AcgSerializeBean {
        String date;
        String userId;
        CReaderTask task;
    }
}
