/*
 * Holds a task-list response whose data is a list of task groups, each a list of Task entries, and
 * lets callers pull out the tasks of one typeCode. getTask walks every group and copies the
 * leading run of entries whose typeCode matches, so the result depends on the order in which
 * entries arrive. The model keeps no other state.
 */
package com.iqiyi.acg.task.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class IntegralTaskList {
    /**
     * code : A00000
     * data : [[{"channelCode":"Channel_WECHAT_MINI_PROGRAM","channelName":"微信小程序","description":"第1天签到，积分+100","endTime":1511424000000,"getRewardDayCount":1,"getRewardMonthCount":0,"getRewardTotalCount":0,"getRewardWeekCount":1,"limitPerDay":0,"limitPerMonth":0,"limitPerWeek":0,"limitTotal":1,"processCount":1,"processMonthCount":0,"processScore":100,"processTotalCount":1,"processWeekCount":1,"score":100,"startTime":1510934400000,"typeCode":"SIGN_IN","verticalCode":"HOMEPAGE"},{"channelCode":"Channel_WECHAT_MINI_PROGRAM","channelName":"微信小程序","continuousScore":100,"continuousValue":3,"description":"连续签到3天，积分+100","endTime":1511424000000,"getRewardDayCount":0,"getRewardMonthCount":0,"getRewardTotalCount":0,"getRewardWeekCount":0,"limitPerDay":0,"limitPerMonth":0,"limitPerWeek":0,"limitTotal":0,"processCount":1,"processMonthCount":0,"processScore":100,"processTotalCount":0,"processWeekCount":0,"score":200,"startTime":1510934400000,"typeCode":"SIGN_IN","verticalCode":"HOMEPAGE"},{"channelCode":"Channel_WECHAT_MINI_PROGRAM","channelName":"微信小程序","continuousScore":0,"continuousValue":10,"description":"连续签到10天，积分+1000","endTime":1511424000000,"getRewardDayCount":0,"getRewardMonthCount":0,"getRewardTotalCount":0,"getRewardWeekCount":0,"limitPerDay":0,"limitPerMonth":0,"limitPerWeek":0,"limitTotal":0,"processCount":1,"processMonthCount":0,"processScore":100,"processTotalCount":0,"processWeekCount":0,"score":0,"startTime":1510934400000,"typeCode":"SIGN_IN","verticalCode":"HOMEPAGE"},{"channelCode":"Channel_WECHAT_MINI_PROGRAM","channelName":"微信小程序","description":"1月内签到第1天，积分+100","endTime":1511424000000,"getRewardDayCount":1,"getRewardMonthCount":0,"getRewardTotalCount":0,"getRewardWeekCount":1,"limitPerDay":0,"limitPerMonth":0,"limitPerWeek":0,"limitTotal":1,"processCount":1,"processMonthCount":0,"processScore":100,"processTotalCount":1,"processWeekCount":1,"score":100,"startTime":1510934400000,"typeCode":"SIGN_IN","verticalCode":"HOMEPAGE"},{"channelCode":"Channel_WECHAT_MINI_PROGRAM","channelName":"微信小程序","description":"1月内签到第2天，积分+200","endTime":1511424000000,"getRewardDayCount":0,"getRewardMonthCount":0,"getRewardTotalCount":0,"getRewardWeekCount":0,"limitPerDay":0,"limitPerMonth":0,"limitPerWeek":0,"limitTotal":1,"processCount":1,"processMonthCount":0,"processScore":100,"processTotalCount":1,"processWeekCount":0,"score":200,"startTime":1510934400000,"typeCode":"SIGN_IN","verticalCode":"HOMEPAGE"}],[{"channelCode":"Channel_WECHAT_MINI_PROGRAM","channelName":"微信小程序","description":"下载APP，享受更多功能，获取更多积分","endTime":1511424000000,"getRewardDayCount":0,"getRewardMonthCount":0,"getRewardTotalCount":0,"getRewardWeekCount":0,"limitPerDay":0,"limitPerMonth":0,"limitPerWeek":0,"limitTotal":0,"processCount":0,"processMonthCount":0,"processScore":0,"processTotalCount":0,"processWeekCount":0,"score":5000,"startTime":1510934400000,"typeCode":"DOWNLOAD_APP","verticalCode":"HOMEPAGE"}]]
     * message : 操作成功
     */

    public String code;
    public String message;
    /**
     * The outer list holds groups and each inner list holds tasks; in the sample, the first group
     * holds five SIGN_IN entries and the second holds one DOWNLOAD_APP entry.
     */
    public List<List<Task>> data;

    /**
     * Returns null only when data is null, and otherwise a new list that may be empty. With the
     * sample data, "SIGN_IN" yields five tasks from group one and none from group two, whose first
     * entry stops the scan; "DOWNLOAD_APP" stops at once in group one and yields one task from
     * group two.
     */
    public List<Task> getTask(String typeCode) {
        if (data == null) {
            return null;
        }

        List<Task> result = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // The try sits inside the outer loop, so a failure in one group, such as a null group
            // or a null typeCode argument, is logged and the scan moves on to the next group,
            // keeping any tasks already added.
            try {
                List<Task> taskList = data.get(i);
                for (int j = 0; j < taskList.size(); j++) {
                    Task task = taskList.get(j);
                    // Calling equals on the argument means a task whose typeCode is null counts as
                    // a mismatch rather than throwing.
                    if (!typeCode.equals(task.typeCode)) {
                        // Ends only the inner loop: later matching entries in this group are
                        // skipped, but the next group is still scanned.
                        break;
                    }
                    result.add(task);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return result;
    }

    /**
     * Inner, non-static class, so each instance is tied to an enclosing IntegralTaskList.
     */
    public class Task {

        /**
         * channelCode : Channel_WECHAT_MINI_PROGRAM
         * channelName : 微信小程序
         * description : 下载APP，享受更多功能，获取更多积分
         * endTime : 1511424000000
         * getRewardDayCount : 0
         * getRewardMonthCount : 0
         * getRewardTotalCount : 0
         * getRewardWeekCount : 0
         * limitPerDay : 0
         * limitPerMonth : 0
         * limitPerWeek : 0
         * limitTotal : 0
         * processCount : 0
         * processMonthCount : 0
         * processScore : 0
         * processTotalCount : 0
         * processWeekCount : 0
         * score : 5000
         * startTime : 1510934400000
         * typeCode : DOWNLOAD_APP
         * verticalCode : HOMEPAGE
         */

        public String channelCode;
        public String channelName;
        public String description;
        /**
         * The time fields are long because sample values such as 1511424000000 exceed the int
         * range.
         */
        public long endTime;
        public int getRewardDayCount;
        public int getRewardMonthCount;
        public int getRewardTotalCount;
        public int getRewardWeekCount;
        public int limitPerDay;
        public int limitPerMonth;
        public int limitPerWeek;
        public int limitTotal;
        public int processCount;
        public int processMonthCount;
        public int processScore;
        public int processTotalCount;
        public int processWeekCount;
        public int score;
        public long startTime;
        public String typeCode;
        public long userId;
        public String verticalCode;
        /**
         * In the sample, continuousScore and continuousValue appear only on the streak entries,
         * for example continuousValue 3 with continuousScore 100.
         */
        public int continuousScore;
        public int continuousValue;
    }
}
