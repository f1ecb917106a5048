package org.velreren.basecard.v3.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CardTextUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.Versionable;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.net.cache.ExpiredTimeCache;
import org.velreren.net.convert.IResponseConvert;

public abstract class AbsDataLoader<V extends Serializable, D extends Versionable<V>> {

    private static final String TAG = "AbsDataLoader";
    /**
     * Static, so every loader instance shares one record per URL. Concurrent loads of the same URL
     * join a single in-flight request instead of sending another.
     */
    static ConcurrentHashMap<String, NetworkRequestRecord> sAllRequestPool = new ConcurrentHashMap<>(10);
    static Handler sUIHandler = new Handler(Looper.getMainLooper());

    public AbsDataLoader() {
    }

    /**
     * Async load. It will fast return, {@link ILoadRequest} will callback when request data finish.
     *
     * @param context  context
     * @param request  request
     */
    public void loadAsync(Context context, ILoadRequest<V, D> request) {
        // Null context or request, or an empty name, ends here without posting a task. A non-null
        // request is told of the failure.
        if (context == null || request == null || !checkName(request)) {
            if (request != null && (context == null || request.versionSense())) {
                notifyCallback(request.getCallback(), null, false);
            }
            return;
        }
        JobManagerUtils.postRunnable(createAsyncLoadTask(context, request), TAG);

    }

    /**
     * Create a {@link Runnable} which can running async.
     *
     * @param context context
     * @param request request
     * @return Runnable
     */
    @NonNull
    protected Runnable createAsyncLoadTask(@NonNull final Context context, @NonNull final ILoadRequest<V, D> request) {
        return new Runnable() {
            @Override
            public void run() {
                D cssData = null;
                final String name = request.getName();
                final V version = request.getTargetVersion();
                int flag = request.loadFromFlag();
                // flag bits: 1 memory, 2 file, 4 server
                if (loadModeCheck(flag, 1)) {
                    cssData = obtainFromMemory(context, name);
                }
                if (cssData == null) {
                    // While the server copy's cache has not expired, the file is skipped and the
                    // server is asked with that cached URL. cssData stays null, so the server step
                    // below also runs if bit 4 is set.
                    String netUrl = getNetCachedUrl(name);
                    if (cacheUnderExpiredTime(netUrl)) {
                        loadFromServer(context, name, version, netUrl, request.getCallback(), getNetRequestMode());
                    } else if (loadModeCheck(flag, 2)) {
                        cssData = loadFromFileAndCacheInMemory(context, name, version);
                    }
                }
                boolean succ = false;
                if (cssData != null) {
                    succ = compareVersion(cssData, request.getTargetVersion()) >= 0;
                    // Without version sensitivity, any data found is delivered even if it is older
                    // than the target. The server load below may then call the same callback
                    // again.
                    if (!request.versionSense() || (request.versionSense() && succ)) {
                        notifyCallback(request.getCallback(), cssData, true);
                    }
                }
                // The server is tried when nothing was found locally or the local copy is older
                // than the target.
                if (!succ && loadModeCheck(flag, 4)) {
                    loadFromServer(context, name, version, request.getUrl(), request.getCallback(), getNetRequestMode());
                }
            }
        };
    }

    /**
     * Sync load. It will block calling thread, until request data successful, or request other data source failed.
     * <b>Do not call it at UI-Thread</b>
     *
     * @param context  context
     * @param request  request
     * @return         d, null will return when network request data source.
     */
    public D loadSync(final Context context, final ILoadRequest<V, D> request) {
        D cssData = null;
        if (context != null && request != null && checkName(request)) {
            final String name = request.getName();
            final V version = request.getTargetVersion();
            int flag = request.loadFromFlag();
            // Unlike the async path, this path ignores the net cache expiry and reads the file
            // directly on a memory miss.
            if (loadModeCheck(flag, 1)) {
                cssData = obtainFromMemory(context, name);
            }
            if (cssData == null && loadModeCheck(flag, 2)) {
                cssData = loadFromFileAndCacheInMemory(context, name, version);
            }
            boolean succ = false;
            if (cssData != null) {
                succ = compareVersion(cssData, request.getTargetVersion()) >= 0;
            }
            // The server result reaches only the callback. This method has already returned the
            // local copy, which may be stale or null.
            if (!succ && loadModeCheck(flag, 4)) {
                JobManagerUtils.postRunnable(
                        new Runnable() {
                            @Override
                            public void run() {
                                loadFromServer(context, name, version, request.getUrl(), request.getCallback(), getNetRequestMode());
                            }
                        }, TAG
                );
            }
        }
        // May be older than the target version or null, so callers must check it.
        return cssData;
    }

    /**
     * Load data from server, it is async load.
     *
     * @param context      context
     * @param name         name/id of data
     * @param version      target version
     * @param url          request url
     * @param callback     request callback
     */
    protected void loadFromServer(@NonNull final Context context, final String name, final V version,
                                  String url, final ILoadRequest.ILoadRequestCallback<D> callback, int netRequestMode) {
        // An empty URL falls back to the last cached server URL. If there is none, the callback
        // gets a failure.
        if (CardTextUtils.isNullOrEmpty(url)) {
            url = getNetCachedUrl(name);
            if (TextUtils.isEmpty(url)) {
                notifyCallback(callback, null, false);
                return;
            }
        }
        final String finalUrl = url;
        // Per-URL states: -1 means never sent or reset, 0 means in flight, 1 means answered.
        NetworkRequestRecord cache = sAllRequestPool.get(finalUrl);
        if (cache == null) {
            cache = new NetworkRequestRecord(finalUrl);
            NetworkRequestRecord existing = sAllRequestPool.putIfAbsent(finalUrl, cache);
            if (existing != null) {
                cache = existing;
            }
        }
        synchronized (cache) {
            int responseState = cache.getState();
            // A request is already in flight, so the callback is only queued. It is notified from
            // onRequestResponse.
            if (responseState == 0) {
                if (callback != null) {
                    cache.addCallback(callback);
                }
                return;
            }
            // After an earlier answer, a caller with a callback always triggers a fresh request.
            // Without a callback, only a failed earlier answer is retried.
            if (responseState == 1) {
                if (callback != null || !cache.succeed()) {
                    if (callback != null) {
                        cache.reset();
                        cache.addCallback(callback);
                    }
                } else {
                    return;
                }
            } else if (responseState == -1 && callback != null) {
                cache.addCallback(callback);
            }
            // Marked in flight inside the lock so that later callers for this URL queue up instead
            // of sending again.
            cache.setState(0);
        }
        final NetworkRequestRecord<V, D> cachedRecord = cache;
        CardHttpRequest.getHttpClient().sendRequest(CardContext.getContext(), finalUrl, netRequestMode,
                getClassType(), new IQueryCallBack<D>() {
                    @Override
                    public void onResult(Exception e, D data) {
                        onRequestResponse(context, name, version, finalUrl, cachedRecord, e, data);
                    }
                }, getParser(), 49);
        CardLog.i("dev_user", "load css url:" + url);
    }

    /**
     * Subclasses override this to choose the request mode handed to the HTTP client.
     */
    protected int getNetRequestMode() {
        return 17;
    }

    /**
     * Request data response.
     *
     * @param context context
     * @param name    data name
     * @param version data version
     * @param url     request url
     * @param e       exception. it will be null when succ
     * @param data    data
     */
    protected void onRequestResponse(@NonNull Context context, final String name, final V version,
                                     @NonNull final String url, @NonNull final NetworkRequestRecord<V, D> record,
                                     final Exception e, D data) {
        CardLog.i("dev_user", "load css response:" + url);
        D cacheData = null;
        // Caching failures are logged but do not turn a received response into a failure. A null
        // body with no exception still counts as a failure.
        if (e == null) {
            try {
                cacheInMemory(context, name, version, url, data);
            } catch (Exception e1) {
                CardLog.e(TAG, e1);
            }
            try {
                storeInFile(context, name, version, url, data);
                cacheData = data;
            } catch (Exception e1) {
                CardLog.e(TAG, e1);
                cacheData = data;
            }
        }
        // Reflects only the network outcome. The record keeps it to decide whether a later
        // callback-less call retries.
        final boolean succ = cacheData != null;
        // On a network failure, callbacks still receive whatever memory or file holds, reported as
        // success when it is non-null.
        if (cacheData == null) {
            // load data from memory and file
            cacheData = obtainFromMemory(context, name);
            if (cacheData == null) {
                cacheData = loadFromFileAndCacheInMemory(context, name, version);
            }
        }
        // Uses the same lock as loadFromServer. A callback queued while the state was 0 is
        // notified here; after the state becomes 1, new callers start a new request.
        synchronized (record) {
            record.response(succ);
            List<ILoadRequest.ILoadRequestCallback<D>> callbackList = record.getCallbackList();
            if (CollectionUtils.size(callbackList) > 0) {
                for (ILoadRequest.ILoadRequestCallback<D> callback : callbackList) {
                    notifyCallback(callback, cacheData, cacheData != null);
                }
                // Cleared so that the next round of requests for this URL does not notify these
                // callbacks again.
                record.release();
            }
        }
    }

    /**
     * Load data from file, and cache to memory
     * @param context  context
     * @param name     data name
     * @param version  version
     */
    protected D loadFromFileAndCacheInMemory(@NonNull Context context, final String name, final V version) {
        D cacheData = null;
        // Read errors are logged and treated as a miss. If caching in memory fails, the file data
        // is still returned.
        try {
            cacheData = loadFromFile(context, name, version);
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
        if (cacheData != null) {
            try {
                // The url is null because this data did not come from a network request.
                cacheInMemory(context, name, version, null, cacheData);
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }
        return cacheData;
    }

    /**
     * False for an empty name. The callback is notified here only when the request is not
     * version-sensitive.
     */
    protected boolean checkName(@NonNull ILoadRequest<V, D> request) {
        boolean pass = false;
        if (!TextUtils.isEmpty(request.getName())) {
            pass = true;
        } else if (!request.versionSense()) {
            notifyCallback(request.getCallback(), null, false);
        }
        return pass;
    }

    /**
     * Notify callback which is not {@code Null}. If callback needs to be executed
     * on UI-Thread, it will auto switch.
     *
     * @param callback  callback
     * @param data      data which need callback
     * @param state     {@code true} means request data succesful
     */
    protected void notifyCallback(final ILoadRequest.ILoadRequestCallback<D> callback, final D data, final boolean state) {
        if (callback == null) {
            return;
        }
        try {
            // Exceptions thrown inside the posted runnable fall outside this try and surface on
            // the main thread.
            if (callback.callbackOnUIThread() && sUIHandler != null) {
                sUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataLoaded(state, data);
                    }
                });
            } else {
                callback.onDataLoaded(state, data);
            }
        } catch (Exception e) {
            // Callback exceptions are swallowed in release builds and rethrown in debug builds.
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Load mode check.
     *
     * @param origin      original value
     * @param optionMode  target mode
     */
    protected static boolean loadModeCheck(int origin, int optionMode) {
        // Every bit of optionMode must be set. For example, origin 5 (memory|server) passes mode 4
        // and fails mode 2.
        return (origin & optionMode) == optionMode;
    }

    /**
     * Check data whether under expired time.
     *
     * @param netUrl    request url
     */
    protected static boolean cacheUnderExpiredTime(String netUrl) {
        // True only for a non-empty URL whose cache entry still has expiry time left.
        return !CardTextUtils.isNullOrEmpty(netUrl) && ExpiredTimeCache.getCacheExpiredTime(netUrl) > 0;
    }

    /**
     * Request state for one URL, shared by concurrent callers. The loader reads and changes it
     * only while holding its monitor.
     */
    protected static class NetworkRequestRecord<V,D> {
        private boolean mSucceed;

        private int mState = -1;

        /**
         * Holds the request URL that also serves as the pool key.
         */
        private String mName;
        private transient List<ILoadRequest.ILoadRequestCallback<D>> mCallbackList;
        private V mVersion;

        NetworkRequestRecord(@NonNull String name) {
            this.mName = name;
            // Vector keeps each individual add synchronized.
            mCallbackList = new Vector<>();
        }

        int getState() {
            return mState;
        }

        void setState(int state) {
            this.mState = state;
        }

        void response(boolean succ) {
            this.mState = 1;
            this.mSucceed = succ;
        }

        boolean succeed() {
            return mSucceed;
        }

        List<ILoadRequest.ILoadRequestCallback<D>> getCallbackList() {
            return mCallbackList;
        }

        void addCallback(ILoadRequest.ILoadRequestCallback<D> callback) {
            mCallbackList.add(callback);
        }

        void setVersion(V version) {
            mVersion = version;
        }

        V getVersion() {
            return mVersion;
        }

        void release() {
            mCallbackList.clear();
        }

        /**
         * Queued callbacks are kept; only release() clears them.
         */
        void reset() {
            mState = -1;
            mSucceed = false;
        }
    }

    /**
     * Compare version.
     *
     * @param data    current data
     * @param version target version.
     * @return 1 means data version greater than target version
     *         0 means data versoin equals target version
     *         -1 means data version less than target version
     */
    protected abstract int compareVersion(@NonNull D data, V version);

    /**
     * Obtain data from memory cache.
     *
     * @param context  context
     * @param name     data name/id
     */
    protected abstract D obtainFromMemory(@NonNull Context context, @NonNull String name);

    /**
     * Cache data to memory.
     *
     * @param context   context
     * @param name      data name/id
     * @param version   data version target version
     * @param url       request data url
     * @param data      cache data.
     */
    protected abstract boolean cacheInMemory(@NonNull Context context,final String name, final V version,
                                             final String url, @NonNull final D data);

    /**
     * Gets url of cache, we can load it from server.
     *
     * @param name  data name/id
     */
    protected abstract String getNetCachedUrl(String name);

    /**
     * Store data into file.
     *
     * @param context  context
     * @param name     data name/id
     * @param version  data version
     * @param url      request url
     * @param data     data
     */
    protected abstract boolean storeInFile(@NonNull Context context, final String name, final V version,
                                           final String url, @NonNull D data);

    /**
     * Load data from file.
     *
     * @param context   context
     * @param name      data name/id
     * @param version   target version
     */
    protected abstract D loadFromFile(@NonNull Context context, @NonNull String name, V version);

    /**
     * Gets {@link IResponseConvert} which can parse data type into Java Type.
     */
    @NonNull
    protected abstract IResponseConvert<D> getParser();

    /**
     * Convert generic {@code Type} to {@link Class}.
     */
    @NonNull
    protected abstract Class<D> getClassType();

    /**
     * Save file path
     * @param name     file cache name
     * @param version  file cache version
     */
    protected abstract String getFileName(String name, V version);
}
