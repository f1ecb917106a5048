/*
 * Holds one trace's measurements and turns them into a flat map for reporting. A caller sets the
 * start time and login type, appends performance maps as they arrive, and may copy error details
 * from a RequestTracer. Finally toTraceMap stamps the elapsed time at that moment and merges in
 * only the latest performance map. The performance list is synchronized, so appends and reads from
 * different threads don't interleave inside the list.
 */
package com.iqiyi.psdk.base.trace;

import com.iqiyi.psdk.base.utils.RequestTracer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 埋点统计类，内容字段详见常量类
 */
public class TraceBean {
    /**
     * Epoch milliseconds; if setStartTime is never called it stays 0, and the elapsed time then
     * always hits the 20000 cap.
     */
    private long startTime = 0;
    private String bizId = "22";
    private String subBizId = "";
    private String ldType = "0";
    private String cacheType = "0";
    private String bizType = "";
    private long prepareInterval = 0;
    private long bizErrorCode = 0;
    private String bizErrorMsg = "";
    private long parseInterval = 0;
    private long viewModelCreateInterval = 0;
    private long bizTraceTotalInterval = 0;
    /**
     * The plain ArrayList here never survives construction, because the constructor replaces it
     * with a synchronized list.
     */
    private List<HashMap<String, Object>> performanceDataList = new ArrayList<>();
    private String loginType;
    private String lastCode;

    public TraceBean() {
        performanceDataList = Collections.synchronizedList(new ArrayList<HashMap<String, Object>>());
    }


    /**
     * Null maps in the input are skipped rather than stored.
     */
    private void appendPerformanceData(List<HashMap<String, Object>> list) {
        for (HashMap<String, Object> map : list) {
            if (map != null && performanceDataList != null) {
                performanceDataList.add(map);
            }
        }
    }

    // 从开始到现在的耗时，最长记为20秒
    private long getTraceInterval() {
        // Example: a start of 1000 and a current time of 26000 give 25000, which is reported as
        // 20000; a start time in the future gives a negative value, which is passed through.
        long result = System.currentTimeMillis() - startTime;
        if (result > 20000) {
            return 20000;
        }
        return result;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "PBTraceBean{" +
                "mStartTime=" + startTime +
                ", mBizId='" + bizId + '\'' +
                ", mSubBizId='" + subBizId + '\'' +
                ", mBizType='" + bizType + '\'' +
                ", mPrepareInterval=" + prepareInterval +
                ", mBizErrorCode=" + bizErrorCode +
                ", mBizErrorMsg='" + bizErrorMsg + '\'' +
                ", mParseInterval=" + parseInterval +
                ", mViewModelCreateInterval=" + viewModelCreateInterval +
                ", mBizTraceTotalInterval=" + bizTraceTotalInterval +
                ", mPerformanceDataList=" + performanceDataList +
                ", loginType='" + loginType + '\'' +
                '}';
    }

    public List<HashMap<String, Object>> getPerformanceDataList() {
        return performanceDataList;
    }

    public void addPerformanceDataList(List<HashMap<String, Object>> dataList) {
        if (this.performanceDataList != null && dataList != null) {
            appendPerformanceData(dataList);
        }
    }

    public HashMap<String, Object> toTraceMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put(TraceKeys.startTimeKey, startTime);
        result.put(TraceKeys.bizIdKey, bizId);
        // The sub-business slot carries loginType from setLoginType; the subBizId field is not
        // used here.
        result.put(TraceKeys.subBizIdKey, loginType);
        result.put(TraceKeys.ldTypeKey, ldType);
        result.put(TraceKeys.cacheTypeKey, cacheType);
        result.put(TraceKeys.bizTypeKey, bizType);
        result.put(TraceKeys.bizErrorCodeKey, bizErrorCode);
        result.put(TraceKeys.bizErrorMsgKey, bizErrorMsg);
        result.put(TraceKeys.parseIntervalKey, parseInterval);
        result.put(TraceKeys.viewModelCreateIntervalKey, viewModelCreateInterval);
        // The elapsed time is computed at the moment of the call, so two calls to toTraceMap can
        // report different totals.
        result.put(TraceKeys.bizTraceTotalIntervalKey, getTraceInterval());
        result.put(TraceKeys.prepareIntervalKey, prepareInterval);
        if (performanceDataList != null) {
            int size = performanceDataList.size();
            if (size > 0) {
                // Only the newest performance map is merged, and putAll lets its keys overwrite
                // any same-named trace keys put above.
                HashMap<String, Object> performance = performanceDataList.get(size - 1);
                if (performance != null) {
                    result.putAll(performance);
                }
            }
        }
        return result;
    }

    public void setLoginType(String type) {
        this.loginType = type;
    }

    public void applyErrorInfo(RequestTracer tracer) {
        // getFirstErrorCode must not return null, because a switch on a null String throws
        // NullPointerException.
        lastCode = tracer.getFirstErrorCode();
        bizErrorMsg = tracer.getLastNode();

        // Maps known request codes onto report codes, e.g. P00413 gives 80090003. Any other code
        // leaves bizErrorCode at its previous value, which is 0 on a new bean.
        switch (lastCode) {
            case "A00101":
                bizErrorCode = 80090001L;
                break;

            case "A00102":
            case "P00100":
            case "P00416":
                bizErrorCode = 80090002L;
                break;

            case "P00412":
            case "P00413":
                bizErrorCode = 80090003L;
                break;

            case "A00006":
                bizErrorCode = 80090004L;
                break;

            case "P00307":
                bizErrorCode = 80090005L;
                break;

            case "DB_ERROR":
                bizErrorCode = 80090006L;
                break;

            default:
                break;
        }
    }
}
