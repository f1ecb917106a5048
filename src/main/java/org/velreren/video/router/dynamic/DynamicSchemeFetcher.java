/*
 * Keeps the app's dynamic route table in step with a remote patch feed and registers its schemes
 * with ActivityRouter. fetch reads the stored JSON on the main thread, or a bundled assets file
 * when nothing is stored, and then queries the patch endpoint. If the first patch's version equals
 * the stored version, the stored JSON is reused. Otherwise the patch's download URL is fetched,
 * checked for a version and written back to storage. Failures along the chain fall back to the
 * stored JSON, a null result is reported as an error, and fetchRemoteData runs only the network
 * step with no stored copy.
 */
package org.velreren.video.router.dynamic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.velreren.baselib.utils.device.DeviceInfoUtils;
import com.velreren.baselib.utils.app.AppVersionUtils;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.NetResponseListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.router.router.ActivityRouter;

/**
 * 动态Scheme拉取&注册
 *
 */
public class DynamicSchemeFetcher extends AbsDynamicRouter {
    private static final String TAG = "DynamicSchemeFetcher";
    private static final String PLATFORM_ID = "10";
    private static final String TYPE = "CNT";
    private static final String CDN_TEST = "10.10.130.33";
    private static final String CDN_ONLINE = "cdn.video-data.example";
    private static final String URL_TEST = "http://203.0.113.10/fusion/3.0/hotfix/common";
    private static final String URL_ONLINE = "https://api.video-data.example/fusion/3.0/hotfix/common";
    private static final boolean TEST_ENV_ENABLED = false;

    /**
     * Storage key shared by readCache and updateCache. Its value is a full downloaded scheme JSON,
     * with a top-level "version" and a "schemes" array.
     */
    private static final String SP_KEY_DYNAMIC_SCHEME_CACHE = "key_dynamic_scheme_cache";


    /**
     * These request parameters are read once when the fetcher is built and reused for every
     * request.
     */
    private final String mAppVersion;
    private final String mQyid;
    private final String mAppChannelKey;
    private final SPBigStringFileFactory mSPBigStringFileFactory;

    /**
     * A builder helper class to construct an {@code DynamicSchemeFetcher}.
     */
    public static class Builder {
        private Context mContext;

        /**
         * The constructor reads the version name and the storage instance from this context, so it
         * must be set before build.
         */
        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public DynamicSchemeFetcher build() {
            return new DynamicSchemeFetcher(this);
        }
    }

    private DynamicSchemeFetcher(Builder builder) {
        mAppVersion = AppVersionUtils.getVersionName(builder.mContext);
        mQyid = QyContext.getQiyiId();
        mAppChannelKey = QyContext.getAppChannelKey();
        mSPBigStringFileFactory = SPBigStringFileFactory.getInstance(builder.mContext);
    }

    public void fetch() {
        fetch(null);
    }

    @Override
    public void fetch(@Nullable final DynamicSchemeCallback<Void> callback) {
        // Substituting the default callback lets the result handler below call it without null
        // checks.
        final DynamicSchemeCallback<Void> resolvedCallback = callback == null ? DynamicSchemeCallback.DEFAULT : callback;
        validateCache(new OnResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                if (result != null) {
                    // Only the "schemes" array of the chosen JSON is registered; if that array is
                    // missing, the parser receives null.
                    registerToActivityRouter(result.optJSONArray("schemes"));
                    resolvedCallback.onSuccess(null);
                } else {
                    resolvedCallback.onError();
                }
            }
        });
    }

    @Override
    public void fetchRemoteData(@Nullable final DynamicSchemeCallback<Void> callback) {
        // Passing null as the stored copy makes isValid return false, so this path always
        // downloads. On success it overwrites the stored JSON but leaves the router's current
        // routes untouched.
        updateDynamicSchemes(null, new OnResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                if (callback != null) {
                    if (result != null) {
                        callback.onSuccess(null);
                    } else {
                        callback.onError();
                    }
                }
            }
        });
    }

    private void sendRequest(@NonNull final DynamicSchemeCallback<JSONObject> callback) {
        DebugLog.d(TAG, "request dynamic scheme patches info...");
        // Asks the patch endpoint which scheme patch applies to this app version, device model and
        // OS version, plus the qyid and app_k values. The response carries a "patches" array, not
        // the schemes themselves.
        new HttpRequest.Builder<JSONObject>()
                .url(URL_ONLINE)
                .addParam("type", TYPE)
                .addParam("platform_id", PLATFORM_ID)
                .addParam("app_v", mAppVersion)
                .addParam("dev_ua", DeviceInfoUtils.getMobileModel())
                .addParam("dev_os", DeviceInfoUtils.getOsVersion())
                .addParam("qyid", mQyid)
                .addParam("app_k", mAppChannelKey)
                .parser(JSONObject.class)
                .build()
                .sendRequest(new NetResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        // A null body still goes to onSuccess, and isValid then treats it as a
                        // mismatch.
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        DebugLog.e(TAG, "request dynamic scheme failed, error=", e);
                        ExceptionUtils.printStackTrace(e);
                        callback.onError();
                    }
                });
    }

    /**
     * 下载Scheme
     *
     * @param url        下载地址
     * @param callback   回调
     */
    private void downloadScheme(@NonNull String url, final DynamicSchemeCallback<JSONObject> callback) {
        new HttpRequest.Builder<JSONObject>()
                .url(url)
                .parser(JSONObject.class)
                .build()
                .sendRequest(new NetResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        // A downloaded body without a non-empty "version" is rejected and never
                        // stored, because later runs of isValid compare against that field.
                        if (data == null || TextUtils.isEmpty(data.optString("version"))) {
                            DebugLog.e(TAG, "download dynamic scheme failed, resp=", data);
                            if (callback != null) {
                                callback.onError();
                            }
                            return;
                        }

                        // The body is stored before the callback so that a later fetch can reuse
                        // it; the callback is invoked right after the write is requested.
                        updateCache(data.toString());

                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        DebugLog.e(TAG, "download dynamic scheme failed, error=", e.getMessage());
                        ExceptionUtils.printStackTrace(e);

                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }

    private void registerToActivityRouter(JSONArray schemes) {
        List<DynamicConfig> configs = DynamicConfigParser.parse(schemes);
        ActivityRouter.getInstance().initDynamicRoutes(configs);
        DebugLog.d(TAG, "register to ActivityRouter, configs=", configs);
    }

    private String getSchemeDownloadUrl(JSONObject data) {
        if (data != null) {
            JSONArray array = data.optJSONArray("patches");
            if (array != null) {
                // Only the first patch is considered. Returns null when there is no data, array or
                // first item, and an empty string when that item lacks "download".
                JSONObject item = array.optJSONObject(0);
                if (item != null) {
                    return item.optString("download");
                }
            }
        }
        return null;
    }

    /**
     * True only when both objects exist and the first patch's "version" equals the stored
     * "version". For example, patches[0].version "12" against a stored version "12" reuses the
     * cache. A missing patch version gives null, which never equals the empty string that
     * optString returns for a missing stored field.
     */
    private boolean isValid(JSONObject newData, JSONObject cachedData) {
        if (newData == null || cachedData == null) {
            return false;
        }

        String newVersion = null;
        JSONArray array = newData.optJSONArray("patches");
        if (array != null) {
            JSONObject item = array.optJSONObject(0);
            if (item != null) {
                newVersion = item.optString("version");
            }
        }
        return TextUtils.equals(newVersion, cachedData.optString("version"));
    }

    private void updateDynamicSchemes(final JSONObject cachedObj, @NonNull final OnResultCallback<JSONObject> callback) {
        sendRequest(new DynamicSchemeCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject newData) {
                // A matching version skips the download entirely.
                if (isValid(newData, cachedObj)) {
                    DebugLog.d(TAG, "load cached schemes...");
                    callback.onResult(cachedObj);
                } else {
                    String url = getSchemeDownloadUrl(newData);
                    DebugLog.d(TAG, "invalid cached data, start download patch url=", url, "");
                    downloadScheme(url, new DynamicSchemeCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            callback.onResult(result);
                        }

                        @Override
                        public void onError() {
                            // A failed download keeps the previous stored copy, which is null when
                            // nothing parseable was stored.
                            callback.onResult(cachedObj);
                        }
                    });
                }
            }

            @Override
            public void onError() {
                DebugLog.e(TAG, "request failed, have to load cached schemes...");
                // With no stored copy this yields null, which fetch reports as an error.
                callback.onResult(cachedObj);
            }
        });
    }

    private void validateCache(@NonNull final OnResultCallback<JSONObject> callback) {
        readCache(new OnResultCallback<String>() {
            @Override
            public void onResult(String result) {
                DebugLog.d(TAG, "read local cached schemes = ", result);
                try {
                    // Bundled assets content goes through the same parse. If the parse fails, the
                    // network step runs with no stored copy.
                    JSONObject cachedObj = new JSONObject(result);
                    updateDynamicSchemes(cachedObj, callback);
                } catch (JSONException e) {
                    DebugLog.e(TAG, "read Json object failed, error=", e);
                    ExceptionUtils.printStackTrace(e);
                    updateDynamicSchemes(null, callback);
                }
            }
        });
    }

    /**
     * read cache data
     *
     * @param callback call back
     */
    private void readCache(@NonNull final OnResultCallback<String> callback) {
        // Both branches post to the main looper, so the callback runs on the main thread whatever
        // thread the storage listener uses.
        final Handler handler = new Handler(Looper.getMainLooper());
        mSPBigStringFileFactory.getKeyAsyncWithCallBack(SP_KEY_DYNAMIC_SCHEME_CACHE, "", false, new SPBigStringFileFactory.ISPStringFileListener() {
            @Override
            public void onLoaderKey(String key, final String value) {
                // An empty value, which is also the default passed above, means nothing has been
                // saved yet.
                if (TextUtils.isEmpty(value)) {
                    // no cached data, load the bundled schemes from assets
                    final String schemes = FileUtils.readAssetsFile(QyContext.getAppContext(), "router/schemes.json");
                    // The assets file is read on the listener's thread before the post; only the
                    // callback moves to the main thread.
                    DebugLog.d(TAG, "try to read from Assets, schemes=", schemes);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(schemes);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(value);
                        }
                    });
                }
            }

            @Override
            public void onAddKey(String key, Boolean isSuccess) {
            }

            @Override
            public void onRemoveKey(String key, Boolean isSuccess) {
            }
        });
    }

    /**
     * update cache data
     *
     * @param content the new content
     */
    private void updateCache(String content) {
        mSPBigStringFileFactory.addKeyAsync(SP_KEY_DYNAMIC_SCHEME_CACHE, content);
    }

    /**
     * A single-result callback used through the fetch chain; a null JSONObject result means no
     * usable schemes were found.
     */
    private interface OnResultCallback<T> {
        void onResult(T result);
    }

}
