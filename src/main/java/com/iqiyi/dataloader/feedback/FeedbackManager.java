/*
 * Submits user feedback as one multipart form upload through a lazily created singleton.
 * submitFeedback first merges three log-file loads, collecting each emitted file and recording any
 * load error message in shared fields. When that stream ends, whether it succeeded or failed,
 * uploadFeedback reads the net log content, builds the form and posts it through FeedbackService.
 * Two Disposable fields act as busy guards, so a new submission or upload is ignored while one is
 * still active. The FeedbackCallback is invoked only from the upload's error handler, where an
 * ApiException with code "20001" counts as success.
 */
package com.iqiyi.dataloader.feedback;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.log.AcgLog;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.FeedbackService;
import com.iqiyi.dataloader.beans.FeedbackBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class FeedbackManager {

    /**
     * Created on first use by getInstance and shared afterwards.
     */
    private static FeedbackManager instance;
    /**
     * Built once in the constructor and reused for every upload.
     */
    private FeedbackService apiService;
    /**
     * Set when the merged log load subscribes. While it is not disposed, submitFeedback returns at
     * once without invoking the callback.
     */
    private Disposable logSubscription;
    /**
     * Busy guard for the upload stage, set and cleared the same way as logSubscription.
     */
    private Disposable uploadSubscription;

    /**
     * These start empty so that feedbackLog never contains "null". They are cleared at the start of
     * each submission and only overwritten on a load error in that submission.
     */
    private String deviceLogError = "";
    private String crashLogError = "";
    private String runLogError = "";

    /**
     * Wraps the net log file source and moves delivery to the io scheduler. doOnError only records
     * the message; the error still reaches the merge in submitFeedback.
     */
    private Observable<File> loadDeviceLogs() {
        return AcgLog2.getNetLogFile().observeOn(Schedulers.io()).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                deviceLogError = throwable.getMessage();
            }
        });
    }

    /**
     * Same pattern as loadDeviceLogs, for the video log file, recording into crashLogError.
     */
    private Observable<File> loadCrashLogs() {
        return AcgLog2.getVideoLogFile().observeOn(Schedulers.io()).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                crashLogError = throwable.getMessage();

            }
        });
    }

    /**
     * Same pattern again, for the track log file, recording into runLogError.
     */
    private Observable<File> loadAppLogs() {
        return AcgLog2.getTrackLogFile().observeOn(Schedulers.io()).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                runLogError = throwable.getMessage();
            }
        });
    }

    /**
     * Private, so the only way to get an instance is getInstance. The HttpConfig values are passed
     * to the factory unchanged.
     */
    private FeedbackManager() {
        String pid = PlayerConfigHelper.getPlayerPid();
        HttpConfig httpConfig = new HttpConfig(null, 300L, 60L, 60L);
        apiService = AcgApiFactory.createApiWithConfig(FeedbackService.class, pid, httpConfig);
    }

    public static FeedbackManager getInstance() {
        // Double-checked creation. The lock object is AcgLog.class, so any other code locking that
        // class contends with this.
        if (instance == null) {
            synchronized (AcgLog.class) {
                if (instance == null) {
                    instance = new FeedbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * type must not be null, because the log observer calls type.equals on it in both of its
     * terminal callbacks.
     */
    public void submitFeedback(final String type, final String subType, final String content, final String phone,
                               final FeedbackCallback callback) {
        if (RxUtils.isNotDisposed(logSubscription)) {
            return;
        }
        // Clears the previous submission's messages so they are not reported again in feedbackLog.
        deviceLogError = "";
        crashLogError = "";
        runLogError = "";

        final List<File> logFileList = new ArrayList<>();
        // mergeDelayError subscribes to all three sources and holds back any error until the
        // others finish. For example, if the video log fails, the net and track files are still
        // added, and then onError fires once and uploads those two files.
        Observable.mergeDelayError(loadDeviceLogs(), loadCrashLogs(), loadAppLogs()).subscribe(new Observer<File>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Storing the disposable here is what makes the guard at the top of submitFeedback
                // work.
                logSubscription = d;
            }

            @Override
            public void onNext(File file) {
                logFileList.add(file);
            }

            @Override
            public void onError(Throwable e) {
                //建议&咨询类反馈不上传日志文件
                if (type.equals("建议&咨询")) {
                    logFileList.clear();
                }
                // A failed log load never blocks the feedback itself; the upload goes ahead with
                // whatever files arrived.
                uploadFeedback(logFileList, type, subType, content, phone, callback);
                // Disposing marks the load as finished, so the next submitFeedback call passes the
                // guard.
                RxUtils.dispose(logSubscription);
            }

            @Override
            public void onComplete() {
                //建议&咨询类反馈不上传日志文件
                if (type.equals("建议&咨询")) {
                    logFileList.clear();
                }
                uploadFeedback(logFileList, type, subType, content, phone, callback);
                RxUtils.dispose(logSubscription);
            }
        });
    }

    /**
     * Produces semicolon-separated "key= value" pairs, for example "...;SDK Version= 30;System
     * Version= 11", with the app version first.
     */
    private String buildDeviceInfo() {
        String phoneBrand = android.os.Build.BRAND;
        String phoneModel = android.os.Build.MODEL;
        String sdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
        String sysVersion = android.os.Build.VERSION.RELEASE;
        String apkVersion = DeviceInfo.getAppVersion();

        StringBuilder b = new StringBuilder();
        b.append("QiYi_Version").append("= ").append(apkVersion);
        // 手机品牌
        b.append(";").append("Phone_Brand").append("= ").append(phoneBrand);
        // 手机型号
        b.append(";").append("Phone Model").append("= ").append(phoneModel);
        // SDK版本
        b.append(";").append("SDK Version").append("= ").append(sdkVersion);
        // 系统版本
        b.append(";").append("System Version").append("= ").append(sysVersion);
        return b.toString();
    }

    private void uploadFeedback(final List<File> logFileList, final String type, final String subType,
                                final String content, final String phone, final FeedbackCallback callback) {
        // A second upload is ignored while one is still active, even if it comes from a later
        // submission.
        if (RxUtils.isNotDisposed(uploadSubscription)) {
            return;
        }
        // One request is built for each net log string emitted, and the netLogContent is appended
        // to the end of feedbackLog.
        Observable<FeedbackBean> feedbackBeanObservable =
                AcgLog2.getNetLogObservable().flatMap(new Function<String, ObservableSource<FeedbackBean>>() {
                    @Override
                    public ObservableSource<FeedbackBean> apply(String netLogContent) throws Exception {
                        MultipartBody.Builder builder =
                                new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("entranceId",
                                        "acgn_suggest_Android_new").addFormDataPart(
                                        "authCookie", UserInfoModule.getAuthCookie()).addFormDataPart(
                                        "productVersion", "5.5.5")
                                        .addFormDataPart("content", content);
                        // The phone part is omitted when phone is null or empty.
                        if (!TextUtils.isEmpty(phone)) {
                            builder.addFormDataPart("phone", phone);
                        }
                        builder.addFormDataPart("deviceInfo", buildDeviceInfo());

                        //构造{problems:[type=？,subType=?]} 参数
                        RequestBody body =
                                RequestBody.create(MediaType.parse("application/json"), "[" + " {" + "\"type\":" + JSONObject.quote(type) + "," + "\"subType\":" + JSONObject.quote(subType) + "}" + "]");
                        // problems is added with its own Content-Disposition header so it can
                        // carry an application/json body such as [ {"type":"A","subType":"B"}].
                        // JSONObject.quote escapes quotes and backslashes inside type and subType.
                        Headers headers = Headers.of("Content-Disposition", "form-data; name=\"problems\"");
                        builder.addPart(headers, body);

                        //上传日志文件
                        StringBuilder logs = new StringBuilder();
                        // Each non-null file becomes a "files" part under its file name, and its
                        // path is noted in logs. A null or empty list records a single "empty"
                        // line instead.
                        if (logFileList != null && logFileList.size() > 0) {
                            for (int i = 0; i < logFileList.size(); i++) {
                                File logFile = logFileList.get(i);
                                if (logFile != null) {
                                    body =
                                            RequestBody.create(MediaType.parse("multipart/form-data"), logFile);
                                    builder.addFormDataPart("files", logFile.getName(), body);
                                    logs.append("upload log file : ");
                                    logs.append(logFile.toString()).append("\n");
                                }
                            }
                        } else {
                            logs.append("upload log file is empty").append("\n");
                        }
                        logs.append("\n");

                        //上传一些设备日志信息
                        builder.addFormDataPart("feedbackLog",
                                UserInfoModule.getUserInfoText() + "\n\n" + deviceLogError + "\n" + crashLogError + "\n" + runLogError + "\n" + logs.toString() + netLogContent);
                        // feedbackLog, added just above, joins the user info, the three load error
                        // messages (empty when that source succeeded), the file notes and
                        // netLogContent, separated by newlines.
                        MultipartBody multipartBody = builder.build();

                        // The submission call's result becomes the inner stream of flatMap, so its
                        // errors reach the onError handler below.
                        return AcgHttpUtil.callForData(apiService.submitFeedback(multipartBody));
                    }
                });
        feedbackBeanObservable.compose(RxTransformers.<FeedbackBean>asyncTransformer())
                .subscribe(new Observer<FeedbackBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so the guard at the top of uploadFeedback can see that an upload
                        // is active.
                        uploadSubscription = d;
                    }

                    @Override
                    public void onNext(FeedbackBean s) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Released first, so a callback that starts another submission is not
                        // blocked by this upload.
                        RxUtils.dispose(uploadSubscription);
                        if (e instanceof ApiException) {
                            ApiException ae = (ApiException) e;
                            // An ApiException with error code "20001" is treated as success: all
                            // logs are flushed and onSuccess is called.
                            if (ae.getErrorCode().equals("20001")) {
                                if (ae.getExtraJsonData() != null) {
                                    JsonUtils.optString(ae.getExtraJsonData(), "feedbackId", "");
                                }
                                AcgLog2.flushAll();
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                return;
                            }
                        }
                        // Any other error, including a non-API exception, reports failure.
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Normal completion only releases the guard; no callback method is invoked
                        // on this path.
                        RxUtils.dispose(uploadSubscription);
                    }
                });
    }

    /**
     * Receives the result of a submission; both methods are called from the upload's error
     * handler.
     */
    public interface FeedbackCallback {
        void onSuccess();

        void onFailed();
    }
}
