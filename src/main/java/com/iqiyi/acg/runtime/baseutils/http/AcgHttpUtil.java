/*
 * Turns Retrofit calls that return ComicServerBean envelopes into RxJava streams, and builds the
 * common query parameters and signature strings for requests. Each wrapper executes the call
 * synchronously inside create, so the request runs on whatever scheduler the caller subscribes on.
 * Every wrapper checks for HTTP status 200, a non-null body and the body code "A00000" as success,
 * and some also require a non-null data field. Non-200 statuses are mapped by toHttpException, and
 * each ApiException passes through handleApiException, which reacts to code "E00032" on the main
 * thread. The wrappers differ in what they emit and in which failures become errors.
 */
package com.iqiyi.acg.runtime.baseutils.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class AcgHttpUtil {
    private static Context appContext;

    public static void init(Context context) {
        // Only the first context is kept; later calls leave it unchanged.
        if (appContext == null) {
            appContext = context;
        }
    }

    /**
     * Unlike callForData, a non-success code with data present is not an error: the data is
     * emitted paired with the ApiException, and the pair's second value is null on "A00000". A
     * missing data field becomes an ApiNoDataException on "A00000" and an ApiException on any
     * other code.
     */
    public static <T> Observable<Pair<T, ApiException>> callWithResult(Call<ComicServerBean<T>> call) {
        return Observable.create((ObservableEmitter<Pair<T, ApiException>> emitter) -> {
            try {
                Response<ComicServerBean<T>> response = call.execute();
                // execute() blocks, so the subscriber may have disposed in the meantime; nothing
                // is emitted then.
                if (emitter.isDisposed()) {
                    return;
                }
                if (response.code() == 200) {
                    ComicServerBean<T> data = response.body();
                    if (data == null) {
                        Exception e = new Exception("response.body() is null");
                        AcgLog2.warn("AcgHttpUtil", response.toString() + " ==> " + e.toString());
                        throw e;
                    }
                    // Checked before the code, so a failing code with null data ends in an error
                    // here instead of reaching the pair below.
                    if (data.data == null) {
                        if (TextUtils.equals("A00000", data.code)) {
                            Exception e = new ApiNoDataException("response.body().data is null");
                            AcgLog2.warn("AcgHttpUtil", response.toString() + " ==> " + e.toString());
                            throw e;
                        } else {
                            ApiException e = new ApiException(data.code, data.msg, "");
                            AcgLog2.warn("AcgHttpUtil", response.toString() + " ==> " + e.toString());
                            handleApiException(e);
                            throw e;
                        }
                    }
                    ApiException ex = null;
                    if (!TextUtils.equals("A00000", data.code)) {
                        // data.data is known to be non-null at this point, so its text becomes the
                        // exception's third argument.
                        ex = new ApiException(data.code, data.msg, data.data.toString());
                    }
                    // Called with null on success, which handleApiException ignores.
                    handleApiException(ex);
                    emitter.onNext(new Pair<>(data.data, ex));
                    emitter.onComplete();
                } else {
                    // Example: 404 becomes AcgAcgHttpClientException and 503
                    // AcgHttpServerException; a 3xx status gives null and falls back to the
                    // generic exception.
                    AcgHttpException e = AcgHttpUtil.toHttpException(response);
                    if (e == null) {
                        e = new AcgHttpException("unknown http exception");
                    }
                    if (e != null) {
                        AcgLog2.warn("AcgHttpUtil",
                                response.toString() + " ==> " + e.toString());
                        throw e;
                    }
                }
            } catch (Exception e2) {
                // Every failure above, whether thrown here or by execute, lands in this block and
                // goes to onError.
                e2.printStackTrace();
                // In RxJava 2 an onError after disposal would be routed to the global error
                // handler, so it is skipped.
                if (!emitter.isDisposed()) {
                    emitter.onError(e2);
                }
            }
        });
    }

    /**
     * Emits true only when the body code is "A00000", whatever the data field holds; any other
     * code fails with ApiException after handleApiException.
     */
    public static <T> Observable<Boolean> callForResult(Call<ComicServerBean<T>> call) {
        return Observable.create(emitter -> {
            try {
                Response<ComicServerBean<T>> response = call.execute();
                if (emitter.isDisposed()) {
                    return;
                }
                if (response.code() == 200) {
                    ComicServerBean<T> data = response.body();
                    if (data == null) {
                        Exception e = new Exception("response.body() is null");
                        AcgLog2.warn("AcgHttpUtil", response.toString() + " ==> " + e.toString());
                        throw e;
                    }
                    if (!"A00000".equals(data.code)) {
                        ApiException apiException = new ApiException(data.code, data.msg,
                                data.data == null ? "" : data.data.toString());
                        AcgLog2.warn("AcgHttpUtil", response.toString() + " ==> " + apiException.toString());
                        handleApiException(apiException);
                        throw apiException;
                    }
                    emitter.onNext(true);
                    emitter.onComplete();
                } else {
                    AcgHttpException e = AcgHttpUtil.toHttpException(response);
                    if (e == null) {
                        e = new AcgHttpException("unknown http exception");
                    }
                    if (e != null) {
                        AcgLog2.warn("AcgHttpUtil",
                                response.toString() + " ==> " + e.toString());
                        throw e;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * For calls whose body carries no typed data; success means body code "A00000".
     */
    public static Completable callCompletable(Call<ComicServerBean> call) {
        return callWithCode(call, "A00000");
    }

    /** Same as {@link #callForData(Call)}: the body's data, or the error. */
    public static <T> Observable<T> call(Call<ComicServerBean<T>> call) {
        return callForData(call);
    }

    /** Same as {@link #callForData(Call)}. */
    public static <T> Observable<T> handleResponse(Call<ComicServerBean<T>> call) {
        return callForData(call);
    }

    /** Same as {@link #callForData(Call)}. */
    public static <T> Observable<T> toObservable(Call<ComicServerBean<T>> call) {
        return callForData(call);
    }

    /** Same as {@link #callForData(Call)}. */
    public static <T> Observable<T> parseResponse(Call<ComicServerBean<T>> call) {
        return callForData(call);
    }

    /**
     * Emits the body's data once, then completes. The code is checked before the data, so a
     * failing code with null data gives ApiException, while "A00000" with null data gives
     * ApiNoDataException.
     */
    public static <T> Observable<T> callForData(Call<ComicServerBean<T>> call) {
        return Observable.create((ObservableEmitter<T> emitter) -> {
            try {
                Response<ComicServerBean<T>> response = call.execute();
                if (emitter.isDisposed()) {
                    return;
                }
                if (response.code() == 200) {
                    ComicServerBean<T> data = response.body();
                    if (data == null) {
                        Exception e = new Exception("response.body() is null");
                        AcgLog2.warn("AcgHttpUtil", response.toString() + " ==> " + e.toString());
                        throw e;
                    }
                    if (!TextUtils.equals("A00000", data.code)) {
                        ApiException apiException = new ApiException(data.code, data.msg,
                                data.data == null ? "" : data.data.toString());
                        AcgLog2.warn("AcgHttpUtil", response.toString() + " ==> " + apiException.toString());
                        handleApiException(apiException);
                        throw apiException;
                    }
                    if (data.data == null) {
                        Exception e = new ApiNoDataException("response.body().data is null");
                        AcgLog2.warn("AcgHttpUtil", response.toString() + " ==> " + e.toString());
                        throw e;
                    }
                    emitter.onNext(data.data);
                    emitter.onComplete();
                } else {
                    AcgHttpException e = AcgHttpUtil.toHttpException(response);
                    if (e == null) {
                        e = new AcgHttpException("unknown http exception");
                    }
                    if (e != null) {
                        AcgLog2.warn("AcgHttpUtil",
                                response.toString() + " ==> " + e.toString());
                        throw e;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Completes when the body code equals expectCode. There is no try/catch: an IOException from
     * execute leaves the lambda, and Completable.create delivers it to onError.
     */
    public static Completable callWithCode(Call<ComicServerBean> call, String expectCode) {
        return Completable.create(emitter -> {
            Response<ComicServerBean> response = call.execute();
            if (emitter.isDisposed()) {
                return;
            }
            if (response.code() == 200) {
                ComicServerBean data = response.body();
                if (data != null) {
                    if (TextUtils.equals(expectCode, data.code)) {
                        emitter.onComplete();
                    } else {
                        ApiException apiException = new ApiException(data.code, data.msg,
                                data.data == null ? "" : data.data.toString());
                        // A mismatched code goes through handleApiException before onError, as in
                        // the Observable wrappers.
                        handleApiException(apiException);
                        emitter.onError(apiException);
                    }
                } else {
                    emitter.onError(new Exception("response.body() is null"));
                }
            } else {
                AcgHttpException e = AcgHttpUtil.toHttpException(response);
                emitter.onError(e == null ? new AcgHttpException("unknown http exception") : e);
            }
        });
    }


    // 获取服务器时间
    public static long getServerTime() {
        // The offset is read on every call. Example: an offset of 3000 puts the result 3 seconds
        // ahead of the device clock.
        long offset = ApiHelper.timeOffset.get();
        return System.currentTimeMillis() + offset;
    }

    //处理异常结果
    private static void handleApiException(ApiException e) {
        // Null, which the success paths pass, and every other code are ignored.
        if (e != null && TextUtils.equals(e.getErrorCode(), "E00032")) {
            // observeOn moves the toast and the community-info refresh to the main thread, because
            // the wrappers call this from whatever thread executed the request.
            Single.just(true).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            ToastHelper.showToast(AppGlobals.appContext, e.getMessage());
                            UserInfoModule.refreshCommunityInfo((IUserInfoUpdateListenerListener) null);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    /**
     * Maps by the hundreds digit of the status; only 4xx and 5xx produce an exception, and for any
     * other status callers substitute a generic AcgHttpException.
     */
    private static AcgHttpException toHttpException(Response response) {
        String message = response.message();

        switch (response.code() / 100) {
            case 4:
                return new AcgAcgHttpClientException(message);
            case 5:
                return new AcgHttpServerException(message);
            default:
                return null;
        }
    }

    /**
     * A null or empty input is returned unchanged, and a context that is not an Android Context is
     * passed on as null. Any Throwable from getQdsc, errors included, is logged and turned into
     * "".
     */
    public static String decrypt(Object context, String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        try {
            String qdsc = com.velreren.Protect.getQdsc(context instanceof android.content.Context ? (android.content.Context) context : null, path);
            return qdsc;
        } catch (Throwable throwable) {
            AcgLog2.verboseObject(throwable.getMessage());
            return "";
        }
    }

    /** Same as {@link #decrypt(Object, String)}: the request sign the interceptors add. */
    public static String getMD5Key(android.content.Context context, String content) {
        return decrypt(context, content);
    }

    /** Same as {@link #decrypt(Object, String)}, as the signing interceptors call it. */
    public static String buildRequestParams(android.content.Context context, String content) {
        return decrypt(context, content);
    }

    /** Same as {@link #decryptDefault(String)}: the sign the request interceptors add. */
    public static String buildDefaultRequestParams(String content) {
        return decryptDefault(content);
    }

    public static String decryptDefault(String path) {
        // Uses the process-wide AppGlobals.appContext, so callers need no context of their own.
        return decrypt(AppGlobals.appContext, path);
    }

    /** Same as {@link #getCommonParams()}: a new map of the common request params. */
    public static HashMap<String, String> newParams() {
        return getCommonParams();
    }

    /** Same as {@link #getCommonParams()}. */
    public static HashMap<String, String> getDefaultParams() {
        return getCommonParams();
    }

    /**
     * One of several aliases of getCommonParams; each call builds a new map.
     */
    public static HashMap<String, String> createParams() {
        return getCommonParams();
    }

    public static HashMap<String, String> getCommonParams() {
        // A new map on every call, so callers may add request-specific keys without affecting one
        // another.
        HashMap<String, String> commonMap = new HashMap<>();
        // agentVersion, version and appVer all carry the same app version.
        commonMap.put("agentVersion", DeviceInfo.getAppVersion());
        commonMap.put("version", DeviceInfo.getAppVersion());
        commonMap.put("srcPlatform", "23");
        commonMap.put("platform", "YOUR_PLATFORM_ID");
        commonMap.put("appVer", DeviceInfo.getAppVersion());
        commonMap.put("targetX", "app");
        commonMap.put("appChannel", AppInitializer.getExportKey());
        // Taken from getServerTime, so the timestamp follows the server offset rather than the raw
        // device clock.
        commonMap.put("timeStamp", getServerTime() + "");
        commonMap.put("uaModel", Build.MODEL);
        commonMap.put("cvip", UserInfoModule.getCVip());

        // qiyiId and qyid carry the same value.
        commonMap.put("qiyiId", DeviceIds.getChannel(AppGlobals.appContext));
        commonMap.put("qyid", DeviceIds.getChannel(AppGlobals.appContext));
        commonMap.put("dfp", DeviceInfo.getDfp());
        commonMap.put("iqid", DeviceInfo.getIqid(AppGlobals.appContext));
        commonMap.put("oaid", DeviceInfo.getOaid(AppGlobals.appContext));
        commonMap.put("os", Build.VERSION.RELEASE);
        commonMap.put("brand", Build.BRAND);
        commonMap.put("enableRec", "" + DeviceInfo.getRecommendEnabled());
        // The identity fields are added only for a logged-in user; otherwise the keys are absent
        // rather than empty.
        if (UserInfoModule.isLogin()) {
            commonMap.put("userId", UserInfoModule.getUserId());
            commonMap.put("authCookie", UserInfoModule.getAuthCookie());
        }
        String model = Build.MODEL;
        // Skipped when the model is empty; spaces become dashes, so "AB 12" is sent as "AB-12".
        if (!TextUtils.isEmpty(model)) {
            commonMap.put("cellphoneModel", model.replace(" ", "-"));
        }
        commonMap.put("lang", "zh_cn");
        commonMap.put("app_lm", "cn");

        return commonMap;
    }

}
