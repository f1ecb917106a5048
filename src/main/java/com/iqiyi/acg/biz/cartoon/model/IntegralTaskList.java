/*
 * Holds task groups as a list of lists and pulls out the tasks of one type code. getTask walks
 * each inner list from its start and keeps tasks while their typeCode matches, so only a leading
 * run of each group is collected.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.ArrayList;
import java.util.List;

public class IntegralTaskList {
    public String code;

    public String message;

    public List<List<Task>> data;

    /**
     * Returns null when data is null, otherwise a new list that may be empty. Example: groups
     * [[A,A,B,A],[B,A]] with type A give [A,A]. A null type, null group or null task throws inside
     * the try, which prints the trace and moves on to the next group.
     */
    public List<Task> getTask(String type) {
        if (data == null) {
            return null;
        }
        List<Task> transferData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            try {
                List<Task> list = data.get(i);
                for (int j = 0; j < list.size(); j++) {
                    Task task = list.get(j);
                    if (type.equals(task.typeCode)) {
                        transferData.add(task);
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return transferData;
    }

    public IntegralTaskList() {
    }

    /**
     * Non-static inner class, so creating a Task requires an enclosing IntegralTaskList instance.
     */
    public class Task {
        public String verticalCode;
        public String channelCode;
        public String channelName;
        public String typeCode;
        public int score;
        public String description;
        public int processScore;
        public int limitPerDay;
        public int limitPerWeek;
        public int limitPerMonth;
        public int limitTotal;

        public long userId;
        public int processCount;
        public int processWeekCount;
        public int processMonthCount;
        public int processTotalCount;
        public int getRewardDayCount;
        public int getRewardWeekCount;
        public int getRewardMonthCount;
        public int getRewardTotalCount;

        public int continuousValue;
        public int continuousScore;
        public long startTime;
        public long endTime;
    }
}
