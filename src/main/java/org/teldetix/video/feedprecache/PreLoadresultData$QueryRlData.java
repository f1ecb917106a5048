/*
 * Turns the programs manager's JSON status array into one record per task, holding its tvid,
 * status, buffered span, failure reason and start time.
 */
package org.teldetix.video.feedprecache;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

class PreLoadresultData {


    /**
     * 表示预加载任务的当前状态，和预加载中止时的原因，以及已经下载缓冲的时长
     */
    public static class QueryRlData {
        String tvid;        // 视频id
        int status;         //任务状态
        long buffer_timespan; //已下载的缓冲数据时长
        String reason;      //任务结束的原因
        long start_time; //下载的起始位置

        /**
         * Returns null for an empty string. Otherwise it returns a list, which is empty if the
         * JSON cannot be parsed, since only the array constructor throws. Entries that are not
         * objects are skipped, and missing fields default to an empty string or 0.
         */
        public static List<QueryRlData> parse(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            List<QueryRlData> dataList = new ArrayList<QueryRlData>();

            try {
                JSONArray jsonArray = new JSONArray(json);
                if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObject = jsonArray.optJSONObject(i);
                            if (itemObject == null) {
                                continue;
                            }
                            QueryRlData data = new QueryRlData();

                            data.tvid = itemObject.optString("tvid");
                            data.status = itemObject.optInt("status");
                            data.buffer_timespan = itemObject.optLong("buffer_timespan");
                            // The reason field is read from the "failed_reason" key.
                            data.reason = itemObject.optString("failed_reason");
                            data.start_time = itemObject.optLong("start_time");
                            dataList.add(data);
                        }
                }
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
            // Logs the raw JSON in debug builds, whatever the parse outcome.
            if (DebugLog.isDebug()) {
                DebugLog.i("PlayerPreloadManager", "query result:", json);
            }
            return dataList;
        }
    }
}
