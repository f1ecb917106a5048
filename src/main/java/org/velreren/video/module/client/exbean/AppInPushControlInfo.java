/*
 * Holds limits for in-app push popups: how many may show per launch and per day, split by message,
 * content and commodity kind, how long to wait before showing one, with a separate wait when an ad
 * plays, and four int switches for parts of the report log. It can be made three ways: the no-arg
 * constructor with fixed defaults, the two-count constructor, or the Builder, which reaches the
 * private full constructor. The four report switches have no setters, so only the Builder can make
 * them non-zero; every other field can also be changed later through its setter.
 */
package org.velreren.video.module.client.exbean;

/**
 * 记录与推送弹出相关的控制信息。
 */
public class AppInPushControlInfo {

    /**
     * 启动时弹出次数
     */
    private int timesPerStartUp = 0;
    /**
     * 一天总共弹出次数；
     */
    private int timesPerDay = 0;
    /**
     * 一天消息类弹出次数；
     */
    private int timesPerDayMsg = 0;
    /**
     * 一天内容类弹出次数；
     */
    private int timesPerDayCont = 0;
    /**
     * 一天商品类弹出次数；
     */
    private int timesPerDayMarket = 0;
    /**
     * 弹出对话框的延迟时间(秒)，默认值10s
     */
    private int showDelaySecond = 0;
    /**
     * 弹出对话框的延迟时间(秒)，播放广告时，默认值10s
     */
    private int showDelaySecondForAD = 0;
    /**
     * reportLogReach 控制上报日志触达率子日志的开关
     */
    private int reportLogReach = 0;
    /**
     * reportLogFreq 控制上报日志频次子日志的开关
     */
    private int reportLogFreq = 0;
    /**
     * reportLogPage 控制上报页面字段的开关
     */
    private int reportLogPage = 0;
    /**
     * reportLogData 控制上报数据字段的开关
     */
    private int reportLogData = 0;

    /**
     * Default policy: 1 popup per launch, 2 per day with 1 of each kind, and a 10 second wait in
     * both cases, while the four report switches stay at 0. These defaults hold only for this
     * constructor and the next, since the Builder starts every field at 0.
     */
    public AppInPushControlInfo() {
        this.timesPerStartUp = 1;
        this.timesPerDay = 2;
        this.timesPerDayMsg = 1;
        this.timesPerDayCont = 1;
        this.timesPerDayMarket = 1;
        this.showDelaySecond = 10;
        this.showDelaySecondForAD = 10;
    }

    /**
     * Takes the two overall counts from the caller and fills the rest like the no-arg constructor,
     * e.g. (3, 5) gives 3 per launch and 5 per day, still with 1 per kind and 10 second waits.
     */
    public AppInPushControlInfo(int timesPerStartUp, int timesPerDay) {
        this.timesPerStartUp = timesPerStartUp;
        this.timesPerDay = timesPerDay;
        this.timesPerDayMsg = 1;
        this.timesPerDayCont = 1;
        this.timesPerDayMarket = 1;
        this.showDelaySecond = 10;
        this.showDelaySecondForAD = 10;
    }

    /**
     * Private, so a fully specified instance can only come from Builder.build(), which passes its
     * eleven fields in this exact order; adding a field means changing both this parameter list
     * and that call.
     */
    private AppInPushControlInfo(int timesPerStartUp,
                                 int timesPerDay,
                                 int timesPerDayMsg,
                                 int timesPerDayCont,
                                 int timesPerDayMarket,
                                 int showDelaySecond,
                                 int showDelaySecondForAD,
                                 int reportLogReach,
                                 int reportLogFreq,
                                 int reportLogPage,
                                 int reportLogData) {
        this.timesPerStartUp = timesPerStartUp;
        this.timesPerDay = timesPerDay;
        this.timesPerDayMsg = timesPerDayMsg;
        this.timesPerDayCont = timesPerDayCont;
        this.timesPerDayMarket = timesPerDayMarket;
        this.showDelaySecond = showDelaySecond;
        this.showDelaySecondForAD = showDelaySecondForAD;
        this.reportLogReach = reportLogReach;
        this.reportLogFreq = reportLogFreq;
        this.reportLogPage = reportLogPage;
        this.reportLogData = reportLogData;
    }

    /**
     * Entry point for the Builder, whose constructor is private.
     */
    public static Builder getBuilder() {
        return new Builder();
    }

    public int getReportLogData() {
        return reportLogData;
    }

    public int getReportLogFreq() {
        return reportLogFreq;
    }

    public int getReportLogPage() {
        return reportLogPage;
    }

    public int getReportLogReach() {
        return reportLogReach;
    }

    public int getShowDelaySecond() {
        return showDelaySecond;
    }

    public int getShowDelaySecondForAD() {
        return showDelaySecondForAD;
    }

    public int getTimesPerDay() {
        return timesPerDay;
    }

    public int getTimesPerDayCont() {
        return timesPerDayCont;
    }

    public int getTimesPerDayMarket() {
        return timesPerDayMarket;
    }

    public int getTimesPerDayMsg() {
        return timesPerDayMsg;
    }

    public int getTimesPerStartUp() {
        return timesPerStartUp;
    }

    public void setShowDelaySecond(int showDelaySecond) {
        this.showDelaySecond = showDelaySecond;
    }

    public void setShowDelaySecondForAD(int showDelaySecondForAD) {
        this.showDelaySecondForAD = showDelaySecondForAD;
    }

    public void setTimesPerDay(int timesPerDay) {
        this.timesPerDay = timesPerDay;
    }

    public void setTimesPerDayCont(int timesPerDayCont) {
        this.timesPerDayCont = timesPerDayCont;
    }

    public void setTimesPerDayMarket(int timesPerDayMarket) {
        this.timesPerDayMarket = timesPerDayMarket;
    }

    public void setTimesPerDayMsg(int timesPerDayMsg) {
        this.timesPerDayMsg = timesPerDayMsg;
    }

    public void setTimesPerStartUp(int timesPerStartUp) {
        this.timesPerStartUp = timesPerStartUp;
    }

    @Override
    public String toString() {
        return "AppInPushControlInfo{" +
                "timesPerStartUp=" + timesPerStartUp +
                ", timesPerDay=" + timesPerDay +
                ", timesPerDayMsg=" + timesPerDayMsg +
                ", timesPerDayCont=" + timesPerDayCont +
                ", timesPerDayMarket=" + timesPerDayMarket +
                ", showDelaySecond=" + showDelaySecond +
                ", showDelaySecondForAD=" + showDelaySecondForAD +
                ", reportLogReach=" + reportLogReach +
                ", reportLogFreq=" + reportLogFreq +
                ", reportLogPage=" + reportLogPage +
                ", reportLogData=" + reportLogData +
                '}';
    }

    /**
     * Builder fields start at 0 rather than at the public-constructor defaults, so build() with no
     * with... calls yields 0 for every count and wait; each value the popup limits rely on has to
     * be set explicitly.
     */
    public static final class Builder {
        int timesPerStartUp = 0;
        int timesPerDay = 0;
        int timesPerDayMsg = 0;
        int timesPerDayCont = 0;
        int timesPerDayMarket = 0;
        int showDelaySecond = 0;
        int showDelaySecondForAD = 0;
        int reportLogReach = 0;
        int reportLogFreq = 0;
        int reportLogPage = 0;
        int reportLogData = 0;

        private Builder() {
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * produce several objects, and later with... calls leave objects already built unchanged
         * because every field is an int.
         */
        public AppInPushControlInfo build() {
            return new AppInPushControlInfo(timesPerStartUp, timesPerDay, timesPerDayMsg, timesPerDayCont,
                timesPerDayMarket, showDelaySecond, showDelaySecondForAD, reportLogReach, reportLogFreq,
                    reportLogPage, reportLogData);
        }

        public Builder withReportLogData(int reportLogData) {
            this.reportLogData = reportLogData;
            return this;
        }

        public Builder withReportLogFreq(int reportLogFreq) {
            this.reportLogFreq = reportLogFreq;
            return this;
        }

        public Builder withReportLogPage(int reportLogPage) {
            this.reportLogPage = reportLogPage;
            return this;
        }

        public Builder withReportLogReach(int reportLogReach) {
            this.reportLogReach = reportLogReach;
            return this;
        }

        public Builder withShowDelaySecond(int showDelaySecond) {
            this.showDelaySecond = showDelaySecond;
            return this;
        }

        /**
         * Note the name: withShowDelaySecondAD sets showDelaySecondForAD, the wait used when an ad
         * plays.
         */
        public Builder withShowDelaySecondAD(int showDelaySecondForAD) {
            this.showDelaySecondForAD = showDelaySecondForAD;
            return this;
        }

        public Builder withTimesPerDay(int timesPerDay) {
            this.timesPerDay = timesPerDay;
            return this;
        }

        public Builder withTimesPerDayCont(int timesPerDayCont) {
            this.timesPerDayCont = timesPerDayCont;
            return this;
        }

        public Builder withTimesPerDayMarket(int timesPerDayMarket) {
            this.timesPerDayMarket = timesPerDayMarket;
            return this;
        }

        public Builder withTimesPerDayMsg(int timesPerDayMsg) {
            this.timesPerDayMsg = timesPerDayMsg;
            return this;
        }

        public Builder withTimesPerStartUp(int timesPerStartUp) {
            this.timesPerStartUp = timesPerStartUp;
            return this;
        }
    }
}
