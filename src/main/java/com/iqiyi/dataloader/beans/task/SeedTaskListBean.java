package com.iqiyi.dataloader.beans.task;

import java.util.List;

/**
 * The tasks that grow the seed, in the seed engine's envelope. Each task is done processCount
 * times today (of limitPerDay) and processTotalCount times in all (of limitTotal); the reward of
 * score is claimed getRewardDayCount times today and getRewardTotalCount times in all.
 */
public class SeedTaskListBean {
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String channelCode;
        private int score;
        private int processCount;
        private int limitPerDay;
        private int getRewardDayCount;
        private int processTotalCount;
        private int limitTotal;
        private int getRewardTotalCount;

        public String getChannelCode() {
            return channelCode;
        }

        public int getScore() {
            return score;
        }

        public int getProcessCount() {
            return processCount;
        }

        public int getLimitPerDay() {
            return limitPerDay;
        }

        public int getGetRewardDayCount() {
            return getRewardDayCount;
        }

        public int getProcessTotalCount() {
            return processTotalCount;
        }

        public int getLimitTotal() {
            return limitTotal;
        }

        public int getGetRewardTotalCount() {
            return getRewardTotalCount;
        }
    }
}
