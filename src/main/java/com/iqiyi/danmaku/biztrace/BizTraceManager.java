/*
 * Tracks one timing trace per request URL in a concurrent map. getOrCreateTrace registers a model,
 * the mark methods stamp timestamps on it, and addBizData attaches result entries. endTrace and
 * failTrace submit the trace only if it is complete, which means it has an end time and data;
 * otherwise they drop it. abortTrace submits with a failure code whatever the trace's state.
 * Submission removes the entry and queues a job that passes the data to the APM collector.
 */
package com.iqiyi.danmaku.biztrace;

import android.annotation.SuppressLint;

import com.iqiyi.danmaku.biztrace.model.BizTraceModel;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.velreren.qyapm.agent.android.okhttp.NetworkJobManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * @description 弹幕接口审计
 */
public class BizTraceManager {

    /**
     * Keyed by URL. A second getOrCreateTrace call for the same URL returns the existing model
     * instead of starting a new one.
     */
    private ConcurrentHashMap<String, BizTraceModel> traces = new ConcurrentHashMap<>();

    public static BizTraceManager getInstance() {
        return BizTraceManagerHolder.INSTANCE;
    }

    public boolean submit(BizTraceModel model) {
        return submitTrace(model);
    }

    public BizTraceModel getOrCreateTrace(String url, String subBizId) {
        BizTraceModel model = traces.get(url);
        if (model != null) {
            return model;
        }
        model = new BizTraceModel();
        model.setUrl(url);
        model.setBizId(BizTraceConstants.BIZ_ID);
        model.setSubBizId(subBizId);
        traces.put(url, model);
        return model;
    }

    public void addBizData(String url, List<HashMap<String, Object>> bizDataList) {
        BizTraceModel model = getTrace(url);
        if (model != null) {
            model.addData(bizDataList);
        }
    }

    public BizTraceModel getTrace(String url) {
        // ConcurrentHashMap rejects null keys, so a null URL is answered here rather than passed
        // to get().
        if (url == null) return null;
        return traces.get(url);
    }

    /**
     * Each mark method does nothing silently when no trace was created for the URL.
     */
    public void markStart(String url) {
        BizTraceModel model = traces.get(url);
        if (model == null) return;
        model.setStartTime(System.currentTimeMillis());
    }

    public void markViewModelStart(String url) {
        BizTraceModel model = traces.get(url);
        if (model == null) return;
        model.setViewModelStartTime(System.currentTimeMillis());
    }

    public void markViewModelEnd(String url) {
        BizTraceModel model = traces.get(url);
        if (model == null) return;
        model.updateViewModelTime(System.currentTimeMillis());
    }

    public void markPrepareEnd(String url) {
        BizTraceModel model = traces.get(url);
        if (model == null) return;
        model.updatePrepareTime(System.currentTimeMillis());
    }


    public void failTrace(String url, long errCode, String errMsg) {
        BizTraceModel model = traces.get(url);
        if (model == null) return;
        model.setBizErrNo(errCode);
        model.setErrMsg(errMsg);
        model.setEndTime(System.currentTimeMillis());
        finishIfComplete(model);
    }

    /**
     * Skips the completeness check, but submitTrace still needs the URL to be present in the map.
     */
    public void abortTrace(String url) {
        BizTraceModel model = traces.get(url);
        if (model == null) return;
        model.setBizErrNo(BizTraceConstants.ERROR_CODE_FAILED);
        model.setEndTime(System.currentTimeMillis());
        submit(model);
    }

    public void endTrace(String url) {
        BizTraceModel model = traces.get(url);
        if (model == null) return;
        model.setEndTime(System.currentTimeMillis());
        finishIfComplete(model);
    }

    /**
     * An incomplete trace is removed and never reported. A complete one goes through submitTrace.
     */
    public boolean finishIfComplete(BizTraceModel model) {
        if (model == null) {
            return false;
        }
        boolean isComplete = model.isComplete();
        if (isComplete) {
            return submitTrace(model);
        } else {
            traces.remove(model.getUrl());
            DanmakuLog.debug("BizTraceManager", "biz trace data not complete!");

        }
        return false;
    }

    private boolean submitTrace(BizTraceModel model) {
        // Only a model still in the map is sent. Because submission removes it, a second submit of
        // the same model returns false.
        if (model == null || !traces.containsKey(model.getUrl())) {
            DanmakuLog.debug("BizTraceManager", "biz trace model not valid!");
            return false;
        }
        // With more than 100 pending traces, every entry is dropped. The model being submitted has
        // already passed the check and is still sent.
        if (traces.size() > 100) {
            traces.clear();
        }
        traces.remove(model.getUrl());
        // Sending happens on a prioritised job queue under the tag "danmaku_biz_trace", not on the
        // caller's thread.
        JobManagerUtils.postPriority(new Runnable() {
            @Override
            public void run() {
                sendToApm(model);
            }
        }, 501, "danmaku_biz_trace");
        return true;
    }

    private void sendToApm(BizTraceModel model) {
        if (model == null) {
            return;
        }
        DanmakuLog.debug("BizTraceManager", "sendToAPM: " + model.toString());

        // With one entry, only the merged map is sent. With n entries, the first n-1 raw entries
        // are sent, then toMap(), which merges in the last one. For example, 3 entries give [d0,
        // d1, merged(d2)]. With no entries, only the merged map is sent.
        int size = model.getData().size();
        if (size <= 1) {
            NetworkJobManager.getInstance().collectBizTrace(model.toMap());
        } else {
            List list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (i < size - 1) {
                    list.add(model.getData().get(i));
                } else {
                    list.add(model.toMap());
                }
            }

            NetworkJobManager.getInstance().collectBizTrace(list);
        }
    }

    /**
     * The singleton is created when this holder class is first initialised, which happens on the
     * first getInstance() call.
     */
    public static class BizTraceManagerHolder {
        @SuppressLint("StaticFieldLeak")
        private static final BizTraceManager INSTANCE = new BizTraceManager();
    }
}
