/*
 * Takes each pingback from send() through validation, interceptors, automatic parameters and
 * schema filtering on the preprocess executor, then either hands it to the scheduler or stores it
 * when offline. Per-business state (context, bizKey, parameter delegate, interceptors, schema
 * manager) lives in mEnv, while the data sources and monitor are taken from the scheduler's
 * environment when the object is built. Pingbacks whose path-and-event key appears in the cloud
 * "prefer storage" list take a second path that saves first and sends after the save attempt.
 * start() must follow initialization to load the schema, refresh cloud config, send QoS data and
 * trigger the first delivery; stop() cancels the scheduler and resets monitoring so start() can
 * run again.
 */
package org.velreren.android.pingback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.ParameterWithPingbackContext;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextEmptyImpl;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.interceptor.PingbackMainThreadMonitor;
import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.PingbackMonitor;
import org.velreren.android.pingback.internal.PingbackProperties;
import org.velreren.android.pingback.internal.db.DbSaveOrUpdateCallback;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.executor.PingbackExecutorUtil;
import org.velreren.android.pingback.internal.executor.PingbackRunnable;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.qos.QosMonitor;
import org.velreren.android.pingback.internal.schema.FieldInfo;
import org.velreren.android.pingback.internal.schema.Schema;
import org.velreren.android.pingback.internal.schema.SchemaEvent;
import org.velreren.android.pingback.internal.schema.SchemaManager;
import org.velreren.android.pingback.internal.utils.ExceptionUtil;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;
import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;
import org.velreren.android.pingback.internal.utils.StringUtils;
import org.velreren.android.pingback.params.GlobalExtraParameters;
import org.velreren.android.pingback.params.PingbackParameterAppender;
import org.velreren.android.pingback.params.StringParamGetter;
import org.velreren.android.pingback.utils.PingbackDbUtils;

/**
 * Internal class to handle all kinds of logic of sending pingback.
 */
final class PingbackManagerInternal implements IPingbackManager {

    private static final String TAG = "PingbackManager.PingbackManagerTag";

    /**
     * Per-instance environment built in the constructor; every pipeline step reads interceptors,
     * schema manager, context and parameters from it.
     */
    private PingbackEnv mEnv;

    private InternalScheduler mScheduler;

    /**
     * Main store for offline or prefer-storage pingbacks; setPingbackDataSource can replace it
     * after construction.
     */
    private PingbackDataSource mPingbackDataSource;
    /**
     * Store for pingbacks that PingbackDbUtils routes to MMKV; it may be null, so the offline
     * paths check it before saving.
     */
    private PingbackDataSource mmkvDataSource;

    private PingbackMonitor mPingbackMonitor;

    /**
     * Volatile so the unlocked fast check in start() sees a value set on another thread; the
     * locked re-check makes the startup run once.
     */
    private volatile boolean mStarted = false;

    /**
     * A null context is reported but construction goes on, which is why later code treats a null
     * context as online instead of failing.
     */
    PingbackManagerInternal(@Nullable Context context, String bizKey, @Nullable ParameterDelegate delegate) {
        if (context == null) {
            ExceptionUtil.handle(TAG, new PingbackRuntimeException("NULL context detected!"));
            PingbackLog.e(TAG, new PingbackRuntimeException("NULL context detected!"));
        }
        if (delegate == null) {
            // Swapping a null delegate for one wrapping the empty context means mEnv always
            // receives a non-null delegate.
            delegate = new ParameterWithPingbackContext(PingbackContextEmptyImpl.getInstance());
        }
        mEnv = new PingbackEnv(context, bizKey, delegate);
        mScheduler = InternalScheduler.getInstance(context);
        SharedEnv env = mScheduler.getEnv();
        // These are read once here, so later changes to the scheduler's environment reach this
        // object only through setPingbackDataSource.
        mPingbackDataSource = env.getPingbackDataSource();
        mmkvDataSource = env.getMmkvDataSource();
        mPingbackMonitor = env.getPingbackMonitor();
    }

    /**
     * Returns false to stop processing when the manager is not initialized or the URL is empty; an
     * empty-URL pingback is recycled here, so callers must not touch it after a false result.
     */
    private boolean check(@NonNull Pingback pingback) {
        if (!PingbackManager.checkInitializedOrThrow()) {
            return false;
        }
        if (StringUtils.isEmpty(pingback.getUrl())) {
            PingbackLog.v(TAG, "Pingback with empty url: ", pingback);
            pingback.recycle();
            ExceptionUtil.handle(TAG, new IllegalArgumentException("PM_empty_url_pingback"));
            return false;
        }
        // Debug only: a pingback with no params and no query params is reported but still passes
        // the check.
        if (PingbackLog.isDebug() && pingback.getParams().isEmpty()) {
            Map<String, String> queryParams = pingback.getQueryParams();
            if (queryParams == null || queryParams.isEmpty()) {
                ExceptionUtil.handle(TAG, new PingbackRuntimeException("Empty pingback detected!"));
            }
        }
        return true;
    }

    /**
     * Interceptors run in list order and the first one that returns false stops the rest; the
     * caller then recycles and drops the pingback.
     */
    private boolean doInterceptPingback(@NonNull Pingback pingback) {
        ArrayList<PingbackInterceptor> interceptors = mEnv.getInterceptors();
        if (interceptors.isEmpty()) {
            return true;
        }
        int count = interceptors.size();
        PingbackInterceptor interceptor;
        for (int i = 0; i < count; i++) {
            interceptor = interceptors.get(i);
            if (!interceptor.intercept(pingback)) {
                PingbackLog.d(TAG, "Interceptor returned false!");
                return false;
            }
        }
        return true;
    }

    /**
     * Schema loading and cloud refresh are posted to the misc executor, so they may still be
     * running when QoS is sent and delivery is scheduled.
     */
    private void doStart() {
        //1. Update schema
        updateSchema();

        //2. Update cloud configuration
        updateCloudConfigurations();

        //3. Send QosPingback
        QosMonitor.getInstance().sendPingback();

        //4. 启动发送数据
        if (PingbackNetworkUtils.isNetAvailable(mEnv.getContext())) {
            // Delivery at startup is only scheduled when the network is available.
            mScheduler.scheduleForClientStart();
        }
    }

    /**
     * Online pingbacks go straight to the scheduler; offline ones are saved and recycled. The add
     * monitor and main-thread monitor run on the caller's thread before any background work.
     */
    private void handleAdd(@NonNull final Pingback pingback) {
        if (!check(pingback)) {
            return;
        }
        mPingbackMonitor.onAdd(pingback);
        handleMainThreadMonitor(pingback);

        //尝试提前提前Preprocess
        PingbackExecutorUtil.preprocess(new PingbackRunnable(pingback) {
            @Override
            public void run() {
                //1. Interceptor
                if (!doInterceptPingback(pingback)) {
                    pingback.recycle();
                    return;
                }

                //2. 重置Id, 在此之前的操作不会改变pingback id
                pingback.resetId();

                //3. Add auto parameters
                pingback.addAutoParameters();

                //4. Schema
                SchemaManager schemaManager = mEnv.getSchemaManager();
                Schema schema = schemaManager == null ? null : schemaManager.getSchema();
                // Every pingback gets a "pbv" key; processPingbackWithSchema overwrites it with
                // the schema version when a matching event has fields, so an empty value means no
                // schema applied.
                pingback.addParamIfNotContains("pbv", "");
                if (schema != null) {
                    processPingbackWithSchema(pingback, schema);
                }

                //5. Debug verification
                if (PingbackLog.isDebug()) {
                    Validator validator = pingback.getValidator();
                    if (validator != null) {
                        validator.validate(pingback.getUrl(), Collections.unmodifiableMap(pingback.getParams()));
                    }
                }

                //6. Schedule now, or store while offline
                Context ctx = mEnv.getContext();
                // A null context counts as online, so the pingback is scheduled rather than
                // stored.
                if (ctx == null || PingbackNetworkUtils.isNetAvailable(ctx)) {
                    mScheduler.schedule(3, pingback, 0L);
                } else {
                    if (PingbackLog.isDebug()) {
                        PingbackLog.v(TAG, "No network, save ", pingback);
                    }
                    //return to storage.
                    if(PingbackDbUtils.isHandlePingbackByMmkv(pingback)){
                        if(mmkvDataSource != null){
                            mmkvDataSource.saveOrUpdateOne(pingback);
                        }
                    }else {
                        mPingbackDataSource.saveOrUpdateOne(pingback);
                    }
                    // Recycled once the save call returns, so the pingback object must not be used
                    // after this point.
                    pingback.recycle();
                }
            }
        });
    }

    private void handleMainThreadMonitor(Pingback pingback) {
        PingbackMainThreadMonitor monitor = mEnv.getMainThreadMonitor();
        if (monitor != null) {
            monitor.monitorOnMainThread(pingback);
        }
    }

    /**
     * Runs the same preprocessing as handleAdd; only the online branch differs, saving to the
     * selected data source before sending instead of scheduling directly.
     */
    private void handleOptAdd(Pingback pingback) {
        if (!check(pingback)) {
            return;
        }
        mPingbackMonitor.onAdd(pingback);
        handleMainThreadMonitor(pingback);

        //尝试提前提前Preprocess
        PingbackExecutorUtil.preprocess(new PingbackRunnable(pingback) {
            @Override
            public void run() {
                //1. Interceptor
                if (!doInterceptPingback(pingback)) {
                    pingback.recycle();
                    return;
                }

                //2. 重置Id, 在此之前的操作不会改变pingback id
                pingback.resetId();

                //3. Add auto parameters
                pingback.addAutoParameters();

                //4. Schema
                SchemaManager schemaManager = mEnv.getSchemaManager();
                Schema schema = schemaManager == null ? null : schemaManager.getSchema();
                pingback.addParamIfNotContains("pbv", "");
                if (schema != null) {
                    processPingbackWithSchema(pingback, schema);
                }

                //5. Debug verification
                if (PingbackLog.isDebug()) {
                    Validator validator = pingback.getValidator();
                    if (validator != null) {
                        validator.validate(pingback.getUrl(), Collections.unmodifiableMap(pingback.getParams()));
                    }
                }

                //6. Store then send, or only store while offline
                Context ctx = mEnv.getContext();
                if (ctx == null || PingbackNetworkUtils.isNetAvailable(ctx)) {
                    // The data source is chosen by the same MMKV rule as the offline branch, so a
                    // pingback is saved and later swept from one store only.
                    if(PingbackDbUtils.isHandlePingbackByMmkv(pingback)){
                        preferStorageThenSend(pingback,mmkvDataSource);
                    }else {
                        preferStorageThenSend(pingback,mPingbackDataSource);
                    }
                } else {
                    if (PingbackLog.isDebug()) {
                        PingbackLog.v(TAG, "No network, save ", pingback);
                    }
                    //return to storage.
                    if(PingbackDbUtils.isHandlePingbackByMmkv(pingback)){
                        if(mmkvDataSource != null){
                            mmkvDataSource.saveOrUpdateOne(pingback);
                        }
                    }else {
                        mPingbackDataSource.saveOrUpdateOne(pingback);
                    }
                    pingback.recycle();
                }
            }
        });
    }

    /**
     * The parameter shadows the field, so the save goes to the store chosen by the caller. Both
     * callbacks send the same list, so delivery does not depend on whether the save worked.
     */
    private void preferStorageThenSend(final Pingback pingback, final PingbackDataSource mPingbackDataSource){
        PingbackExecutorUtil.post(new PingbackRunnable(pingback) {
            @Override
            public void run() {
                mPingbackMonitor.onHandlePingback(pingback, 3);

                // Send after the save attempt, whether it succeeded or not
                PingbackExecutorUtil.savePingbacksWithCallback(Collections.singletonList(pingback), mPingbackDataSource,
                        new DbSaveOrUpdateCallback() {

                            @Override
                            public void onFailure(List<Pingback> pingbacks, String errMessage) {
                                mScheduler.sendPingback(pingbacks);
                            }

                            @Override
                            public void onSuccess(List<Pingback> pingbacks) {
                                mScheduler.sendPingback(pingbacks);

                            }
                        });
            }
        });
    }

    void handlePingbackDbSweeping() {
        mScheduler.performDbSweepingDelivery();
    }

    void handlePingbackScheduled(long delay) {
        mScheduler.handlePingbackScheduled(delay);
    }

    /**
     * Does nothing when schema use is disabled, the pingback was built by event id, or no event
     * matches the "t" param. An event with no fields also leaves params, "pbv" and URL unchanged.
     */
    private void processPingbackWithSchema(@NonNull Pingback pingback, @NonNull Schema schema) {
        if (!pingback.isEnableSchema() || pingback.isBuiltByEventId()) {
            return;
        }
        Map<String, String> params = pingback.getParams();
        String eventName = params.get("t");
        SchemaEvent event = schema.findEvent(eventName);
        if (event == null) {
            return;
        }
        Map<String, FieldInfo> fields = event.findFields();
        if (!(fields == null || fields.isEmpty())) {
            Set<String> toRemove = null;
            // The debug copy of all keys, minus the field keys, gives exactly the keys dropped by
            // retainAll, e.g. {x} in the example below, for logging.
            if (PingbackLog.isDebug()) {
                toRemove = new HashSet<>(params.keySet());
            }
            //此处会将新增的参数清除，包括字段中的short
            params.keySet().retainAll(fields.keySet());
            if (PingbackLog.isDebug() && toRemove != null) {
                toRemove.removeAll(fields.keySet());
                PingbackLog.d(TAG, eventName + " Removed keys(字段被过滤，需找BI产品申请字段): ", toRemove);
            }

            //Add schema version
            pingback.addParam("pbv", schema.version());

            //修改Pingback Host
            String originUrl = event.url;
            if (!TextUtils.isEmpty(originUrl)) {
                // Debug override of the host: replaceAll treats the host as a regular expression,
                // so each match anywhere in the URL is replaced. If URI parsing fails or gives no
                // host, the exception is logged and the event URL is used unchanged.
                if (PingbackLog.isDebug() && PingbackProperties.isPingbackHostModify() && !TextUtils.isEmpty(PingbackProperties.getPingbackHostSetValue())) {
                    try {
                        PingbackLog.i(TAG, "processPingbackWithSchema, event.url:", originUrl, " pingbackHostSetValue:", PingbackProperties.getPingbackHostSetValue());
                        originUrl = originUrl.replaceAll(new URI(originUrl).getHost(), PingbackProperties.getPingbackHostSetValue());
                        PingbackLog.i(TAG, "new event.url:", originUrl);
                    } catch (Exception e){
                        PingbackLog.e(TAG, e);
                    }
                }
                // The schema's event URL replaces the pingback's URL whenever it is non-empty,
                // with or without the debug override.
                pingback.replaceUrl(originUrl);
            }
        }
    }

    /**
     * Builds the key as origin path, "-", then the "t" param and looks for an exact match in the
     * comma-split cloud list. Example: path "/act" and t=20 give "/act-20". Entries are not
     * trimmed, so a space after a comma stops a match, and a missing "t" gives a key ending in
     * "-null".
     */
    public static boolean useOptAddLogic(Pingback pingback){
        String path = pingback.getOriginPath();
        String preferStorage = CloudControlManager.getPreferStorage();
        if(TextUtils.isEmpty(preferStorage)){
            // 本地更新云控默认不采用
            return false;
        }else {
            String key = path  + "-" + pingback.getParams().get("t");
            return Arrays.asList(preferStorage.split(",")).contains(key);
        }

    }

    //================提供类PingbackManager的接口实现=========================

    @Override
    public void addGlobalParameter(String name, String value) {
        mEnv.getExtraParameters().add(name, value);
    }

    @Override
    public void addGlobalParameter(Map<String, String> parameters) {
        mEnv.getExtraParameters().addAll(parameters);
    }

    @Override
    public void addGlobalParameter(String name, StringParamGetter paramGetter) {
        mEnv.getExtraParameters().add(name, paramGetter);
    }

    @Override
    public void addInterceptor(PingbackInterceptor interceptor) {
        // Null interceptors are ignored, so the interceptor list never contains null.
        if (interceptor == null) {
            return;
        }
        mEnv.addInterceptor(interceptor);
    }

    @Override
    public void addMainThreadMonitor(PingbackMainThreadMonitor mainThreadMonitor) {
        if (mainThreadMonitor == null) {
            return;
        }
        mEnv.setMainThreadMonitor(mainThreadMonitor);
    }

    @Override
    public String getBizKey() {
        return mEnv.getBizKey();
    }

    @Override
    public PingbackParameterAppender getP1CommonParameter() {
        return mEnv.getP1Parameters();
    }

    @Override
    public ParameterDelegate getParameterDelegate() {
        return mEnv.getParameterDelegate();
    }

    @Deprecated
    @Override
    public PingbackContext getPingbackContext() {
        return mEnv.getPingbackContext();
    }

    @Override
    public PingbackDataSource getPingbackDataSource() {
        // Falls back to the scheduler environment's source when the local field is null.
        return mPingbackDataSource == null ?
                mScheduler.getEnv().getPingbackDataSource() :
                mPingbackDataSource;
    }

    @Override
    public GlobalExtraParameters.ExtraParameters globalExtraParams() {
        return mEnv.getExtraParameters();
    }

    @Override
    public void removeGlobalParameter(String name) {
        mEnv.getExtraParameters().remove(name);
    }

    void scheduleNextDbSweeping() {
        mScheduler.scheduleNextDbSweepingDelivery();
    }

    /**
     * In debug builds the pingback is assembled and sent on the caller's thread, which makes
     * failures easier to trace; otherwise the work moves to the misc executor. The builder is
     * recycled only after send() returns.
     */
    @Override
    public void send(PingbackAssembler<Pingback> builder) {
        if (builder == null) {
            return;
        }
        if (PingbackLog.isDebug()) {
            send(builder.assemble(mEnv.getBizKey()));
            builder.recycle();
        } else {
            PingbackExecutorUtil.executeMiscTasks(new Runnable() {
                @Override
                public void run() {
                    Pingback pingback = builder.assemble(mEnv.getBizKey());
                    send(pingback);
                    builder.recycle();
                }
            });
        }
    }

    /**
     * Checks run in this order: null, prevent (recycled), black list (dropped), backtrace report,
     * bizKey, then routing to the prefer-storage path or the normal path.
     */
    @Override
    public void send(@Nullable Pingback pingback) {
        if (pingback == null) {
            PingbackLog.d(TAG, "Added a null Pingback!");
            ExceptionUtil.handle(TAG, new PingbackRuntimeException("Added a null pingback!"));
            return;
        }
        if (PingbackManager.prevent(pingback)) {
            pingback.recycle();
            return;
        }
        //check black list
        if (CloudControlManager.isBlackList(pingback.getName(), pingback.getSignature())) {
            PingbackLog.d(TAG, "Dropping pingback due to black list matched: ",
                    pingback.getName(), ", ", pingback.getSignature());
            return;
        }

        if (CloudControlManager.needReportBacktrace(pingback.getSignature())) {
            PingbackLog.d(TAG, "report backtrace,", pingback.getSignature());
            PingbackBizExceptionUtils.report("PM_Backtrace", "match model", new Exception(), false, 100);
        }

        String bizKeyFromPingback = pingback.getBizKey();
        String bizKeyFromMe = getBizKey();
        // A mismatched bizKey is only reported; the pingback keeps its own key and is still sent.
        // An empty key is filled with this manager's key.
        if (!TextUtils.isEmpty(bizKeyFromPingback)) {
            if (!TextUtils.equals(bizKeyFromPingback, bizKeyFromMe)) {
                ExceptionUtil.handle(TAG, new PingbackRuntimeException("Mismatch bizKey: from Pingback: "
                        + bizKeyFromPingback + ", mine is " + bizKeyFromMe));
            }
        } else {
            pingback.setBizKey(bizKeyFromMe);
        }

        if(useOptAddLogic(pingback)){
            handleOptAdd(pingback);
            PingbackLog.d("PingbackRecord","handleOptAddLogic:"+pingback.getUuidValue());
        }else {
            handleAdd(pingback);
        }
    }

    @Override
    public void setP1CommonParameter(PingbackParameterAppender appender) {
        mEnv.setP1Parameters(appender);
    }

    /**
     * Updates both this object and the scheduler so that sending and sweeping use the same store;
     * the MMKV source is not affected.
     */
    @Override
    public void setPingbackDataSource(PingbackDataSource dataSource) {
        mPingbackDataSource = dataSource;
        if (mScheduler != null) {
            mScheduler.setPingbackDataSource(dataSource);
        }
    }

    @Override
    public void start() {
        // Returns early before locking if the manager is not initialized or already started.
        if (!PingbackManager.checkInitializedOrThrow() || mStarted) {
            return;
        }
        synchronized (this) {
            if (mStarted) {
                return;
            }
            // The flag is set before any startup work, so a second concurrent caller returns even
            // while the first is still running doStart().
            mStarted = true;
        }

        //Initialization
        mPingbackMonitor.start();

        //Client start
        long delay = PingbackConfig.getStartDelay();
        if (delay <= 0L) {
            doStart();
        } else {
            mScheduler.getEnv().getScheduleManager().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doStart();
                }
            }, delay);
        }
    }

    @Override
    public void stop() {
        // Clearing the flag lets a later start() repeat the whole startup sequence.
        mStarted = false;
        mScheduler.cancel();
        mPingbackMonitor.reset();
        QosMonitor.getInstance().cancelAutoDump();
    }

    /**
     * Passing null to the overload below makes it request the remote configuration; nothing
     * happens while cloud control is disabled.
     */
    @Override
    public void updateCloudConfigurations() {
        if (CloudControlManager.isEnabled()) {
            PingbackExecutorUtil.executeMiscTasks(new Runnable() {
                @Override
                public void run() {
                    updateCloudConfigurations(null);
                }
            });
        }
    }

    /**
     * Does nothing when the environment has no schema manager; otherwise loading runs on the misc
     * executor.
     */
    private void updateSchema() {
        final SchemaManager mgr = mEnv.getSchemaManager();
        if (mgr == null) {
            return;
        }
        PingbackExecutorUtil.executeMiscTasks(new Runnable() {
            @Override
            public void run() {
                mgr.loadSchema();
            }
        });
    }

    @Override
    public void updateCloudConfigurations(JSONObject config) {
        // A non-null config is applied locally without a network request; null triggers a remote
        // request instead.
        if (CloudControlManager.isEnabled()) {
            if (config != null) {
                CloudControlManager.updateLocal(config);
            } else {
                CloudControlManager.request();
            }
        }
    }
}
