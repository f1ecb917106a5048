/*
 * Collects analytics pingbacks, decides on each trigger (a new pingback, client start or a delay
 * alarm) which new and stored pingbacks to send, packs them into GET or POST requests and handles
 * failures. A lazily created singleton holds a static application context, the pingback context
 * and a PingbackOperator that does all storage work: save, delete, count and query. handlePingback
 * does its work inside JobUtils.post: it queries pending pingbacks, deletes the stored ones from
 * storage, groups the rest through PendingTask into PendingTaskCertainType requests, and sends
 * each one. Delayed pingbacks share a sorted list of target times, mTargetTimeList, with a single
 * AlarmManager broadcast to PingbackReceiver armed for the nearest of them. startPingback must run
 * first so the context and operator exist; while the operator is null every storage helper returns
 * 0.
 */
package org.velreren.android.corejar.pingback;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.analytics.context.IPingbackContext;
import org.velreren.android.analytics.context.PingbackContextDefaultImpl;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * Singleton entry point; callers reach it through getInstance and call startPingback before
 * addPingback.
 */
public class PingbackManager {

    private static final String TAG = "PingbackManager.PingbackManagerTag";
    /**
     * Created by double-checked locking in getInstance; volatile makes the fully constructed
     * instance visible to threads that skip the lock.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile PingbackManager mInstance;

    /**
     * Debug counters; its timer only starts from startPingback when debug logging is on.
     */
    private PingbackTracker sPingbackTracker;

    /**
     * 可通过setPingbackOperator替换
     */
    private PingbackOperator mPingbackOperator;

    /**
     * Static and set at most once by setContext, so the first non-null context stays for the life
     * of the process and later contexts are ignored.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    /**
     * Starts as the default implementation so getPingbackContext never returns null, even before
     * init runs.
     */
    private static IPingbackContext mPingBackInitObj = PingbackContextDefaultImpl.getInstance();
    /**
     * 记录alarm设置的多个时间点
     * 该List的更新时机：
     * 1. dealDelayListAfterAdd -> 加入新的时间点
     * 2. resetNextAlarm -> 如果闹钟响了或者需要设置更近的闹钟，移除过去的时间点
     */
    private List<Long> mTargetTimeList;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static PingbackManager getInstance() {
        if (mInstance == null) {
            synchronized (PingbackManager.class) {
                if (mInstance == null) {
                    mInstance = new PingbackManager();
                }
            }
        }
        return mInstance;
    }

    private PingbackManager() {
        sPingbackTracker = new PingbackTracker();
    }

    /**
     * An operator set before startPingback is kept, because startPingback only creates the default
     * one when this field is still null; setting it later switches storage for every following
     * call.
     */
    public void setPingbackOperator(PingbackOperator operator) {
        mPingbackOperator = operator;
    }

    public void startPingback(@NonNull Context context, @NonNull IPingbackContext iPingBackContext) {
        // Runs first so mContext is set before the operator is built from it and before canSend
        // reads it.
        init(context, iPingBackContext);

        if (mPingbackOperator == null) {
            mPingbackOperator = new PingbackOperator(mContext);
        }

        if (PingbackManagerLog.isDebug()) {
            // Logs the total stored count and starts the ten-second status timer, in debug builds
            // only.
            sPingbackTracker.onStart(getPingbackCount());
        }

        // The time passed here only reaches the logs; the CLIENT_START branch of
        // getPendingPingbacks computes its own window from the current time.
        handlePingback(PbTrigger.CLIENT_START, null, System.currentTimeMillis());
    }

    private static void init(Context context, IPingbackContext iPingBackContext) {
        String msg = "Initializing PingbackManager with a null Context";
        // A null context or pingback context is only reported; initialisation goes on with
        // whatever is available.
        if (context == null) {
            PingbackBizExceptionUtils.report("PM_InitWithNullContext", msg, 100);
        }
        String msgPbContext = "Initializing PingbackManager with null PingbackContext Object";
        if (iPingBackContext == null || iPingBackContext.getContext() == null) {
            PingbackBizExceptionUtils.report("PM_InitWithNullPingbackContext", msgPbContext, 100);
        }
        // The given context is stored as passed; only the fallback below switches to the
        // application context of the pingback context.
        setContext(context);
        setPingbackContext(iPingBackContext);
        // Used only when no context was given now or earlier, so a missing Context argument is
        // covered by the one inside the pingback context.
        if (mContext == null && iPingBackContext != null && iPingBackContext.getContext() != null) {
            setContext(iPingBackContext.getContext().getApplicationContext());
        }
    }

    //避免空指针，做兜底方案
    private static void setPingbackContext(IPingbackContext iPingBackContext) {
        mPingBackInitObj = iPingBackContext != null ? iPingBackContext : PingbackContextDefaultImpl.getInstance();
    }

    /**
     * 初始化PingbackManager之后才能调用该方法
     */
    public static IPingbackContext getPingbackContext() {
        return mPingBackInitObj;
    }

    /**
     * 初始化PingbackManager之后才能调用该方法
     */
    @Nullable
    public static Context getApplicationContext() {
        return mContext;
    }

    private static void setContext(Context context) {
        // First non-null wins; a later call with another context has no effect.
        if (mContext == null) {
            mContext = context;
        }
    }

    public void addPingback(Pingback pb) {
        // Uses target time 0; for IMMEDIATELY and ACCUMULATE pingbacks that 0 is passed on
        // unchanged as the query time in getPendingPingbacksPlusDB.
        handlePingback(PbTrigger.ADD, pb, 0);
    }

    /**
     * 有延时Pingback时处理，否则重设闹钟
     */
    void handlePingbackScheduled(PbTrigger tag, long targetTime) {
        // Runs the check on the job thread. If any DELAY pingback is stored, the given trigger and
        // time go through the normal path; otherwise resetNextAlarm only drops times that have
        // passed and re-arms or cancels the alarm.
        JobUtils.post(new Runnable() {
            @Override
            public void run() {
                if (getPingbackCount(PbSendPolicy.DELAY.ordinal()) > 0) {
                    handlePingback(tag, null, targetTime);
                    PingbackManagerLog.v(PingbackManager.TAG, "handlePingbackScheduled, has task, from ", targetTime);
                } else {
                    //reset alarm
                    resetNextAlarm(targetTime);
                    PingbackManagerLog.v(PingbackManager.TAG, "reset alarm handlePingbackScheduled, not fit duration from ", targetTime);
                }
            }
        });
    }

    /**
     * 处理Pingback
     * 1. No Network：ADD新来的pingback存到数据库中，其它触发忽略
     * 2. 拿到符合条件的数据（可能包括ADD新来的pingback）发送，并删除数据库中对应的数据
     */
    private void handlePingback(final PbTrigger from, final Pingback pingback, final long targetTime) {
        // Checked on the calling thread before anything is posted, so when sending is not allowed
        // a new pingback is dropped, not stored.
        if (!PingbackConfiguration.canSend(mContext)) {
            return;
        }
        // A pingback with no URL cannot be sent; in debug builds the exception is thrown straight
        // to the caller of addPingback, in release builds it is reported and dropped.
        if (pingback != null && StringUtils.isEmpty(pingback.getDefaultUrl())) {
            PingbackManagerLog.d(TAG, "handlePingback ", pingback);
            if (PingbackManagerLog.isDebug()) {
                throw new IllegalArgumentException("PM_empty_url_pingback");
            }
            PingbackBizExceptionUtils.report("PM_empty_url_pingback", String.valueOf(pingback), null, false);
            return;
        }
        JobUtils.post(new Runnable() {
            @Override
            public void run() {
                PingbackManagerLog.d(TAG, "handlePingback, context: ", mContext, " from: " , from, " pingback: ", pingback);
                // A negative retry count means retry has not been decided yet; if needRetry
                // agrees, the pingback becomes guaranteed with three retries, which dealDelay
                // later uses up after failed sends.
                if (pingback != null && pingback.mRetryCount < 0) {
                    if (PingbackManagerUtils.needRetry(mContext, pingback)) {
                        pingback.setGuaranteed(true);
                        pingback.mRetryCount = 3;
                    }
                }
                // With no context the network check is skipped and the code acts as if online.
                if (mContext != null && !NetWorkTypeUtils.isNetAvailable(mContext)) {
                    // Offline, only a new pingback is kept, by saving it; start and alarm triggers
                    // do nothing and leave the alarm list as it is.
                    if (pingback != null) {
                        PingbackManagerLog.v(TAG, "No network, save ", pingback);
                        int count = saveOrUpdatePingbacks(Collections.singletonList(pingback));
                        sPingbackTracker.onSave(count);
                    }
                } else {
                    //拿到所有需要发送的pingback
                    List<Pingback> finalPendingTasks = getPendingPingbacks(from, pingback, targetTime);
                    //如果final没有符合条件的pingback，且db中也没有需要删除的，则说明ADD的pingback只是单纯的ADD
                    if (finalPendingTasks == null || deleteAndFilter(finalPendingTasks).isEmpty()) {
                        //该处代表ADD的pingback只需要保存到DB即可
                        if (PbTrigger.ADD == from && pingback != null) {
                            // Nothing is due to be sent, so the new pingback is only stored. A
                            // DELAY pingback gets its send target time updated first, because
                            // dealDelayListAfterAdd reads the stored value to arm the alarm.
                            if (pingback.mSendPolicy == PbSendPolicy.DELAY) {
                                //IMPORTANT 针对延时上传的pingback，在存储时需要更新其targetTime
                                pingback.updateSendTargetTime();
                            }
                            int insert = saveOrUpdatePingbacks(Collections.singletonList(pingback));
                            sPingbackTracker.onSave(insert);
                            PingbackManagerLog.v(TAG, "persist pingback from add:", String.valueOf(insert));
                            // If the save did not store exactly one row, the delay is cleared and
                            // the pingback goes through addPingback again as a new ADD job.
                            if (insert != 1) {
                                //如果add的pingback没有保存成功，取消延时并重新添加
                                pingback.setDelayTimeMillis(0);
                                addPingback(pingback);
                            } else {
                                // A DELAY pingback that was stored adds its target time to the
                                // alarm list, then the in-memory object is recycled; ACCUMULATE
                                // ones are only recycled, since storage now holds them.
                                if (pingback.mSendPolicy == PbSendPolicy.DELAY) {
                                    //IMPORTANT 处理将pingback加入的时间定时器中
                                    dealDelayListAfterAdd(pingback);
                                    pingback.recycle();
                                } else if (pingback.mSendPolicy == PbSendPolicy.ACCUMULATE) {
                                    pingback.recycle();
                                }
                            }
                        } else if (PbTrigger.DELAY_TIME_UP == from && mTargetTimeList != null && !mTargetTimeList.isEmpty()) {
                            // An alarm fired but nothing was due, so passed times are dropped and
                            // the next future time, if any, is armed.
                            PingbackManagerLog.v(TAG, "DELAY_TIME_UP query nothing by tag: ", targetTime, " and resetAlarm");
                            resetNextAlarm(targetTime);
                        } else if (PbTrigger.CLIENT_START == from) {
                            PingbackManagerLog.v(TAG, "CLIENT_START query nothing by tag:", targetTime);
                        }
                    } else {
                        // Reached when deleteAndFilter left at least one pingback. Stored ones
                        // were already removed from storage, so any that fail must be written back
                        // by savePingback in the send callbacks.
                        sPingbackTracker.onAccumulate(1);
                        // 把所有要发送给后台的pingback分批（单个pingback，批量pingback）
                        PendingTask pendingTask = new PendingTask(finalPendingTasks, mContext);
                        // Counts pingbacks scheduled; the line above counts one batch round.
                        sPingbackTracker.onSchedule(finalPendingTasks.size());
                        List<PendingTaskCertainType> pendingTaskCertainTypes = pendingTask.pendingTaskCertainTypes;
                        // Each group is sent separately with its own callbacks, so one failed
                        // request does not affect the others.
                        for (PendingTaskCertainType taskCertainType : pendingTaskCertainTypes) {
                            PingbackManager.this.sendPingback(taskCertainType);
                        }
                    }
                }
            }
        });
    }

    /**
     * 将新保存的延时pingback的发送时间加入列表，如果是最近的时间点，则更新闹钟
     */
    private synchronized void dealDelayListAfterAdd(Pingback pingback) {
        // Synchronized on the manager, like resetNextAlarm, since both change mTargetTimeList. The
        // list stays ascending and its head is the armed time. Example: list [1000, 5000] and new
        // time 3000 gives [1000, 3000, 5000] with the alarm left at 1000; a new future time 500
        // re-arms the alarm at 500 and gives [500, 1000, 5000]. A time equal to the head, or
        // earlier than the head but already past, is not added.
        if (pingback != null) {
            if (mTargetTimeList == null) {
                mTargetTimeList = new ArrayList<>();
            }
            if (!mTargetTimeList.isEmpty()) {
                long nearestTargetTime = mTargetTimeList.get(0);
                if (nearestTargetTime > pingback.mSendTargetTimeMillis
                    //新pingback的执行时间一定是将来，保存的过去的时间说明有其他问题
                    && pingback.mSendTargetTimeMillis > System.currentTimeMillis()) {
                    disableAlarm(mContext);
                    startAlarm(mContext, pingback.mSendTargetTimeMillis);
                    mTargetTimeList.add(0, pingback.mSendTargetTimeMillis);
                    PingbackManagerLog.v(TAG, "after add update alarm time: " + pingback.mSendTargetTimeMillis);
                } else if (nearestTargetTime < pingback.mSendTargetTimeMillis) {
                    //向列表插入pingback发送的时间点
                    mTargetTimeList.add(pingback.mSendTargetTimeMillis);
                    Collections.sort(mTargetTimeList);
                    PingbackManagerLog.v(TAG, "after add do not need update alarm");
                }
            } else {
                mTargetTimeList.add(pingback.mSendTargetTimeMillis);
                disableAlarm(mContext);
                startAlarm(mContext, pingback.mSendTargetTimeMillis);
                PingbackManagerLog.v(TAG, "after add start alarm time: " + pingback.mSendTargetTimeMillis);
            }
        }
    }

    /**
     * 找出DELAY的pingback中最大的发送时间，并以此重设下次将要启动的闹钟时间
     */
    private void findMaxToDelete(List<Pingback> needToDeletes) {
        // Called after a batch is sent or has failed; only DELAY pingbacks count, so a batch with
        // none leaves the alarm untouched.
        if (needToDeletes == null) {
            return;
        }
        // Long.MIN_VALUE marks that no DELAY pingback was found.
        long maxTime = Long.MIN_VALUE;
        for (Pingback pingback : needToDeletes) {
            if (pingback.mSendPolicy == PbSendPolicy.DELAY && pingback.mSendTargetTimeMillis > maxTime) {
                maxTime = pingback.mSendTargetTimeMillis;
            }
        }
        if (maxTime != Long.MIN_VALUE) {
            PingbackManagerLog.v(TAG, "Max to delete time :", maxTime);
            // Example: list [100, 200, 900], now 150 and batch maximum 200: resetNextAlarm removes
            // 100 as past and 200 as not above 200, then arms 900.
            resetNextAlarm(maxTime);
        }
    }

    /**
     * @param targetTime 指定需要删除的时间，以及拿到需要执行的定时时间
     * 1. 如果列表中有其它合法的时间，重新设定定时器
     * 2. 如果列表中时间都过去了，且没有合法时间，清除定时器并timeList
     * 3. 如果列表没有时间，清除定时器
     */
    private synchronized void resetNextAlarm(long targetTime) {
        // Walks the ascending list from the head and stops at the first time that is both in the
        // future and above targetTime; every time before it is removed, later ones are kept.
        if (mTargetTimeList != null && !mTargetTimeList.isEmpty()) {
            Iterator<Long> iterator = mTargetTimeList.iterator();
            while (iterator.hasNext()) {
                long time;
                //清除过小的times
                if ((time = iterator.next()) > System.currentTimeMillis() && time > targetTime) {
                    // The old alarm is cancelled first; startAlarm also replaces any earlier
                    // matching PendingIntent.
                    disableAlarm(mContext);
                    startAlarm(mContext, time);
                    PingbackManagerLog.v(TAG, "after reset: ", time);
                    break;
                } else {
                    iterator.remove();
                }
                //如果满足上述条件，则退出循环，继续检测否则删除；
            }
            // Every time was removed, so the alarm is cancelled and the receiver is disabled.
            if (mTargetTimeList.isEmpty()) {
                disableAlarm(mContext);
                PingbackManagerLog.v(TAG, "list is empty!!!");
            }
        } else {
            disableAlarm(mContext);
            PingbackManagerLog.v(TAG, "list is empty!!!");
        }
    }

    /**
     * 1. 找出final中id != -1（已存入数据库）的pingback
     * 2. 从数据库删除这些pingback，如果删除的个数与其个数不同，则从final中移除这些pingback
     */
    private List<Pingback> deleteAndFilter(List<Pingback> finalPendingTasks) {
        //因为不确定finalPendingTaskResult是不是ArrayList所以重新建一个list处理
        List<Pingback> deleteTemp = new ArrayList<>();
        // An id of -1 marks a pingback that was never stored, so there is nothing to delete for
        // it.
        for (Pingback pingback : finalPendingTasks) {
            // ADD后没有加入数据库
            if (pingback.id == -1) {
                continue;
            }
            deleteTemp.add(pingback);
        }

        // Deleting before the send means a stored record leaves storage whether or not the request
        // succeeds; failures are written back by savePingback.
        if (!deleteTemp.isEmpty()) {
            int deleteNum = deletePingbacks(deleteTemp);
            // On any mismatch all stored pingbacks are removed from the list, not only the ones
            // that failed to delete. Example: three stored and one new pingback with a delete
            // count of 2 leaves only the new one. removeAll needs a mutable list, which
            // getPendingPingbacksPlusDB provides as an ArrayList.
            if (deleteNum != deleteTemp.size()) {
                finalPendingTasks.removeAll(deleteTemp);
            }
        }

        // Returns the same list object, changed in place.
        return finalPendingTasks;
    }

    /**
     * 发送pingback
     */
    private void sendPingback(PendingTaskCertainType type) {
        // httpMethod is HTTP_GET unless splitPingbacks built at least one POST batch.
        if (type.httpMethod == PendingTaskCertainType.HTTP_GET) {
            sendGet(type);
        } else {
            sendPost(type);
        }
    }

    /**
     * Sends one POST per key of postParams; each key, such as "post3", also names that batch's
     * pingbacks in splitPingbackList, because splitPingbacks fills both maps together.
     */
    private void sendPost(final PendingTaskCertainType finalPendingTask) {
        if (finalPendingTask != null
            && finalPendingTask.postParams != null
            && !finalPendingTask.postParams.isEmpty()) {
            for (final String key : finalPendingTask.postParams.keySet()) {
                Request.Builder builder = new Request.Builder<>().url(finalPendingTask.url)
                    .shouldKeepAlive(false).method(Request.Method.POST);
                if (!finalPendingTask.addDefaultParams) {
                    builder.disableAutoAddParams();
                }
                // The batch body, a JSON array text, goes in the "msg" parameter.
                builder.addParam("msg", finalPendingTask.postParams.get(key));
                builder.build(Object.class).sendRequest(new IHttpCallback<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        // On success the batch's pingbacks advance the alarm through
                        // findMaxToDelete and are recycled.
                        if (finalPendingTask.splitPingbackList != null) {
                            List<Pingback> resultList = finalPendingTask.splitPingbackList.get(key);
                            findMaxToDelete(resultList);
                            for (Pingback pingback : resultList) {
                                pingback.recycle();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException httpException) {
                        if (finalPendingTask.splitPingbackList != null) {
                            // Only this batch's pingbacks are handed to savePingback; other
                            // batches have their own callbacks.
                            savePingback(finalPendingTask.splitPingbackList.get(key));
                        }
                    }
                });
            }
        }
    }

    /**
     * The whole request is in the URL built by PendingTaskCertainType, so there is no body.
     */
    private void sendGet(final PendingTaskCertainType finalPendingTask) {
        if (finalPendingTask != null) {
            Request.Builder builder = new Request.Builder<>().url(finalPendingTask.url).shouldKeepAlive(false);
            if (!finalPendingTask.addDefaultParams) {
                builder.disableAutoAddParams();
            }
            try {
                if (finalPendingTask.url != null
                    && finalPendingTask.url.startsWith("http://pingback.example/v5/alt/act")) {
                    builder.autoAddNetSecurityParams();
                    HashMap<String, String> netSecurityParams = PingbackParamHelper.addNetworkSecurityParams(
                            mContext,
                            finalPendingTask.url);
                    if (netSecurityParams != null && !netSecurityParams.isEmpty()) {
                        for (Map.Entry<String, String> entry : netSecurityParams.entrySet()) {
                            builder.addParam(entry.getKey(), entry.getValue());
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }

            builder.build(Object.class).sendRequest(new IHttpCallback<Object>() {
                @Override
                public void onResponse(Object response) {
                    PingbackManagerLog.v(TAG, "pingback success>>", finalPendingTask.url);
                    if (finalPendingTask.splitPingbackList != null) {
                        // The "get" key matches the one the PendingTaskCertainType constructor
                        // uses for a single GET pingback.
                        List<Pingback> pingbacks = finalPendingTask.splitPingbackList.get("get");
                        if (pingbacks != null) {
                            for (Pingback pingback : pingbacks) {
                                pingback.recycle();
                            }
                        }
                    }
                }

                @Override
                public void onErrorResponse(HttpException httpException) {
                    if (finalPendingTask.splitPingbackList != null) {
                        List<Pingback> pingbacks = finalPendingTask.splitPingbackList.get("get");
                        if (pingbacks != null) {
                            savePingback(pingbacks);
                        }
                    }
                }
            });
        }
    }

    /**
     * 发送失败后处理：需要重试的重新加入，其余有保证的pingback存入数据库
     * @param finalPendingTaskResult 发送失败的pingback
     */
    private void savePingback(List<Pingback> finalPendingTaskResult) {
        // Failed pingbacks that are not guaranteed are dropped. Guaranteed ones that need retry go
        // back through dealDelay while retries remain and are dropped once the count is 0; the
        // other guaranteed ones are stored.
        if (finalPendingTaskResult != null) {
            final List<Pingback> dbPingback = new ArrayList<>();

            for (Pingback pingback : finalPendingTaskResult) {
                if (pingback.isGuaranteed()) {
                    if (PingbackManagerUtils.needRetry(mContext, pingback)) {
                        if (pingback.mRetryCount > 0) {
                            dealDelay(pingback);
                        }
                    } else {
                        dbPingback.add(pingback);
                    }
                }
            }
            // Runs on the whole failed list, so the alarm advances past these DELAY times even for
            // pingbacks that were re-added or stored.
            findMaxToDelete(finalPendingTaskResult);
            // Saving and recycling run later on the job thread, not inside the HTTP callback.
            JobUtils.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Logs each URL to be stored; a logging error is caught so the save below
                        // still runs.
                        if (!dbPingback.isEmpty()) {
                            for (Pingback pingback : dbPingback) {
                                PingbackManagerLog.d(TAG, "save pingback to db:", pingback.getDefaultUrl());
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                    PingbackManagerLog.d(TAG, "save pingback to db num:",
                        String.valueOf(saveOrUpdatePingbacks(dbPingback)));
                    for (Pingback pingback : dbPingback) {
                        pingback.recycle();
                    }
                }
            });
        }
    }

    /**
     * 处理需要重试的delay请求
     */
    private void dealDelay(Pingback pingback) {
        // Example: retry count 3 gives a 10 s delay, 2 gives 20 s and 1 gives 30 s; the count is
        // lowered before the pingback re-enters handlePingback as a new ADD, with its send policy
        // unchanged.
        if (pingback != null) {
            int retryCount = pingback.mRetryCount;
            if (retryCount > 0) {
                //最多重试3次，延时依次为10s、20s、30s
                pingback.setDelayTimeSeconds(10L * (3 - retryCount + 1));
                pingback.mRetryCount -= 1;
                addPingback(pingback);
            }
        }

    }

    /**
     * 启动定时系统发送时间点到来的通知
     */
    private static void startAlarm(Context context, long targetTime) {
        // Request code 0, the same action and the same component make this PendingIntent match the
        // one in disableAlarm, so cancel finds it. FLAG_CANCEL_CURRENT replaces any earlier one,
        // so only one alarm is pending at a time; the extra carries the target time.
        if (context != null) {
            try {
                Intent intent = new Intent(context, PingbackReceiver.class);
                intent.setAction(PingbackReceiver.class.getName());
                intent.putExtra("pingback_target_time", targetTime);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP uses wall-clock time and wakes the device when it fires.
                alarmManager.set(AlarmManager.RTC_WAKEUP, targetTime, pendingIntent);
                // The receiver is enabled each time an alarm is set, and disableAlarm disables it
                // again.
                ComponentName componentName = new ComponentName(context, PingbackReceiver.class);
                context.getPackageManager().setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            } catch (Throwable t) {
                // In debug builds errors are rethrown; in release builds they are swallowed and no
                // alarm is set.
                if (PingbackManagerLog.isDebug()) {
                    ExceptionUtils.printStackTrace(t);
                    throw t;
                }
            }
        }
    }

    /**
     * 让定时系统失效，并让定时系统的Receiver不再监听
     */
    public static void disableAlarm(Context context) {
        // Public and static so it can be called without an instance; it does nothing when the
        // context is null.
        PingbackManagerLog.v(TAG, "disableAlarm");
        if (context != null) {
            Intent intent = new Intent(context, PingbackReceiver.class);
            intent.setAction(PingbackReceiver.class.getName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling needs a PendingIntent that matches the one built by startAlarm.
            alarmManager.cancel(pendingIntent);
            // Only the component change is guarded; a failure there is logged after the alarm is
            // already cancelled.
            try {
                ComponentName componentName = new ComponentName(context, PingbackReceiver.class);
                context.getPackageManager().setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            } catch (NullPointerException e) {
                ExceptionUtils.printStackTrace(e);
            }

        }
    }

    /**
     * 根据触发方式拿到需要发送的pingback：
     * ADD: IMMEDIATELY -> 当前pingback及数据库中的IMMEDIATELY pingback
     *      ACCUMULATE/DELAY -> 数量达到限制时，当前pingback及数据库中同类型的pingback，否则为空
     * CLIENT_START: 数据库中一分钟内到期的DELAY pingback
     * DELAY_TIME_UP: 数据库中到tag后一分钟内到期的DELAY pingback
     * @return 没有需要发送的pingback时返回null
     */
    @Nullable
    private List<Pingback> getPendingPingbacks(PbTrigger trigger, Pingback pingback, long tag) {
        // Example for ACCUMULATE with a limit of 10: nine stored plus the new one makes 10, so the
        // new pingback and up to 10 stored ACCUMULATE pingbacks are returned; with eight stored
        // the result is null and the pingback is only saved.
        List<Pingback> finalResultList = null;
        // For log
        PbSendPolicy logPolicy = PbSendPolicy.IMMEDIATELY;
        switch (trigger) {
            case ADD:
                // 确保这几项非空，否则不可继续执行，因为要依赖此数据去发送
                if (pingback == null || TextUtils.isEmpty(pingback.getDefaultUrl())) {
                    PingbackManagerLog.d(TAG, "handlePingback: no default url: ", pingback);
                    break;
                }
                sPingbackTracker.onAdd();
                // logPolicy only feeds the debug tracker log; it stays IMMEDIATELY for non-ADD
                // triggers.
                logPolicy = pingback.mSendPolicy;
                switch (pingback.mSendPolicy) {
                    case IMMEDIATELY:
                        // 立即上传的Pingback：
                        // 组合数据库的所有立即上传的Pingback和当前Pingback
                        finalResultList = getPendingPingbacksPlusDB(PbSendPolicy.IMMEDIATELY, pingback, tag);
                        break;
                    case ACCUMULATE:
                        // 累积上传的Pingback
                        // 如果数量超限了，则组合数据库所有累积上传的Pingback和当前Pingback
                        int count = getPingbackCount(pingback.mSendPolicy.ordinal()) + 1;
                        if (count >= PingbackConfiguration.getPingbackLimitNum(mContext)) {
                            finalResultList = getPendingPingbacksPlusDB(pingback.mSendPolicy, pingback, tag);
                        }
                        break;
                    case DELAY:
                        // 延时上传的Pingback
                        // 如果数量超过最大值，则组合数据库所有延时上传的Pingback和当前Pingback
                        // 如果没有超过最大值，什么也不做
                        int delayCount = getPingbackCount(pingback.mSendPolicy.ordinal()) + 1;
                        if (delayCount >= PingbackConfiguration.getPingbackLimitNum(mContext)) {
                            // Over the limit, the query time becomes now plus this pingback's own
                            // delay, so stored DELAY pingbacks due by then are sent with it.
                            long targetTime = pingback.mDelayTimeMillis + System.currentTimeMillis();
                            finalResultList = getPendingPingbacksPlusDB(pingback.mSendPolicy, pingback, targetTime);
                        }
                        break;
                }
                break;
            case DELAY_TIME_UP:
                // 定时时间到，需要上传所有的延时Pingback
                long delayTimeUp = tag + 60000L;
                finalResultList = getPendingPingbacksPlusDB(PbSendPolicy.DELAY, null, delayTimeUp);
                break;
            case CLIENT_START:
                // 客户端启动，上传所有的延时Pingback
                long clientStartTime = System.currentTimeMillis() + 60000L;
                finalResultList = getPendingPingbacksPlusDB(PbSendPolicy.DELAY, null, clientStartTime);
                PingbackManagerLog.v(TAG, "Client start:", clientStartTime);
                break;
        }

        if (PingbackManagerLog.isDebug()) {
            sPingbackTracker.onLoadingFromDb(trigger, logPolicy, finalResultList);
            PingbackManagerLog.v(TAG, "getPendingPingbacks: ",finalResultList);
        }

        // An empty list becomes null, so callers have a single "nothing to send" case.
        if (finalResultList != null && !finalResultList.isEmpty()) {
            return finalResultList;
        } else {
            return null;
        }
    }

    /**
     * 从数据库中查找需要发送的pingback
     * @return addPb（如有）及数据库中对应类型的pingback
     */
    private List<Pingback> getPendingPingbacksPlusDB(PbSendPolicy policy, @Nullable Pingback addPb, long targetTime) {
        // A given pingback comes first in the list and its own policy replaces the policy argument
        // in the query.
        List<Pingback> finalResultList = new ArrayList<>();
        int policyValue = policy.ordinal();
        if (addPb != null) {
            finalResultList.add(addPb);
            policyValue = addPb.mSendPolicy.ordinal();
        }

        // With no operator only the given pingback, if any, is returned.
        if (mPingbackOperator != null) {
            // 如果是延时Pingback，则发送数据库所有；否则根据限制数量来发送
            if (policyValue == PbSendPolicy.DELAY.ordinal()) {
                // DELAY queries have no count cap, other policies are capped at the configured
                // limit; both pass targetTime on unchanged.
                finalResultList.addAll(
                        mPingbackOperator.getPingbacks(policyValue, Integer.MAX_VALUE, null, targetTime)
                );
            } else {
                finalResultList.addAll(
                        mPingbackOperator.getPingbacks(
                            policyValue,
                            PingbackConfiguration.getPingbackLimitNum(mContext),
                            null,
                            targetTime
                        )
                );
            }
            PingbackManagerLog.v(TAG, "getPendingPingbacksPlusDB: ", finalResultList);
        }


        // Always a new ArrayList, which deleteAndFilter relies on when it removes items.
        return finalResultList;
    }

    private int saveOrUpdatePingbacks(List<Pingback> pingbacks) {
        // Returns 0 with no operator, which the ADD path reads as a failed save.
        if (mPingbackOperator != null) {
            return mPingbackOperator.saveOrUpdatePingbacks(pingbacks);
        }
        return 0;
    }

    private int deletePingbacks(List<Pingback> pingbacks) {
        if (mPingbackOperator != null) {
            return mPingbackOperator.deletePingbacks(pingbacks);
        }
        return 0;
    }

    private int getPingbackCount() {
        if (mPingbackOperator != null) {
            return mPingbackOperator.getPingbackCount();
        }
        return 0;
    }

    private int getPingbackCount(int policyOrdinal) {
        if (mPingbackOperator != null) {
            return mPingbackOperator.getPingbackCount(policyOrdinal);
        }
        return 0;
    }

    /**
     * 用于Debug模式下实时监控Pingback的状态
     */
    private static class PingbackTracker {
        /**
         * Plain int counters without synchronization, only read by the debug log.
         */
        private int mAdded;
        private int mProcessed;
        private int mSent;
        private int mScheduled;
        private int mSaves;
        private int mAccumulated;
        /**
         * A java.util.Timer starts its own thread when built, so this thread exists even when
         * onStart is never called.
         */
        private Timer mMonitorTimer;

        private PingbackTracker() {
            mMonitorTimer = new Timer();
        }

        private void onStart(int remaining) {
            PingbackManagerLog.v(TAG, "PingbackTracker starts, Pingback remains in DB: ", remaining);
            // Logs the counters at once and then every 10 seconds.
            mMonitorTimer.scheduleAtFixedRate(task, 0, 10000);
        }

        private void onAdd() {
            mAdded += 1;
        }

        private void onProcessed(int number) {
            mProcessed += number;
        }

        private void onSended(int number) {
            mSent += number;
        }

        private void onSchedule(int number) {
            mScheduled += number;
        }

        private void onSave(int number) {
            mSaves += number;
        }

        private void onAccumulate(int number) {
            mAccumulated += number;
        }

        private void onLoadingFromDb(PbTrigger trigger, PbSendPolicy policy, List<Pingback> result) {
            // "[EMPTY]" is shown for a null result; an empty list shows an empty string.
            String remainIds = "[EMPTY]";
            if (result != null) {
                StringBuilder builder = new StringBuilder();
                for (Pingback pb : result) {
                    builder.append(pb.id).append(",");
                }
                remainIds = builder.toString();
            }
            PingbackManagerLog.v(TAG, "onLoadingFromDb: Trigger: ", String.valueOf(trigger),
                ", Policy: ", String.valueOf(policy), ", ids：", remainIds);
        }

        /**
         * Logs toString of the tracker on the timer thread.
         */
        private TimerTask task =  new TimerTask() {
            @Override
            public void run() {
                PingbackManagerLog.v(TAG, "monitor status: ", PingbackTracker.this);
            }
        };

        @Override
        public String toString() {
            return "PingbackTracker{" +
                    "mAccumulated=" + mAccumulated +
                    ", mAdded=" + mAdded +
                    ", mProcessed=" + mProcessed +
                    ", mSent=" + mSent +
                    ", mScheduled=" + mScheduled +
                    ", mSaves=" + mSaves +
                    '}';
        }
    }

    /**
     * One send unit: either a single GET pingback with its parameters in the URL, or POST batches
     * that share one URL, with postParams and splitPingbackList filled under the same keys.
     */
    private static class PendingTaskCertainType {
        private static final int HTTP_GET = 0;
        private static final int HTTP_POST = 1;
        /* 该URL是去除POST参数之后的URL */
        private String url;
        /* key为POST的参数的key， value为给后台发送的参数 */
        private Map<String, String> postParams;
        /* key为postParams的key的名称 */
        private Map<String, List<Pingback>> splitPingbackList;
        private int httpMethod = HTTP_GET;
        private boolean addDefaultParams = true;
        private Context mInnerContext;

        PendingTaskCertainType(List<Pingback> pendingTasks, Context context) {
            mInnerContext = context;
            // Only a group of exactly one GET pingback becomes a GET; any other group, even a
            // single POST pingback, goes through splitPingbacks.
            if (pendingTasks.size() == 1 && pendingTasks.get(0).mMethod == PbMethod.GET) {
                // 使用LinkedHashMap来保证参数顺序
                Map<String, String> params = pendingTasks.get(0).getParams(mInnerContext);
                // The cast below needs a LinkedHashMap, so any other map is copied into one, which
                // also keeps its order; a null map passes the cast as null.
                if (params != null && !(params instanceof LinkedHashMap)) {
                    params = new LinkedHashMap<>(params);
                }
                url = StringUtils.appendParam(pendingTasks.get(0).getDefaultUrl(), (LinkedHashMap<String, String>)params);
                this.addDefaultParams = pendingTasks.get(0).isAddDefaultParams();
                splitPingbackList = new HashMap<>();
                // Stored under "get", the key that sendGet reads in both callbacks.
                splitPingbackList.put("get", pendingTasks);
            } else {
                splitPingbacks(pendingTasks);
            }
        }

        /**
         * 根据配置，将所有pingback分批发送
         * @param pendingTasks 所有需要发送的
         */
        private void splitPingbacks(List<Pingback> pendingTasks) {
            // Builds batches in list order, adding each pingback's JSON while the running size
            // stays within the limit. Size is estimated as twice the byte length of its JSON text
            // in the platform default charset. Example with a limit of 100 and four entries of 40:
            // items 0 and 1 fit, item 2 would reach 120 and ends the batch under key "post2", then
            // items 2 and 3 form "post3".
            try {
                postParams = new HashMap<>();
                splitPingbackList = new HashMap<>();
                int total = pendingTasks.size();
                boolean hasNextPingback = true;
                //每批pingback的最大长度
                int pingbackLimitBodySize = PingbackConfiguration.getPingbackLimitBodySize(mInnerContext);
                //下一批开始的位置
                int openMaxIndex;
                // openMaxIndex holds where the next round starts: the pingback that overflowed, or
                // the one after a skipped entry.
                for (int index = 0; index < total && hasNextPingback; index = openMaxIndex) {
                    JSONArray jsonArray = new JSONArray();
                    List<Pingback> curList = new LinkedList<>();
                    openMaxIndex = 0;
                    int curLen = 0;
                    for (; index < total && curLen <= pingbackLimitBodySize; index++) {
                        Pingback pingback = pendingTasks.get(index);
                        Map<String, String> dataMap = pingback.getParams(mInnerContext);
                        // A pingback with no parameters is not put in any batch, so it is neither
                        // sent nor stored.
                        if (dataMap != null && dataMap.size() > 0) {
                            JSONObject jsonObject = new JSONObject();
                            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                                jsonObject.accumulate(entry.getKey(), entry.getValue());
                            }
                            int len = jsonObject.toString().getBytes().length * 2;
                            //单个pingback超过限制则丢弃
                            if (len > pingbackLimitBodySize) {
                                openMaxIndex = index + 1;
                                if (index == total - 1) {
                                    hasNextPingback = false;
                                }
                                continue;
                            }
                            curLen += len;
                            // An entry that overflows the running size is not added; curLen is now
                            // above the limit, which ends the inner loop, and the outer loop
                            // starts again at this index.
                            if (curLen <= pingbackLimitBodySize) {
                                jsonArray.put(jsonObject);
                                curList.add(pingback);
                                if (index == total - 1) {
                                    hasNextPingback = false;
                                }
                            }
                            openMaxIndex = index;
                        }
                        // Set for every pingback examined, so the last one decides for the whole
                        // request.
                        this.addDefaultParams = pingback.isAddDefaultParams();
                    }
                    if (jsonArray.length() > 0 && !curList.isEmpty()) {
                        postParams.put("post" + openMaxIndex, jsonArray.toString());
                        splitPingbackList.put("post" + openMaxIndex, curList);
                    }
                }
            } catch (Exception e) {
                // In release builds the error is swallowed and the batches built so far are kept.
                if (PingbackManagerLog.isDebug()) {
                    ExceptionUtils.printStackTrace(e);
                    throw new RuntimeException(e);
                }
            }
            // Every batch is posted to the first pingback's default URL, whatever the URLs of the
            // others.
            if (!postParams.isEmpty()) {
                url = pendingTasks.get(0).getDefaultUrl();
                httpMethod = HTTP_POST;
            }
        }
    }

    /**
     * Splits the pending pingbacks into send units by batch support: each NO_BATCH pingback
     * becomes its own unit, and all BATCH pingbacks together form one unit.
     */
    private static class PendingTask {
        private List<PendingTaskCertainType> pendingTaskCertainTypes;
        private Context mInnerContext;

        PendingTask(List<Pingback> pendingTasks, Context context) {
            this.mInnerContext = context;
            //把需要发送的pingback做个分类
            // key：pingback是否支持批量发送（PbBatchSupport.BATCH / PbBatchSupport.NO_BATCH）
            // value：该分类的所有pingback
            ArrayMap<PbBatchSupport, List<Pingback>> map = new ArrayMap<>();
            // A group is created even when its pingbacks have no URL, but only pingbacks that have
            // a URL are added to it.
            for (Pingback p : pendingTasks) {
                List<Pingback> list = map.get(p.mBatchType);
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(p.mBatchType, list);
                }
                if (!StringUtils.isEmpty(p.getDefaultUrl())) {
                    list.add(p);
                }
            }

            pendingTaskCertainTypes = new ArrayList<>();
            Set<Map.Entry<PbBatchSupport, List<Pingback>>> set = map.entrySet();
            for (Map.Entry<PbBatchSupport, List<Pingback>> e : set) {
                // Keys other than NO_BATCH and BATCH make no send unit.
                if (e.getKey() == PbBatchSupport.NO_BATCH) {
                    // 对于设置不支持批量操作的pingback，逐个发送
                    for (Pingback p : e.getValue()) {
                        pendingTaskCertainTypes.add(new PendingTaskCertainType(Collections.singletonList(p), mInnerContext));
                    }
                } else if (e.getKey() == PbBatchSupport.BATCH) {
                    // 对于支持批量操作的pingback，发送出去的url包含有msg字段，且信息的主体为数组
                    pendingTaskCertainTypes.add(new PendingTaskCertainType(e.getValue(), mInnerContext));
                }
            }
        }

    }
}
