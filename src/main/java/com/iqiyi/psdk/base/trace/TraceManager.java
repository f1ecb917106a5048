/*
 * Runs at most one trace at a time and hands it to the APM collector. startTrace creates a fresh
 * TraceBean and marks the state Started. addPerformanceData appends timing maps, and onErrorInfo
 * copies error codes and marks the state Failed. Either endTrace or the first addPerformanceData
 * after a failure then submits the bean. After submission the bean is cleared and the state
 * becomes Submitted, so nothing more is recorded until the next startTrace. When traceSwitch is
 * off, startTrace, endTrace, onErrorInfo and addPerformanceData do nothing.
 */
package com.iqiyi.psdk.base.trace;

import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.velreren.qyapm.agent.android.okhttp.NetworkJobManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据采集管理类
 * 1，单例
 * 2，提交数据给上层来处理采集
 */
public class TraceManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TraceManager instance;

    /**
     * Read from stored preferences when the singleton is first built, which overwrites any value
     * set before then.
     */
    public static boolean traceSwitch = true;

    private int status;

    public static TraceManager getInstance() {
        if (instance == null) {
            synchronized (TraceManager.class) {
                if (instance == null) {
                    instance = new TraceManager();
                }
            }
        }
        return instance;
    }

    private TraceBean currentBean;

    private TraceManager() {
        traceSwitch = PassportSpHelper.isPsdkTraceSwitch();
        PassportLog.logPassport("PBTraceManager--> ", " traceSwitch is " + traceSwitch);
        status = TraceKeys.statusIdle;
    }


    public void onErrorInfo(RequestTracer tracer) {
        if (currentBean != null && traceSwitch) {
            status = TraceKeys.statusFailed;
            currentBean.applyErrorInfo(tracer);
        }
    }

    /**
     * Sets Failed even when there is no current bean or tracing is off, and ignores the tracer; a
     * later startTrace resets the state to Started.
     */
    public void onRequestFailed(RequestTracer tracer) {
        status = TraceKeys.statusFailed;
    }

    public void startTrace(String loginType) {
        if (!traceSwitch) {
            return;
        }
        // Replaces any bean that was not yet submitted, and that bean's data is lost.
        currentBean = new TraceBean();
        currentBean.setLoginType(loginType);
        currentBean.setStartTime(System.currentTimeMillis());
        status = TraceKeys.statusStarted;
    }

    /**
     * Submits only if the state is Started or Failed and at least one performance map was added;
     * otherwise the bean stays for later.
     */
    public void endTrace(RequestTracer tracer) {
        if (currentBean != null && traceSwitch) {
            currentBean.applyErrorInfo(tracer);
            submitTrace(currentBean);
        }
    }

    public void addPerformanceData(List<HashMap<String, Object>> dataList) {
        if (currentBean != null && traceSwitch) {
            try {
                if (status == TraceKeys.statusStarted || status == TraceKeys.statusFailed) {
                    currentBean.addPerformanceDataList(dataList);
                }
                // After a failure, each new batch triggers submission right away, and submission
                // also clears the bean.
                if (status == TraceKeys.statusFailed) {
                    submitTrace(currentBean);
                }
            } catch (NullPointerException e) {
                ExceptionLogger.printStackTrace(e);
            }
        }
    }

    /**
     * 提交埋点数据
     */
    private void submitTrace(TraceBean traceBean) {
        if (traceBean == null || traceBean.getPerformanceDataList() == null || !traceSwitch) {
            PassportLog.logPassport("PBTraceManager--> ", " currentBean is null");
            return;
        }

        if (status == TraceKeys.statusIdle || status == TraceKeys.statusSubmitted) {
            PassportLog.logPassport("PBTraceManager--> ", " status is invalid");
            return;
        }

        // Example with three maps: the first two are sent as recorded, and the third slot becomes
        // toTraceMap(), which already merges the third map with the trace fields. With one map,
        // only toTraceMap() is sent.
        int performanceSize = traceBean.getPerformanceDataList().size();
        if (performanceSize == 0) {
            PassportLog.logPassport("PBTraceManager--> ", " performance size is 0");
            return;
        }

        try {
            if (performanceSize == 1) {
                NetworkJobManager.getInstance().collectBizTrace(traceBean.toTraceMap());
            } else {
                List<HashMap<String, Object>> hashMapList = new ArrayList<>();
                for (int i = 0; i < performanceSize; i++) {
                    if (i < performanceSize - 1) {
                        hashMapList.add(traceBean.getPerformanceDataList().get(i));
                    } else {
                        hashMapList.add(traceBean.toTraceMap());
                    }
                }
                NetworkJobManager.getInstance().collectBizTrace(hashMapList);
            }
        } catch (Exception e) {
            ExceptionLogger.printStackTrace(e);
        }
        // Reached even when collecting threw, so a failed hand-off is not retried. The early
        // returns above leave both the bean and the state untouched.
        status = TraceKeys.statusSubmitted;
        currentBean = null;
    }

    // 打印一键登录业务相关指标
    public void logLoginTrace(String flag, String mode, RequestTracer tracer, String result) {
        // Logs only for the plogin flag and a non-null tracer; the message includes the encoded
        // phone and the area code from LoginManager2.
        if ("plogin".equals(flag)) {
            if (tracer != null) {
                PassportLog.logPassport("TraceManager", "\n" +
                        "type : " + mode + "\n" +
                        "result : " + result + "\n" +
                        "username : " + tracer.getEncodedPhone() + "\n" +
                        "S2 : " + LoginManager2.getInstance().getAreaCode() + "\n" +
                        "pageList : " + tracer.getFullTrace() + "\n" +
                        "urlList : " + tracer.getPageTrace() + "\n" +
                        "codeList : " + tracer.getErrorTrace() + "\n" +
                        "errMsgList : " + tracer.getNodeTrace() + "\n" +
                        "lastCode : " + tracer.getFirstErrorCode() + "\n" +
                        "lastErrorMsg : " + tracer.getLastNode() + "\n");
            }
        }
    }
}
