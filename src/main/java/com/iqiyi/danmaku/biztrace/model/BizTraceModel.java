/*
 * Mutable record of one traced request: timestamps that are turned into durations, error details,
 * and a list of attached result entries. isComplete() needs both an end time and a call to
 * addData. toMap() flattens everything into report keys and merges the last attached entry over
 * them. Only addData and getData are synchronized; the other fields are set without locking.
 */
package com.iqiyi.danmaku.biztrace.model;

import com.iqiyi.danmaku.biztrace.BizTraceConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BizTraceModel {

    private long startTime = 0;
    private String bizId = "";
    private String subBizId = "";
    private String loadType = BizTraceConstants.LOAD_TYPE_DEFAULT;
    private String cache = "0";
    private String bizType = "";
    /**
     * 准备时长
     */
    private long prepareTime = 0;
    private long bizErrNo = 0;
    private String errMsg = "";
    /**
     * 数据解析时长
     */
    private long parseTime = 0;
    /**
     * ViewModel数据准备时长
     */
    private long viewModelTime = 0;
    /**
     * 总时长
     */
    private long totalTime = 0;
    /**
     * markViewModelStart()的时间戳
     */
    private long viewModelStartTime;
    private long endTime;
    private List<HashMap<String, Object>> dataList = new ArrayList<>();
    /**
     * Set by any addData call, even with an empty list. A trace can then count as complete while
     * holding no entries.
     */
    private boolean hasData;

    public BizTraceModel() {

    }

    public void setBizErrNo(long bizErrNo) {
        this.bizErrNo = bizErrNo;
    }

    public void setSubBizId(String subBizId) {
        this.subBizId = subBizId;
    }

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setPrepareTime(long prepareTime) {
        this.prepareTime = prepareTime;
    }

    public synchronized void addData(List<HashMap<String, Object>> list) {
        hasData = true;
        dataList.addAll(list);
    }

    /**
     * Returns the internal list itself, so callers read and change the same list outside this
     * lock.
     */
    public synchronized List<HashMap<String, Object>> getData() {
        return dataList;
    }

    public boolean isComplete() {
        if (endTime <= 0) {
            return false;
        }
        if (!hasData) {
            return false;
        }
        return true;

    }

    /**
     * Only positive periods are stored. For example, a start of 1000 and a time of 1250 give 250,
     * while a time at or before the start keeps the earlier value.
     */
    public void updatePrepareTime(long time) {
        long period = time - startTime;
        if (period > 0) {
            setPrepareTime(period);
        }
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Measured from setViewModelStartTime(). A period of zero or less is ignored, just as in
     * updatePrepareTime.
     */
    public void updateViewModelTime(long time) {
        long period = time - viewModelStartTime;
        if (period > 0) {
            setViewModelTime(period);
        }
    }

    public void setViewModelTime(long viewModelTime) {
        this.viewModelTime = viewModelTime;
    }

    public void setViewModelStartTime(long viewModelStartTime) {
        this.viewModelStartTime = viewModelStartTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * The end time is always stored, which lets isComplete() pass, but totalTime is only updated
     * for a positive gap. For example, a start of 5000 and an end of 5800 give 800.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        long outTime = endTime - startTime;
        if (outTime > 0) {
            setTotalTime(outTime);
        }

    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * 数据上报
     */
    public HashMap<String, Object> toMap() {
        // Keys from the last data entry are put after the base fields, so they override any fields
        // with the same name.
        HashMap<String, Object> map = new HashMap<>();
        map.put(BizTraceConstants.KEY_START_TIME, startTime);
        map.put(BizTraceConstants.KEY_BIZ_ID, bizId);
        map.put(BizTraceConstants.KEY_SUB_BIZ_ID, subBizId);
        map.put(BizTraceConstants.KEY_LOAD_TYPE, loadType);
        map.put(BizTraceConstants.KEY_CACHE, cache);
        map.put(BizTraceConstants.KEY_BIZ_TYPE, bizType);
        map.put(BizTraceConstants.KEY_BIZ_ERR_NO, bizErrNo);
        map.put(BizTraceConstants.KEY_ERR_MSG, errMsg);
        map.put(BizTraceConstants.KEY_PARSE_TIME, parseTime);
        map.put(BizTraceConstants.KEY_MODEL_TIME, viewModelTime);
        map.put(BizTraceConstants.KEY_TOTAL_TIME, totalTime);
        map.put(BizTraceConstants.KEY_PREPARE_TIME, prepareTime);

        // 更新数据
        if (getData().size() > 0) {
            HashMap<String, Object> bizMap = getData().get(getData().size() - 1);
            map.putAll(bizMap);
            // The last entry must hold a Long under "biz_parse_tm". If the key is missing,
            // unboxing the null throws.
            long time = (Long) bizMap.get("biz_parse_tm");
            // 若有prepare和parse，则以parse为准
            map.put(BizTraceConstants.KEY_PREPARE_TIME, time);
        }
        return map;
    }

    /**
     * Leaves out the attached data, start time and end time.
     */
    @Override
    public String toString() {
        return "BizTraceModel{" +
                "bizId=" + bizId +
                ", subBizId=" + subBizId +
                ", loadType=" + loadType +
                ", cache=" + cache +
                ", bizErrNo=" + bizErrNo +
                ", errMsg=" + errMsg +
                ", prepareTime=" + prepareTime +
                ", viewModelTime=" + viewModelTime +
                ", totalTime=" + totalTime +
                ", url='" + url + '\'' +
                '}';
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;

    }
}
