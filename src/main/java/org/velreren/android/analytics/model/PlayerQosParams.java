/*
 * Mutable record of timing and outcome data for one player load, used for quality-of-service
 * reporting. Timing fields are plain longs in which -1 marks a value not yet measured. The string
 * getters return an empty string instead of null. Fields may be filled directly, through the
 * setters, or with PlayerQosParamsBuilder, and clone gives a field-by-field copy of an instance.
 */
package org.velreren.android.analytics.model;

import androidx.annotation.NonNull;

/**
 * Cloneable lets clone below call Object.clone, which copies each field value; the strategy object
 * and the strings are shared by the copy and the original, not duplicated.
 */
public class PlayerQosParams implements Cloneable {

    /**
     * 版块ID
     */
    public String bizId;
    /**
     * 子版块ID
     */
    public String subBizId;

    /**
     * 片源ID
     */
    public String tvId;

    /**
     * 启动应用到create的耗时
     */
    public long startTime = -1;

    /**
     * 启动应用到request返回的耗时
     */
    public long responseTime = -1;

    /**
     * 启动应用到viewCreate的耗时
     */
    public long viewCreateTime = -1;

    /**
     * 启动应用到setData的耗时
     */
    public long setDataTime = -1;

    /**
     * 启动应用到setData的线程切换耗时
     */
    public long setDataThreadTime = -1;

    /**
     * 启动应用到bindData的耗时
     */
    public long bindDataTime = -1;

    /**
     * 启动应用到bindData的线程切换耗时
     */
    public long bindDataThreadTime = -1;

    /**
     * 请求开始时间点
     */
    public long requestStartTime = -1;

    /**
     * Resume时间点
     */
    public long resumeTime = -1;

    /**
     * 渲染成功的时间点
     */
    public long renderSuccTime = -1;

    /**
     * 请求数据耗时
     */
    public long requestDuration = -1;

    /**
     * 请求数据间隔
     */
    public long requestInterval = -1;

    /**
     * viewCreate回调耗时
     */
    public long viewCreateDuration = -1;

    /**
     * viewCreate间隔
     */
    public long viewCreateInterval = -1;

    /**
     * setData耗时
     */
    public long setDataDuration = -1;

    /**
     * setData间隔
     */
    public long setDataInterval = -1;

    /**
     * bindData耗时
     */
    public long bindDataDuration = -1;

    /**
     * bindData间隔
     */
    public long bindDataInterval = -1;

    /**
     * 等待渲染成功的耗时
     */
    public long waitRenderSuccInterval = -1;

    /**
     * 等待viewCreate的耗时
     */
    public long waitViewCreateInterval = -1;

    /**
     * 网络请求间隔
     */
    public long httpInterval = -1;

    /**
     * Has no default, so it stays null until set directly, through setStrategy, or by the builder.
     */
    public PlayerQosStrategy strategy;

    /**
     * 是否启用了标记的低内存设备专用策略
     */
    public boolean lowDevice = false;

    /**
     * Only assigned directly or by the builder; there is no getter or setter for it.
     */
    public String abTest;

    /**
     * loadType, errCode and errMsg may hold null; their getters turn null into an empty string,
     * while toString prints the raw value.
     */
    public String loadType;
    public String errCode;
    public String errMsg;

    /**
     * 是否已在viewCreate时触发renderSuccess
     */
    public boolean hasTriggerRenderSuccessOnViewCreate;

    /**
     * 延时渲染的来源：超时或渲染成功
     */
    public static final String LOAD_DELAY_SRC_TIMEOUT = "1";
    public static final String LOAD_DELAY_SRC_RENDER_SUCCESS = "2";

    /**
     * Leaves every timing field at -1, every reference field null and both flags false.
     */
    public PlayerQosParams() {

    }

    public String getBizId() {
        // Returns "" when the field is null; the field itself is left unchanged.
        return bizId==null ? "" : bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getSubBizId() {
        return subBizId==null ? "" : subBizId;
    }

    public void setSubBizId(String subBizId) {
        this.subBizId = subBizId;
    }

    public String getTvId() {
        return tvId==null ? "" : tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public long getStartTime() {
        // Returns the raw value, so -1 means the time was not recorded.
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public PlayerQosStrategy getStrategy() {
        // May return null; unlike the string getters, there is no fallback.
        return strategy;
    }

    public void setStrategy(PlayerQosStrategy strategy) {
        this.strategy = strategy;
    }

    public boolean isLowDevice() {
        return lowDevice;
    }

    public void setLowDevice(boolean lowDevice) {
        this.lowDevice = lowDevice;
    }

    public String getLoadType() {
        return loadType==null ? "" : loadType;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    public String getErrCode() {
        return errCode == null ? "" : errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg == null ? "" : errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Holds only part of the params. It has no viewCreateTime, requestStartTime, resumeTime,
     * renderSuccTime, interval fields, or render-trigger flag, so instances from build keep -1 or
     * false for those.
     */
    public static final class PlayerQosParamsBuilder {
        public String bizId;
        public String subBizId;
        public String tvId;
        /**
         * Time fields start at -1 like the params defaults, so an unset builder value still reads
         * as not measured.
         */
        public long startTime = -1;
        public long responseTime = -1;
        public long setDataTime = -1;
        public long setDataThreadTime = -1;
        public long bindDataTime = -1;
        public long bindDataThreadTime = -1;
        public long requestDuration = -1;
        public long setDataDuration = -1;
        public long bindDataDuration = -1;
        public PlayerQosStrategy strategy;
        public boolean lowDevice;
        public String loadType;
        public String abTest;
        public String errCode;
        public String errMsg;

        private PlayerQosParamsBuilder() {
        }

        /**
         * Static factory; the private constructor means builders can only be created here.
         */
        public static PlayerQosParamsBuilder aPlayerQosParams() {
            return new PlayerQosParamsBuilder();
        }

        public PlayerQosParamsBuilder withBizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public PlayerQosParamsBuilder withSubBizId(String subBizId) {
            this.subBizId = subBizId;
            return this;
        }

        public PlayerQosParamsBuilder withTvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public PlayerQosParamsBuilder withStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public PlayerQosParamsBuilder withResponseTime(long responseTime) {
            this.responseTime = responseTime;
            return this;
        }

        public PlayerQosParamsBuilder withSetDataTime(long setDataTime) {
            this.setDataTime = setDataTime;
            return this;
        }

        public PlayerQosParamsBuilder withSetDataThreadTime(long setDataThreadTime) {
            this.setDataThreadTime = setDataThreadTime;
            return this;
        }

        public PlayerQosParamsBuilder withBindDataTime(long bindDataTime) {
            this.bindDataTime = bindDataTime;
            return this;
        }

        public PlayerQosParamsBuilder withBindDataThreadTime(long bindDataThreadTime) {
            this.bindDataThreadTime = bindDataThreadTime;
            return this;
        }

        public PlayerQosParamsBuilder withRequestDuration(long requestDuration) {
            this.requestDuration = requestDuration;
            return this;
        }

        public PlayerQosParamsBuilder withSetDataDuration(long setDataDuration) {
            this.setDataDuration = setDataDuration;
            return this;
        }

        public PlayerQosParamsBuilder withBindDataDuration(long bindDataDuration) {
            this.bindDataDuration = bindDataDuration;
            return this;
        }

        public PlayerQosParamsBuilder withStrategy(PlayerQosStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public PlayerQosParamsBuilder withLowDevice(boolean lowDevice) {
            this.lowDevice = lowDevice;
            return this;
        }

        public PlayerQosParamsBuilder withAbTest(String abTest) {
            this.abTest = abTest;
            return this;
        }

        public PlayerQosParamsBuilder withLoadType(String loadType) {
            this.loadType = loadType;
            return this;
        }

        public PlayerQosParamsBuilder withErrCode(String code) {
            this.errCode = code;
            return this;
        }

        public PlayerQosParamsBuilder withErrMsg(String msg) {
            this.errMsg = msg;
            return this;
        }

        public PlayerQosParams build() {
            PlayerQosParams playerQosParams = new PlayerQosParams();
            // Copies each builder field into the new instance, mixing setters and direct writes;
            // the setters shown only assign, so both paths have the same effect. Example: a
            // builder given only withTvId("a") and withStartTime(100) yields tvId "a", startTime
            // 100, -1 in every other timing field, and lowDevice false.
            playerQosParams.setBizId(bizId);
            playerQosParams.setSubBizId(subBizId);
            playerQosParams.setTvId(tvId);
            playerQosParams.setStartTime(startTime);
            playerQosParams.responseTime = this.responseTime;
            playerQosParams.setDataTime = this.setDataTime;
            playerQosParams.setDataThreadTime = this.setDataThreadTime;
            playerQosParams.bindDataTime = this.bindDataTime;
            playerQosParams.bindDataThreadTime = this.bindDataThreadTime;
            playerQosParams.setLoadType(this.loadType);
            playerQosParams.requestDuration = this.requestDuration;
            playerQosParams.setDataDuration = this.setDataDuration;
            playerQosParams.bindDataDuration = this.bindDataDuration;
            playerQosParams.setStrategy(this.strategy);
            playerQosParams.setLowDevice(this.lowDevice);
            // abTest, errCode and errMsg are written directly, and getErrCode and getErrMsg later
            // map a null value to "".
            playerQosParams.abTest = this.abTest;
            playerQosParams.errCode = this.errCode;
            playerQosParams.errMsg = this.errMsg;
            return playerQosParams;
        }
    }

    @Override
    public String toString() {
        // Prints raw fields, so unset strings show as null and unmeasured times as -1, unlike the
        // empty strings the getters return.
        return "PlayerQosParams{" +
                "bizId='" + bizId + '\'' +
                ", subBizId='" + subBizId + '\'' +
                ", tvId='" + tvId + '\'' +
                ", startTime=" + startTime +
                ", responseTime=" + responseTime +
                ", viewCreateTime=" + viewCreateTime +
                ", setDataTime=" + setDataTime +
                ", setDataThreadTime=" + setDataThreadTime +
                ", bindDataTime=" + bindDataTime +
                ", bindDataThreadTime=" + bindDataThreadTime +
                ", requestStartTime=" + requestStartTime +
                ", resumeTime=" + resumeTime +
                ", renderSuccTime=" + renderSuccTime +
                ", loadType='" + loadType + '\'' +
                ", requestDuration=" + requestDuration +
                ", requestInterval=" + requestInterval +
                ", viewCreateDuration=" + viewCreateDuration +
                ", viewCreateInterval=" + viewCreateInterval +
                ", setDataDuration=" + setDataDuration +
                ", setDataInterval=" + setDataInterval +
                ", bindDataDuration=" + bindDataDuration +
                ", bindDataInterval=" + bindDataInterval +
                ", waitRenderSuccInterval=" + waitRenderSuccInterval +
                ", waitViewCreateInterval=" + waitViewCreateInterval +
                ", httpInterval=" + httpInterval +
                ", strategy=" + strategy +
                ", lowDevice=" + lowDevice +
                ", abTest='" + abTest + '\'' +
                ", errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
