/*
 * Starts a remote cut of a video segment and polls until the server reports it done or failed, or
 * the poll limit is reached. It reports progress, completion or a JSON error with "code" and "msg"
 * to an IConvertVideoListener. captureVideo sends the create request, and its success callback
 * stores the task id and makes the first status query. Each in-progress status reply schedules the
 * next query one second later through WorkHandler. Progress and the query count are shared across
 * that chain and are reset only by setIConvertVideoListener, so the listener should be set before
 * each capture.
 */
package com.iqiyi.video.qyplayersdk.snapshot;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.velreren.basecore.utils.StringUtils;
import java.lang.ref.WeakReference;
import java.util.Random;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.CreateCutSegmentTaskRequest;
import org.teldetix.video.playernetwork.httprequest.impl.QueryCutVideoTaskStatusRequest;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 创建在线截取视频任务
 */
@Deprecated
public class OnlineCaptureVideoTask {
    private Context mContext;
    private String mCaptureTaskId;
    /**
     * Starts at 0.1 so the first progress report after task creation is non-zero. Random steps
     * later raise it, capped at 0.99 until completion reports 1.0.
     */
    private float mProgress = 0.1f;
    private int mQueryCount = 0;
    /**
     * Upper bound on status queries per reset. The check runs after incrementing, so with 60 the
     * 61st attempt reports an error instead of sending a request.
     */
    private int mMaxQueryTime = 60;
    private WorkHandler mWorkHandler = null;
    /**
     * Created by the first status reply and then updated in place, so output fields seen in an
     * earlier reply persist if a later one omits them.
     */
    private CutVideoTaskStatus mCutVideoTaskStatus;
    private IConvertVideoListener mCallback;

    public OnlineCaptureVideoTask(Context context, int maxQueryTime) {
        // Keeping only the application context lets the task outlive the caller's activity without
        // holding it.
        this.mContext = context.getApplicationContext();
        // The no-argument Handler constructor binds to the calling thread's Looper, so the
        // constructor must run on a thread that has one. Delayed polls then run on that thread.
        mWorkHandler = new WorkHandler(this);
        this.mMaxQueryTime = maxQueryTime;
    }

    public void setIConvertVideoListener(IConvertVideoListener listener) {
        this.mCallback = listener;
        reset();
    }

    private void reset() {
        mProgress = 0.1f;
        mQueryCount = 0;
    }

    public void captureVideo(String tvId, long startTime, long duration) {
        creatCaptureVideoTask(tvId, startTime, duration);
    }

    private void creatCaptureVideoTask(String tvId, long startTime, long duration) {
        CreateCutSegmentTaskRequest request = new CreateCutSegmentTaskRequest();

        CreateCutSegmentTaskRequest.RequestParams requestParams = new CreateCutSegmentTaskRequest.RequestParams();
        requestParams.tvId = tvId;
        requestParams.startTime = startTime;
        // The request takes an end point, not a length: start 30000 with duration 10000 gives an
        // end of 40000, in whatever unit the caller uses for both.
        requestParams.endTime = startTime + duration;
        requestParams.token = "";
        DebugLog.i("PLAY_SDK", "OnlineCaptureVideoTask", "; onCreatCaptureVideoTask request param tvid = ", tvId, " startTime = ", startTime, " end duration = ", duration);
        PlayerRequestManager.sendRequest(mContext, request, new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int what, Object response) {
                DebugLog.i("PLAY_SDK", "OnlineCaptureVideoTask", "; onCreatCaptureVideoTask creat capture task result = ", response);
                if (response instanceof String) {
                    try {
                        JSONObject json = new JSONObject((String) response);
                        int state = json.optInt("state");
                        // Both 0 and 2 count as a created task and start polling, and -1 reports
                        // an error. Any other state, or a non-String response, ends the flow
                        // without calling the listener.
                        if (state == 0 || state == 2) {
                            DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", "; onCreatCaptureVideoTask creat capture task success ");
                            mCaptureTaskId = json.optString("task_id");
                            if (mCallback != null) {
                                mCallback.onConvertProgress(mProgress);
                            }
                            onQueryCaptureVideoTaskState();
                        } else if (state == -1) {
                            if (mCallback != null) {
                                JSONObject errorJson = new JSONObject();
                                try {
                                    errorJson.put("code", "A00001");
                                    errorJson.put("msg", "creat capture video response state is -1 !");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mCallback.onConvertError(errorJson.toString());
                            }
                            DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", "; onCreatCaptureVideoTask failed!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mCallback != null) {
                            JSONObject errorJson = new JSONObject();
                            try {
                                errorJson.put("code", "A00001");
                                errorJson.put("msg", "creat capture video response is not json !");
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            mCallback.onConvertError(errorJson.toString());
                        }
                    }
                }
            }

            @Override
            public void onFail(int what, Object response) {
                if (mCallback != null) {
                    JSONObject errorJson = new JSONObject();
                    try {
                        errorJson.put("code", "A00001");
                        errorJson.put("msg", "creat capture video response onFail !");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mCallback.onConvertError(errorJson.toString());
                }
            }
        }, requestParams);
    }

    private void onQueryCaptureVideoTaskState() {
        DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", "; task id =  ", mCaptureTaskId);
        // Without a task id from creation there is nothing to query, so polling stops silently.
        if (StringUtils.isEmpty(mCaptureTaskId)) {
            return;
        }
        QueryCutVideoTaskStatusRequest request = new QueryCutVideoTaskStatusRequest();
        // Incremented before the limit check, so every call counts, including the one that gives
        // up.
        mQueryCount++;
        if (mQueryCount > mMaxQueryTime) {
            DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", "; quey count is too much! max count = ", mMaxQueryTime);
            if (mCallback != null) {
                JSONObject errorJson = new JSONObject();
                try {
                    errorJson.put("code", "A00002");
                    errorJson.put("msg", "query capture video resquest too much > " + mMaxQueryTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCallback.onConvertError(errorJson.toString());
            }
            return;
        }
        PlayerRequestManager.sendRequest(mContext, request, new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int what, Object response) {
                DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", "; onQueryCaptureVideoTaskState qurey result = ", response);
                if (response instanceof String) {
                    // The first reply is parsed into a new status, and later replies update it. A
                    // reply with no "state" key reads as 0 and keeps polling. An empty reply on
                    // the first query leaves state at -2, which matches no branch and ends polling
                    // without a callback.
                    if (mCutVideoTaskStatus == null) {
                        mCutVideoTaskStatus = CutVideoTaskStatus.parse((String) response);
                    } else {
                        mCutVideoTaskStatus.update((String) response);
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", "; onQueryCaptureVideoTaskState qurey result, capture wait state = " + mCutVideoTaskStatus.state);
                    }
                    if (mCutVideoTaskStatus.state == 2) {
                        DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", "; onQueryCaptureVideoTaskState qurey result, capture success");
                        if (mCallback != null) {
                            mCallback.onConvertProgress(1.0f);
                            mCallback.onConvertCompleted((String) response);
                        }
                    } else if (mCutVideoTaskStatus.state == 0 || mCutVideoTaskStatus.state == 1) {
                        if (mCallback != null) {
                            // Adds a random step below 0.2: from 0.1, a draw of 0.75 gives 0.1 +
                            // 0.15 = 0.25. The stored progress only advances while a listener is
                            // set.
                            float progress = mProgress + new Random().nextFloat() / 5;
                            if (progress > 0.99) {
                                progress = 0.99f;
                            }
                            mProgress = progress;
                            mCallback.onConvertProgress(progress);
                        }
                        if (mWorkHandler != null) {
                            // What 0 is the only message WorkHandler acts on, and it calls back
                            // into this method after one second.
                            mWorkHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    } else if (mCutVideoTaskStatus.state == -1) {
                        if (mCallback != null) {
                            JSONObject errorJson = new JSONObject();
                            try {
                                errorJson.put("code", "A00002");
                                errorJson.put("msg", "query capture video resquest onFail > state is -1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mCallback.onConvertError(errorJson.toString());
                        }
                    }
                }
            }

            @Override
            public void onFail(int what, Object response) {
                if (mCallback != null) {
                    JSONObject errorJson = new JSONObject();
                    try {
                        errorJson.put("code", "A00002");
                        errorJson.put("msg", "query capture video resquest onFail > code:" + what + " other:" + response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mCallback.onConvertError(errorJson.toString());
                }
            }
        }, mCaptureTaskId);
    }

    /**
     * Holds the task weakly so a pending delayed message does not keep it alive. Once the task is
     * collected, the message is dropped and polling ends.
     */
    private static class WorkHandler extends Handler {
        private WeakReference<OnlineCaptureVideoTask> mRef;

        public WorkHandler(OnlineCaptureVideoTask downRef) {
            mRef = new WeakReference<>(downRef);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mRef == null) {
                DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", "; WorkHandler ref = null");
                return;
            }
            OnlineCaptureVideoTask downThread = mRef.get();
            if (downThread == null) {
                return;
            }
            if (msg.what == 0) {
                downThread.onQueryCaptureVideoTaskState();
            }
        }
    }
}
