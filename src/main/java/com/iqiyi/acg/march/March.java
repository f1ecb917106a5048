/*
 * Routes calls by component name to the handlers registered here, building each call through a
 * pooled RequestBuilder and tracking it until it ends. The static block registers the built-in
 * handlers when the class loads, keyed by getName, and start creates the single instance, loads
 * the dynamic React Native and WebView entries from DynamicConfig and starts the executor. A
 * caller takes a builder from newRequest or getRequestBuilder, fills it, and build returns a
 * MarchCall with a fresh id and its interceptor list. A started call registers itself through
 * track; deliverResult later removes it and finishes it with a result, while cancel and destroy
 * end calls early.
 */
package com.iqiyi.acg.march;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.iqiyi.acg.AppMarchComponent;
import com.iqiyi.acg.adcomponent.AdMarchService;
import com.iqiyi.acg.album.AlbumMarchHandler;
import com.iqiyi.acg.chasecomponent.ChaseMarchHandler;
import com.iqiyi.acg.classifycomponent.ClassifyMarchHandler;
import com.iqiyi.acg.collectioncomponent.CollectionComponent;
import com.iqiyi.acg.comic.AcgComicComponent;
import com.iqiyi.acg.comicdebug.ComicDebugComponent;
import com.iqiyi.acg.comiclive.ComicLiveComponent;
import com.iqiyi.acg.comichome.ComicHomeComponent;
import com.iqiyi.acg.comicphotobrowser.PhotoBrowserComponent;
import com.iqiyi.acg.commentcomponent.ComicCommentComponent;
import com.iqiyi.acg.communitycomponent.CommunityComponent;
import com.iqiyi.acg.feedpublishcomponent.FeedPublishComponent;
import com.iqiyi.acg.historycomponent.AcgHistoryComponent;
import com.iqiyi.acg.imagepicker.ImagePickerComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.dynamic.DynamicRNInfo;
import com.iqiyi.acg.march.dynamic.DynamicWebViewInfo;
import com.iqiyi.acg.march.interceptor.DefaultInterceptor;
import com.iqiyi.acg.march.interceptor.Interceptor2;
import com.iqiyi.acg.march.interceptor.RNInterceptor;
import com.iqiyi.acg.march.interceptor.WebViewInterceptor;
import com.iqiyi.acg.pay.PayComponent;
import com.iqiyi.acg.pingback.PingbackMarchComponent;
import com.iqiyi.acg.monitor.AcgMonitorComponent;
import com.iqiyi.acg.push.PushMarchHandler;
import com.iqiyi.acg.rank.RankMarchHandler;
import com.iqiyi.acg.rn.core.MarchComponent.ReactNativePageComponent;
import com.iqiyi.acg.searchcomponent.AcgSearchComponent;
import com.iqiyi.acg.task.AcgTaskComponent;
import com.iqiyi.acg.usercenter.UserCenterMarchComponent;
import com.iqiyi.acg.userinfo.AcgUserInfoComponent;
import com.iqiyi.acg.videocomponent.VideoComponent;
import com.iqiyi.share.ShareComponent;
import com.iqiyi.lightning.LightReaderComponent;
import com.iqiyi.acg.comic.virtualvideo.VirtualComponent;
import com.velreren.im.IMComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class March {

    /**
     * Set by start; findCallback, getInterceptor and getVersion2 read it, so they need start to
     * have run first.
     */
    private static March instance;
    /**
     * Gates log, and build copies it into every MarchRequest, where MarchInterceptorChain uses it
     * to turn a failed handler call into a thrown exception.
     */
    private static boolean debugEnabled;
    /**
     * Optional sink for log; when it is null, log writes to Log.d instead.
     */
    private static Logger logger;



    /**
     * Source of the dynamic React Native and WebView entries that loadRegistry copies into
     * interceptors and callbacks.
     */
    private DynamicConfig engine;

    /**
     * Starts at 0 and nextId increments before returning, so ids count up from 1; cancel relies on
     * -1 naming no call.
     */
    private static AtomicLong idCounter = new AtomicLong(0);
    /**
     * Calls that have started and wait for a result, keyed by caller id. It is concurrent because
     * calls are added on the calling thread and removed from whichever thread delivers a result or
     * cancels.
     */
    private static final Map<Long, MarchCall> runningCalls = new ConcurrentHashMap<>();

    /**
     * Filled by register only from the static block during class initialisation, and only read
     * after that.
     */
    private static final Map<String, ComponentHandler> components = new HashMap<>();

    /**
     * When true, build puts WebViewInterceptor and RNInterceptor ahead of the normal chain; it
     * starts false and no method of this class assigns it.
     */
    private static boolean debugMode = false;

    /**
     * Keeps RequestBuilder instances by component id, and build hands its builder back here. When
     * a new builder is needed, newInstance binds it to the key through init, which throws for an
     * empty id.
     */
    private static final ObjectPool<RequestBuilder, String> requestPool = new ObjectPool<RequestBuilder, String>() {
        @Override
        protected RequestBuilder newInstance(String key) {
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.init(key);
            return requestBuilder;
        }
    };

    /**
     * Guarded by its own monitor, since LongSparseArray is not synchronized and finish and
     * cancelTask remove entries from any thread.
     */
    private static final LongSparseArray<Activity> activities = new LongSparseArray<>();

    /**
     * Only start constructs the instance.
     */
    private March(Context context) {
        engine = new DynamicConfig(context);
    }

    private static long nextId() {
        return idCounter.incrementAndGet();
    }

    static boolean isDebug() {
        return debugEnabled;
    }

    /**
     * Holds DynamicRNInfo entries by their key; loadRegistry fills it and getInterceptor reads it.
     */
    private final Map<String, DynamicRNInfo> interceptors = new HashMap<>();
    /**
     * Holds DynamicWebViewInfo entries by their key; loadRegistry fills it and findCallback reads
     * it.
     */
    private final Map<String, DynamicWebViewInfo> callbacks = new HashMap<>();

    static {

        // Order matters only for a repeated name: a later handler with the same getName replaces
        // the earlier one.
        register(new ReactNativePageComponent());
        register(new AcgSearchComponent());
        register(new CommunityComponent());
        register(new IMComponent());
        register(new ComicHomeComponent());
        register(new ChaseMarchHandler());
        register(new AdMarchService());
        register(new PushMarchHandler());
        register(new FeedPublishComponent());
        register(new AcgUserInfoComponent());
        register(new UserCenterMarchComponent());
        register(new PayComponent());
        register(new ShareComponent());
        register(new ClassifyMarchHandler());
        register(new AcgHistoryComponent());
        register(new AlbumMarchHandler());
        register(new CollectionComponent());
        register(new RankMarchHandler());
        register(new AcgComicComponent());
        register(new VideoComponent());
        register(new PhotoBrowserComponent());
        register(new ImagePickerComponent());
        register(new ComicCommentComponent());
        register(new AcgTaskComponent());
        register(new ComicDebugComponent());
        register(new PingbackMarchComponent());
        register(new AcgMonitorComponent());
        register(new AppMarchComponent());
        register(new LightReaderComponent());
        register(new VirtualComponent());
        register(new ComicLiveComponent());

    }

    /**
     * Copies the engine's two sets into maps keyed by getKey; when two entries share a key, the
     * one iterated last wins. start calls this once, right after construction.
     */
    private void loadRegistry() {

        Set<DynamicRNInfo> interceptorList = engine.getRnComponents();
        for (DynamicRNInfo o : interceptorList) {
            interceptors.put(o.getKey(), o);
        }

        Set<DynamicWebViewInfo> callbackList = engine.getWebViewComponents();
        for (DynamicWebViewInfo c : callbackList) {
            callbacks.put(c.getKey(), c);
        }
    }

    /**
     * Does nothing before start. Otherwise it cancels each tracked call and then shuts the
     * executor down through the provider's onTerminate.
     */
    public static void destroy() {
        if (instance == null) {
            return;
        }
        if (runningCalls.size() > 0) {
            // Iterates a snapshot because cancel removes entries from runningCalls while the loop
            // runs.
            List<MarchCall> list = new ArrayList<>(runningCalls.values());
            for (int i = 0; i < list.size(); i++) {
                MarchCall call = list.get(i);
                if (call != null) {
                    cancel(call.getId());
                }
            }
        }
        MarchCall.onTerminate2();
    }

    /**
     * Sets the debug switch and the sink together; passing false silences log even when a logger
     * is given.
     */
    public static void setLogger(boolean isDebug, Logger l) {
        debugEnabled = isDebug;
        logger = l;
    }


    private DynamicRNInfo findInterceptor(String domain) {
        return interceptors.get(domain);
    }

    public static DynamicWebViewInfo findCallback(String rn) {
        return instance.findCallbackByName(rn);
    }

    public static DynamicRNInfo getInterceptor(String domain) {
        return instance.findInterceptor(domain);
    }

    /**
     * Reads the version from the registered handler of that name, so the name must be registered.
     */
    public static long getVersion2(String component) {
        return instance.getVersionOf(component);
    }

    private long getVersionOf(String component) {
        return components.get(component).getVersion();
    }

    static void removeActivity(long callerId) {
        synchronized (activities) {
            activities.remove(callerId);
        }
    }

    /**
     * Null restores the built-in cached thread pool provider; swapping providers does not stop the
     * previous provider's executor.
     */
    public static void setExecutorProvider(MarchModule provider) {
        MarchCall.executorProvider = provider == null ? MarchCall.defaultExecutor : provider;
    }

    /**
     * Nothing is logged unless setLogger turned debug on.
     */
    static void log(String tag, String message) {
        if (!debugEnabled) {
            return;
        }
        if (logger != null) {
            logger.log(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public interface Logger {
        void log(String tag, String message);
    }

    /**
     * Returns null for an unknown name; MarchInterceptorChain then reports the call as failed.
     */
    public static ComponentHandler getComponent(String component) {
        return components.get(component);
    }

    /**
     * The builder has no Context or action yet, and build throws until a Context is set.
     */
    public static RequestBuilder getRequestBuilder(String componentId) {
        return requestPool.get(componentId);
    }

    /**
     * Replaces any earlier instance, so calling it again reloads the dynamic entries. onStart2
     * makes sure the default executor exists, building a new pool if it was shut down.
     */
    public static void start(Context context) {
        instance = new March(context);
        instance.loadRegistry();

        MarchCall.onStart2();

        log("March", "start==>" + components);
    }

    private DynamicWebViewInfo findCallbackByName(String rn) {
        return callbacks.get(rn);
    }

    private static void register(ComponentHandler handler) {
        components.put(handler.getName(), handler);
    }

    /**
     * Equivalent to getRequestBuilder followed by zip, which sets the action and then the Context.
     */
    public static RequestBuilder newRequest(String component, Context context, String action) {
        return requestPool.get(component).zip(context, action);
    }

    /** Same as {@link #newRequest(String, Context, String)}. */
    public static RequestBuilder obtain(String component, Context context, String action) {
        return newRequest(component, context, action);
    }

    /** Same as {@link #newRequest(String, Context, String)}. */
    public static RequestBuilder request(String component, Context context, String action) {
        return newRequest(component, context, action);
    }

    /** Same as {@link #newRequest(String, Context, String)}. */
    public static RequestBuilder create(String component, Context context, String action) {
        return newRequest(component, context, action);
    }

    /** Same as {@link #newRequest(String, Context, String)}. */
    public static RequestBuilder obtainBuilder(String component, Context context, String action) {
        return newRequest(component, context, action);
    }

    /** Same as {@link #newRequest(String, Context, String)}. */
    public static RequestBuilder builder(String component, Context context, String action) {
        return newRequest(component, context, action);
    }

    /** Same as {@link #newRequest(String, Context, String)}. */
    public static RequestBuilder createRequest(String component, Context context, String action) {
        return newRequest(component, context, action);
    }

    /** Same as {@link #newRequest(String, Context, String)}. */
    public static RequestBuilder open(String component, Context context, String action) {
        return newRequest(component, context, action);
    }

    /** Same as {@link #newRequest(String, Context, String)}. */
    public static RequestBuilder obtainAction(String component, Context context, String action) {
        return newRequest(component, context, action);
    }

    /** Same as {@link #newRequest(String, Context, String)}. */
    public static RequestBuilder getService(String component, Context context, String action) {
        return newRequest(component, context, action);
    }

    /** Same as {@link #getRequestBuilder(String)}. */
    public static RequestBuilder with(String componentId) {
        return getRequestBuilder(componentId);
    }

    /** Same as {@link #getRequestBuilder(String)}. */
    public static RequestBuilder target(String componentId) {
        return getRequestBuilder(componentId);
    }

    /** Same as {@link #getRequestBuilder(String)}. */
    public static RequestBuilder forComponent(String componentId) {
        return getRequestBuilder(componentId);
    }

    /** Same as {@link #getRequestBuilder(String)}. */
    public static RequestBuilder create(String componentId) {
        return getRequestBuilder(componentId);
    }

    /** Same as {@link #getRequestBuilder(String)}. */
    public static RequestBuilder createRequest(String componentId) {
        return getRequestBuilder(componentId);
    }

    /** Same as {@link #getRequestBuilder(String)}. */
    public static RequestBuilder builder(String componentId) {
        return getRequestBuilder(componentId);
    }

    /** Same as {@link #getRequestBuilder(String)}. */
    public static RequestBuilder getTask(String componentId) {
        return getRequestBuilder(componentId);
    }

    /** Same as {@link #getRequestBuilder(String)}. */
    public static RequestBuilder obtain(String componentId) {
        return getRequestBuilder(componentId);
    }

    /** Same as {@link #getRequestBuilder(String)}. */
    public static RequestBuilder requestComponent(String componentId) {
        return getRequestBuilder(componentId);
    }

    /** Same as {@link #getRequestBuilder(String)}. */
    public static RequestBuilder newComponentRequest(String componentId) {
        return getRequestBuilder(componentId);
    }

    /** Same as {@link #getRequestBuilder(String)}. */
    public static RequestBuilder newRequest(String componentId) {
        return getRequestBuilder(componentId);
    }

    /**
     * MarchCall calls this when a call starts; a repeated id replaces the earlier entry.
     */
    static void track(long id, MarchCall march) {
        runningCalls.put(id, march);
    }

    /**
     * An unknown or already removed id does nothing; otherwise the call is cancelled first and its
     * entry removed after.
     */
    public static void cancel(long id) {
        if (id == -1L) {
            return;
        }
        MarchCall call = runningCalls.get(id);
        if (call != null) {
            call.cancelTask();
            runningCalls.remove(id);
        }
    }

    static void removeRunningCall(MarchCall call) {
        runningCalls.remove(call.getId());
    }

    /** Same as {@link #deliverResult(long, MarchResult)}. */
    public static void postResult(long callerId, @NonNull MarchResult result) {
        deliverResult(callerId, result);
    }

    /**
     * remove returns the call and drops its entry in one step, so a second delivery for the same
     * id finds nothing and a call gets at most one result this way. An enqueue callback runs on
     * the thread that calls this method.
     */
    public static void deliverResult(long callerId, @NonNull MarchResult result) {
        MarchCall call = runningCalls.remove(callerId);
        if (call != null) {
            call.finish(result);
        }
    }

    /** Same as {@link #deliverResult(long, MarchResult)}. */
    public static void sendMarchResult(long callerId, @NonNull MarchResult result) {
        deliverResult(callerId, result);
    }

    /** Same as {@link #deliverResult(long, MarchResult)}. */
    public static void sendResult(long callerId, @NonNull MarchResult result) {
        deliverResult(callerId, result);
    }

    /**
     * Collects the parts of one call. build hands the builder back to requestPool, so a caller
     * must not keep using it after build.
     */
    public static final class RequestBuilder implements ObjectPool.Resettable, ObjectPool.Initable<String> {

        private Context mContext;
        /**
         * Zero in a newly made builder and -1 after reset; MarchCall treats both as no limit,
         * while a positive value bounds the wait in milliseconds.
         */
        private long mTimeOut;
        private String mComponentId;
        /**
         * Null in a newly made builder and empty after reset; the chain treats both as no action
         * and calls the single-argument onCall.
         */
        private String mAction;
        private Bundle mParams;
        private boolean mPrintLog = true;
        /**
         * User interceptors in the order added; build places them between its two
         * DefaultInterceptor entries.
         */
        private List<Interceptor2> mMarchInterceptorList = new ArrayList<>();

        public RequestBuilder zip(Context context, String action) {
            this.mAction = action;
            return setContext(context);
        }

        private RequestBuilder() {

        }

        @Override
        public void init(String componentId) {
            // An empty or null id fails at once rather than producing a call with no component.
            if (TextUtils.isEmpty(componentId)) {
                throw new RuntimeException("RequestBuilder: ComponentId missed ");
            }
            mComponentId = componentId;
        }

        /**
         * Clears every field and installs a new interceptor list, so a pooled builder carries
         * nothing from its previous call.
         */
        @Override
        public void reset() {
            mTimeOut = -1;
            mContext = null;
            mComponentId = null;
            mParams = null;
            mAction = "";
            mPrintLog = true;
            mMarchInterceptorList = new ArrayList<>();
        }

        /**
         * A null Context is accepted here and only logged in debug; build throws for it later.
         */
        public RequestBuilder setContext(@Nullable Context context) {
            if (context == null) {
                if (isDebug() && logger != null) {
                    logger.log("March", "context == null");
                }
            }
            mContext = context;
            return this;
        }

        public RequestBuilder setTimeOut(long timeOut) {
            this.mTimeOut = timeOut;
            return this;
        }

        /**
         * Null is ignored. The first Bundle is kept by reference, so later setParams and extra
         * calls write into the caller's Bundle; later Bundles are merged with putAll, their keys
         * overwriting. Example: setParams with a=1, then with a=2 and b=3, leaves a=2 and b=3 in
         * the first Bundle.
         */
        public RequestBuilder setParams(Bundle params) {
            if (params == null) {
                return this;
            }
            if (mParams != null) {
                mParams.putAll(params);
            } else {
                mParams = params;
            }
            return this;
        }

        /** Same as {@link #setParams(Bundle)}. */
        public RequestBuilder extra(Bundle params) {
            return setParams(params);
        }

        /** Same as {@link #setParams(Bundle)}. */
        public RequestBuilder withParams(Bundle params) {
            return setParams(params);
        }

        /** Same as {@link #setParams(Bundle)}. */
        public RequestBuilder withExtras(Bundle params) {
            return setParams(params);
        }

        /** Same as {@link #setParams(Bundle)}. */
        public RequestBuilder extras(Bundle params) {
            return setParams(params);
        }

        /** Same as {@link #setParams(Bundle)}. */
        public RequestBuilder withArguments(Bundle params) {
            return setParams(params);
        }

        /** Same as {@link #setContext(Context)}. */
        public RequestBuilder withContext(@Nullable Context context) {
            return setContext(context);
        }

        /** Same as {@link #setContext(Context)}. */
        public RequestBuilder context(@Nullable Context context) {
            return setContext(context);
        }

        /** Same as {@link #setContext(Context)}. */
        public RequestBuilder from(@Nullable Context context) {
            return setContext(context);
        }

        public RequestBuilder setLog(boolean log) {
            this.mPrintLog = log;
            return this;
        }

        /**
         * Each typed extra silently skips a null or empty key, creates the Bundle on first use,
         * and overwrites an existing value for the same key.
         */
        public RequestBuilder extra(String key, int value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (mParams == null) {
                mParams = new Bundle();
            }
            mParams.putInt(key, value);
            return this;
        }

        public RequestBuilder extra(String key, long value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (mParams == null) {
                mParams = new Bundle();
            }
            mParams.putLong(key, value);
            return this;
        }

        public RequestBuilder extra(String key, double value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (mParams == null) {
                mParams = new Bundle();
            }
            mParams.putDouble(key, value);
            return this;
        }

        public RequestBuilder extra(String key, boolean value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (mParams == null) {
                mParams = new Bundle();
            }
            mParams.putBoolean(key, value);
            return this;
        }

        public RequestBuilder extra(String key, String value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (mParams == null) {
                mParams = new Bundle();
            }
            mParams.putString(key, value);
            return this;
        }

        public RequestBuilder extra(String key, Serializable value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (mParams == null) {
                mParams = new Bundle();
            }
            mParams.putSerializable(key, value);
            return this;
        }

        public RequestBuilder extra(String key, Parcelable value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (mParams == null) {
                mParams = new Bundle();
            }
            mParams.putParcelable(key, value);
            return this;
        }

        public RequestBuilder extra(String key, ArrayList<Parcelable> value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            if (mParams == null) {
                mParams = new Bundle();
            }
            mParams.putParcelableArrayList(key, value);
            return this;
        }

        public RequestBuilder addInterceptor(Interceptor2 interceptor) {
            mMarchInterceptorList.add(interceptor);
            return this;
        }

        /** Same as {@link #build()}. */
        public MarchCall prepare() {
            return build();
        }

        /**
         * Reads every field into locals before handing the builder back to the pool, so the call
         * built below never depends on the builder's state after that.
         */
        public MarchCall build() {
            final Context context = mContext;
            if (context == null) {
                throw new RuntimeException("RequestBuilder: Context missed ");
            }
            final Bundle params = mParams;
            final String component = mComponentId;
            final String action = mAction;
            final long timeOut = mTimeOut;
            final boolean log = mPrintLog;
            // Copied so the two entries added below never reach the builder's own list.
            List<Interceptor2> marchInterceptors = new ArrayList<>(mMarchInterceptorList);
            requestPool.put(this);

            // With user interceptors A and B the chain becomes DefaultInterceptor, A, B,
            // DefaultInterceptor; with debugMode it becomes WebViewInterceptor, RNInterceptor,
            // DefaultInterceptor, A, B, DefaultInterceptor.
            marchInterceptors.add(0, new DefaultInterceptor());
            if (debugMode) {
                marchInterceptors.add(0, new RNInterceptor());
                marchInterceptors.add(0, new WebViewInterceptor());
            }

            marchInterceptors.add(new DefaultInterceptor());

            // Each build draws a new id from nextId, so calls from one builder never share an id;
            // the debug state is taken now, not when the call runs.
            MarchRequest marchRequest = new MarchRequest(context, March.nextId(), params, component, action, log, isDebug());
            return new MarchCall(marchRequest, marchInterceptors, timeOut);
        }
    }
}
