/*
 * Exposes a React Native native module, registered to JavaScript as "HRNCommon", that answers
 * questions about the app, device, settings, privacy and notification state, sends pingbacks,
 * drives skins and uploads, and saves images into the gallery. Most methods read a value from a
 * shared helper or the PluginSettings store and hand it back through a Callback or Promise; others
 * pass work to other components through March requests. Saving an image runs saveImageToAlbum,
 * then checkPermission, then download, which copies or fetches the image into the cache directory
 * and then inserts it into the gallery before the promise is settled. The constructor registers
 * the module with the default EventBus, and onMessageEvent then settles the promise stored by
 * getImageUrl and re-reports notification state to the last stored callback.
 */
package com.iqiyi.acg.rn.core.modules.commonModule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.utils.NotificationUtils;
import com.iqiyi.acg.componentmodel.ad.TagRepository;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.PermissionRequest2;
import com.iqiyi.acg.permission.callback.PermissionCallback;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.acg.rn.biz.utils.HrnPingbackUtils;
import com.iqiyi.acg.rn.biz.utils.HrnRnUtil;
import com.iqiyi.acg.rn.biz.utils.HrnSettingUtils;
import com.iqiyi.acg.rn.biz.utils.PrivacySettingUtil;
import com.iqiyi.acg.rn.common.HrnSettingEvent;
import com.iqiyi.acg.rn.upgrade.AcgUpdateManager;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.RxPermissions;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.skin.SkinChangeListener;
import com.iqiyi.acg.runtime.skin.SkinInfoBean;
import com.iqiyi.acg.runtime.skin.SkinManager;
import com.iqiyi.acg.runtime.upload.AcgUploadHelper;
import com.iqiyi.commonwidget.photoview.utils.ImageMediaScanner;
import com.iqiyi.dataloader.utils.CMSResDownLoadManager;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonModule extends ReactContextBaseJavaModule {
    private static final String TAG = CommonModule.class.getSimpleName();
    /**
     * Context given at construction; used for the current activity, the application context and
     * the settings store.
     */
    ReactApplicationContext mReactContext;
    /**
     * Shared HTTP client from the API factory; download uses it for synchronous fetches of
     * non-file URLs.
     */
    private final OkHttpClient mClient = AcgApiFactory.getDefaultClient();
    /**
     * Promise from the latest getImageUrl call; onMessageEvent resolves it when the picker result
     * arrives as event code 46, and a newer call replaces an older one that has not been resolved
     * yet.
     */
    private Promise mGetImagePromise;

    /**
     * Last callback given to changeNotificationState or getNotificationState; reused when event
     * code 55 arrives so JavaScript gets the refreshed state.
     */
    private Callback pushCallback;

    @Override
    public String getName() {
        // Name under which JavaScript looks up this module in NativeModules.
        return "HRNCommon";
    }


    public CommonModule(ReactApplicationContext appContext) {
        super(appContext);
        this.mReactContext = appContext;
        // Without this registration onMessageEvent would never receive events, so getImageUrl's
        // promise would never be resolved.
        EventBus.getDefault().register(this);
    }

    /**
     * Turns each byte into exactly two lowercase hex digits, so a 16-byte MD5 digest gives 32
     * characters; an empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            // Java bytes are signed, so a byte of -1 becomes 255 here and prints as "ff" rather
            // than the eight-digit form toHexString gives for a negative int.
            if (digital < 0) {
                digital += 256;
            }
            // Pads small values: the byte 10 becomes "0a", keeping every byte at two characters.
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    @ReactMethod
    public void md5Hex(String params, Callback callback) {
        String res = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] byteRes = digest.digest(params.getBytes("UTF-8"));
            res = bytesToHex(byteRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (res != null && res.length() > 0) {
            if (callback != null) {
                callback.invoke("", res);
            }
        }
    }

    @ReactMethod
    public void getAppChannel(Callback success) {
        if (success != null) {
            // Follows the callback pattern used across this module: first argument is the error
            // slot, here null, second is the value.
            success.invoke(null, AppInitializer.getExportKey());
        }
    }

    @ReactMethod
    public void getPrivacy(Callback success) {
        boolean cameraPrivacy = PrivacySettingUtil.hasCameraPrivacy(AppGlobals.appContext);
        boolean albumPrivacy = PrivacySettingUtil.hasAlbumPrivacy(AppGlobals.appContext);
        boolean microphonePrivacy = PrivacySettingUtil.hasMicrophonePrivacy(AppGlobals.appContext);
        boolean locationPrivacy = PrivacySettingUtil.hasLocationPrivacy(AppGlobals.appContext);

        if (success != null) {
            success.invoke(cameraPrivacy, albumPrivacy, microphonePrivacy, locationPrivacy);
        }
    }

    @ReactMethod
    public void getAppVersion(Callback success) {
        if (success != null) {
            success.invoke(null, DeviceInfo.getAppVersion());
        }
    }

    @ReactMethod
    public void getQypid(Callback success) {

    }

    @ReactMethod
    public void getQYID(Callback success) {
        if (success != null) {
            success.invoke(null, HrnComicUtils.getQiyiId(getCurrentActivity()));
        }
    }

    @ReactMethod
    public void getUserAgent(Callback success) {
        if (success != null) {
            // A throwaway WebView built on the application context supplies the default user agent
            // string; it is not kept after the call.
            WebView webview = new WebView(mReactContext.getApplicationContext());

            success.invoke(null, webview.getSettings().getUserAgentString());
        }
    }

    /**
     * 返回RN对应的版本号
     */
    @ReactMethod
    public void getRNBundleVersion(Callback success) {

        // Bundle versions keyed by name are converted to a WritableMap before crossing the bridge.
        HashMap<String, Long> version = HrnComicUtils.getLocalBundleVersion(AppGlobals.appContext);
        if (success != null) {
            success.invoke(null, HrnRnUtil.obj2WritableMap(version));
        }
    }

    /**
     * 返回RN的热修复时间
     */
    @ReactMethod
    public void getRNHotPatchTime(Callback success) {
        HashMap<String, Object> map = new HashMap<>();
        // Three stored long values are read under the same keys that name them in the returned
        // map.
        Object mineMessage = PluginSettings.getInstance(AppGlobals.appContext).getLong(
                "mine_message");
        Object rnOperate = PluginSettings.getInstance(AppGlobals.appContext).getLong(
                "rn_operate");
        Object pureComic = PluginSettings.getInstance(AppGlobals.appContext).getLong(
                "pure_comic");

        map.put("mine_message", mineMessage);
        map.put("rn_operate", rnOperate);
        map.put("pure_comic", pureComic);

        if (success != null) {
            success.invoke(null, HrnRnUtil.obj2WritableMap(map));
        }
    }

    /**
     * 打点
     */
    @ReactMethod
    public void actionPingback(String currentPage, String blockName, String currentEvent , String customColumns, String StrategyId, String channelId, String tvId) {
        // The extra page pingback is sent only for the channels and pages accepted by
        // checkPingBack2, while the behavior pingback below goes out on every call.
        if (checkPingBack2(channelId, currentPage)) {
            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
            builder.setRpage(currentPage);
            builder.setChannelId(channelId);
            builder.send();
        }
        HrnPingbackUtils.sendBehaviorPingback(channelId, currentPage, blockName, currentEvent, customColumns, null, mReactContext.getApplicationContext());
    }

    @ReactMethod
    public void userCenter(String uid) {

        Bundle bundle = new Bundle();
        // The personal center route reads the target user from the "user_id" extra.
        bundle.putString("user_id", uid);
        Router.route(AppGlobals.appContext, "personal_center", bundle);
    }

    @ReactMethod
    public void getPlaySetParams(Callback callback) {
        // When nothing is stored, the network type falls back to 1 and autoplay to true; the
        // callback receives (netType, isAutoPlay) with no error slot.
        int defaultNetType = 1;
        int netType;
        boolean isAutoPlay;
        // Reads the key written by savePlaySetNetType.
        netType = PluginSettings.getInstance(mReactContext).getIntOrDefault("KEY_PLAYSET_NETTYPE",
                defaultNetType);
        isAutoPlay = PluginSettings.getInstance(mReactContext).getBoolean("KEY_PLAYSET_AUTOPLAY",
                true);
        if (callback != null) {
            callback.invoke(netType, isAutoPlay);
        }
    }

    @ReactMethod
    public void getConfigInfo(Callback success) {
        if (success == null) {
            // Returning early skips the synchronous March query entirely when nobody would receive
            // its result.
            return;
        }

        // Synchronous query to another component; the result is cast to ConfigInfo and may be
        // null.
        ConfigInfo config = (ConfigInfo) March.newRequest("AcgAppComponent", AppGlobals.appContext, "QUERY_CONFIG_INFO")
                .build().executeAndGet();
        // Only showAuthPage is serialized, so JavaScript receives a string such as
        // {"showAuthPage":true}, or an empty string when no config came back.
        if (config != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("showAuthPage", config.showAuthPage);
            } catch (JSONException e) {
            }
            success.invoke(null, jsonObject.toString());
        } else {
            success.invoke(null, "");
        }
    }

    @ReactMethod
    public void savePlaySetNetType(int NetType) {
        // Stored under the key getPlaySetParams reads back.
        PluginSettings.getInstance(mReactContext).putInt2(
                "KEY_PLAYSET_NETTYPE",
                NetType);
    }

    /**
     * 保存是否自动播放
     *
     * @param isAutoPlay 是否自动播放
     */
    @ReactMethod
    public void savePlaySetAutoPlay(boolean isAutoPlay) {
        // Stored under the key getPlaySetParams reads back, defaulting to true there when never
        // saved.
        PluginSettings.getInstance(mReactContext).putBoolean2(
                "KEY_PLAYSET_AUTOPLAY",
                isAutoPlay);
    }


    /**
     * Blocking synchronous method, so JavaScript gets the boolean as a direct return value; it is
     * true when the flag has never been stored.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean getNetState() {
        boolean isRelease = PluginSettings.getInstance(AppGlobals.appContext).getBoolean("release_environment", true);
        return isRelease;
    }

    @ReactMethod
    public void getLocalTimeSecondStamp(Callback success) {
        // 把手机时间加上网络校对后的时间差
        long rankTimeDelta = ApiHelper.timeOffset.get();
        // The value is in milliseconds: with a device clock of 1000 and an offset of 250 the
        // callback receives the string "1250", as its only argument.
        long stampSec = System.currentTimeMillis() + rankTimeDelta;

        if (success != null) {
            success.invoke(stampSec + "");
        }

    }

    @ReactMethod
    public void getEnableRecStatus(Callback success) {
        // Only a stored value of exactly 1 counts as enabled.
        boolean status = DeviceInfo.getRecommendEnabled() == 1;
        if (success != null) {
            success.invoke(null, status);
        }
    }

    @ReactMethod
    public void changeEnableRecStatus(boolean enable, Callback success) {
        // Passing true stores 0 and reports false, passing false stores 1 and reports true; in
        // both cases the reported value matches what getEnableRecStatus reads afterwards, since it
        // maps only 1 to true.
        DeviceInfo.setRecommendEnabled(enable ? 0 : 1);
        if (success != null) {
            success.invoke(null, !enable);
        }
    }

    @ReactMethod
    public void getPicturePermission(final Promise promise) {
        Activity act = getCurrentActivity();
        // With no foreground activity the method returns and the promise is left unsettled.
        if (act == null) {
            return;
        }

        // The permission check and request run on the UI thread of the current activity.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resolves true when already granted or granted now, and false with a toast when
                // denied; this method never rejects.
                if (!AcgPermission.hasPicturePermission(getCurrentActivity())) {
                    PermissionRequest2 request = AcgPermission.with(getCurrentActivity());
                    request.requestPicture();
                    request.request(new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            promise.resolve(true);
                        }

                        @Override
                        public void onDenied(@NonNull List<String> deniedPermissions) {
                            ToastHelper.showToast(getCurrentActivity(), "请到设置-应用-权限中开启存储权限");
                            promise.resolve(false);
                        }
                    });
                } else {
                    promise.resolve(true);
                }
            }
        });
    }

    @ReactMethod
    public void getImageUrl(int maxSelection, final Promise promise) {

        // The picker answers asynchronously through an EventBus ValueHolder with code 46, which
        // onMessageEvent turns into the resolution of this stored promise.
        mGetImagePromise = promise;
        // The picker starts with zero selected items and a limit of maxSelection, together with
        // fixed pingback and camera-mode extras.
        March.newRequest("ImagePickerComponent",
                mReactContext.getCurrentActivity(), "action_append")
                .extra("numberOfSelected", 0)
                .extra("maxSelection", maxSelection)
                .extra("extra_is_append_pic", true)
                .extra("extra_pingback_rpage", "mkfeed")
                .extra("extra_pingback_block", "2700101")
                .extra("extra_pingback_rseat_prefix", "mkfeed_")
                .extra("key_camera_mode", 2)
                .extra("key_route_page", 1)
                .build().run();

    }

    /**
     * 下载文件
     *
     * @param url 以file:///开头时复制本地文件，否则从网络下载
     */
    private void download(String url, final Promise promise) {
        // Two-stage pipeline: this first observable produces a cache-directory copy of the image,
        // and the flatMap stage below puts it into the gallery.
        Observable.<File>create(emitter -> {
            boolean result;
            File file;
            if (!TextUtils.isEmpty(url) && url.startsWith("file:///")) {
                AcgLog2.verbose(TAG, "download file: " + url);
                String originalFilePath = url.replaceFirst("file:///" , "");
                AcgLog2.verbose(TAG, "download original file: " + originalFilePath);
                file = copyFile(originalFilePath);
                result = file != null && file.exists();

                if (result) {
                    AcgLog2.verbose(TAG, "download file succeed: " + file.getAbsolutePath());
                } else {
                    AcgLog2.warn(TAG, "download file failed");
                }
            } else {
                // Synchronous OkHttp call on the thread that subscribes to this observable; the
                // request is tagged with its own URL.
                Request request = new Request.Builder().url(url).tag(url).build();
                Response response = mClient.newCall(request).execute();
                // Only a successful HTTP status leads to writing the body; writeToFile may still
                // return null or a deleted file, which the exists check catches.
                result = response != null &&
                        response.isSuccessful();

                file = null;

                if (result) {
                    file = writeToFile(response, url);
                    result = file != null && file.exists();
                }
            }

            // The file is emitted only on success and then the stream completes; any failure ends
            // in a generic error that the final observer turns into a rejection.
            if (result) {
                if (!emitter.isDisposed()) {
                    try {
                        emitter.onNext(file);
                    } catch (Exception e) {
                        AcgLog2.logThrowable(e);
                    }
                }
            }

            if (result) {
                emitter.onComplete();
            } else {
                if (!emitter.isDisposed()) {
                    try {
                        emitter.onError(new Exception("fail"));
                    } catch (Exception e) {
                        AcgLog2.logThrowable(e);
                    }
                }
            }
        }).flatMap(file -> Observable.create(new
                ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws
                            Exception {

                        boolean result = false;

                        // GIFs skip MediaStore.insertImage and are copied byte for byte into the
                        // public Pictures directory, then scanned with the image/gif type.
                        if (file.getAbsolutePath().endsWith(".gif")) {
                            String sdPath;
                            // External storage must be mounted and the activity's external files
                            // directory must exist, otherwise the stage fails with "sd card
                            // error".
                            if (Environment.getExternalStorageState().equals(Environment
                                    .MEDIA_MOUNTED)
                                    && mReactContext.getCurrentActivity().getExternalFilesDir(null) != null) {
                                sdPath = Environment.getExternalStoragePublicDirectory(Environment
                                        .DIRECTORY_PICTURES).getPath() + "/";
                            } else {
                                emitter.onError(new Exception("sd card error"));
                                return;
                            }

                            // The target name is a fixed prefix plus the cached file's name, which
                            // is the URL hash digits followed by ".gif".
                            File dstFile = new File(sdPath, "星河漫画" + file.getName());
                            if (!dstFile.getParentFile().exists()) {
                                dstFile.getParentFile().mkdirs();
                            }

                            AcgLog2.verbose("PhotoBrowser", "save gif file to " + dstFile.getAbsolutePath());
                            result = copy(file, dstFile);
                            if (result) {
                                MediaScannerConnection.scanFile(
                                        mReactContext.getCurrentActivity(),
                                        new String[]{dstFile.getAbsolutePath()},
                                        new String[]{"image/gif"},
                                        null);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new Exception("file copy error"));
                            }
                            return;
                        }

                        String imageUrl = "";
                        try {
                            // insertImage adds the image to the gallery with the URL's hash code
                            // as its title and returns a content URI string, or null or empty on
                            // failure, which leaves result false.
                            imageUrl = MediaStore.Images.Media.insertImage(
                                    mReactContext.getCurrentActivity().getContentResolver(),
                                    file.getAbsolutePath(),
                                    "" + url.hashCode(),
                                    null);

                            // A scan broadcast is sent for the cache file that was just inserted.
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(file);
                            mediaScanIntent.setData(contentUri);
                            mReactContext.getCurrentActivity().sendBroadcast(mediaScanIntent);

                            result = !TextUtils.isEmpty(imageUrl);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        // The inserted row's DATA column gives the on-disk path of the gallery
                        // copy, which is scanned again with a MIME type taken from the URL's
                        // extension.
                        if (result) {
                            final Uri uri = Uri.parse(imageUrl);
                            final String[] projection = {MediaStore.Images.Media.DATA};
                            Cursor cursor = mReactContext.getCurrentActivity().getContentResolver().query(uri, projection, null, null, null);//set cursor to the system Gallery
                            if (cursor != null) {
                                try {
                                    int columnIndex;
                                    columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    cursor.moveToFirst();
                                    String filePath = cursor.getString(columnIndex);

                                    File dstFile = new File(filePath);

                                    ImageMediaScanner saver = new ImageMediaScanner(
                                            mReactContext.getCurrentActivity());
                                    saver.scanFile(dstFile.getAbsolutePath(),
                                            getMimeType(url));
                                } finally {
                                    // Closing in finally releases the cursor even when the column
                                    // lookup throws.
                                    cursor.close();
                                }
                            }
                        }

                        // On this non-GIF path the cache copy is deleted whether or not the
                        // gallery insert worked.
                        file.delete();

                        if (result) {
                            emitter.onComplete();
                        } else {
                            if (!emitter.isDisposed()) {
                                try {
                                    emitter.onError(new Exception("fail"));
                                } catch (Exception e) {
                                    AcgLog2.logThrowable(e);
                                }
                            }
                        }


                    }
                }))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        promise.reject(new Throwable());
                    }

                    @Override
                    public void onComplete() {
                        promise.resolve(0);
                    }
                });
    }

    /**
     * Subscription of a permission request still in flight; while it is not disposed,
     * checkPermission returns at once, so an overlapping save request is dropped and its promise
     * is not settled.
     */
    private Disposable permissionDisposable;

    private void checkPermission(final String url, final Promise promise) {
        if (RxUtils.isNotDisposed(permissionDisposable)) {
            return;
        }

        // Requests read and write storage permissions and starts the download only when the
        // emitted boolean is true.
        RxPermissions rxPermission = new RxPermissions(mReactContext.getCurrentActivity());
        //RxJava2中RxPermission的request方法订阅
        rxPermission.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                //使用RxJava2 的订阅语法，当请求完毕后会回调以下方法
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        permissionDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean b) {
                        if (b) {
                            download(url, promise);
                        } else {
                            // On denial only a toast is shown; the promise is not settled.
                            ToastHelper.showToast(mReactContext.getCurrentActivity(), "请到设置-应用-权限中开启存储权限");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposing on termination clears the in-flight guard so the next
                        // checkPermission call can proceed.
                        RxUtils.dispose(permissionDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(permissionDisposable);
                    }
                });
    }

    final String getMimeType(String filePath) {
        String type = "";
        String end = filePath.substring(filePath.lastIndexOf(".") + 1,
                filePath.length());
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        return type;
    }

    private File writeToFile(Response response, String httpUrl) {
        // The cache name is the absolute value of the URL's hash code, and ".gif" is kept as a
        // suffix so download's GIF branch can recognize the file by name.
        String nativeUrl = "" + Math.abs(httpUrl.hashCode());
        if (httpUrl.endsWith(".gif")) {
            nativeUrl = nativeUrl + ".gif";
        }

        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        File file = new File(mReactContext.getCurrentActivity().getCacheDir(), nativeUrl);
        // A leftover file with the same name is removed first; if removal or creation fails the
        // method returns null and download reports failure.
        if (file.exists()) {
            boolean deleted = file.delete();
            if (!deleted) {
                return null;
            }
        }

        boolean created = false;
        try {
            created = file.createNewFile();
        } catch (IOException e) {
        }
        if (!created) {
            return null;
        }

        if (null == response || response.body() == null) {
            return null;
        }

        // The body is streamed to disk in 2 KB chunks.
        try {
            is = response.body().byteStream();

            fos = new FileOutputStream(file);

            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }

            return file;
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
            // On a write error the partial file is deleted; the method still returns the File
            // object at the end, but download's exists check then reports failure.
            file.delete();
        } finally {
            // Streams are flushed and closed and the response is closed on every path that reaches
            // the try block.
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e) {
                    AcgLog2.logThrowable(e);
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    AcgLog2.logThrowable(e);
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AcgLog2.logThrowable(e);
                }
            }

            response.close();
        }


        return file;
    }

    @ReactMethod
    public void saveImageToAlbum(final String url, final Promise promise) {

        // Permission handling needs the UI thread; the promise is later settled by download's
        // observer, or left unsettled if permission is denied or a request is already in flight.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkPermission(url, promise);
            }
        });

    }

    @ReactMethod
    public void changeNotificationState(Callback callBack) {
        if (callBack == null) {
            return;
        }
        // Kept so a later event with code 55 can report the new state to the same callback; the
        // helper also receives the callback directly.
        this.pushCallback = callBack;
        AcgLog2.warn(TAG, "ChangeNotificationState === ");
        HrnSettingUtils.changePushState(getCurrentActivity(), callBack);
    }

    @ReactMethod
    public void getNotificationState(Callback callBack) {
        if (callBack == null) {
            return;
        }
        this.pushCallback = callBack;
        // The system notification setting is read, persisted under "enable_push_message", and
        // passed to the push component as "stop_push" when enabled and "start_push" when disabled.
        Boolean status = NotificationUtils.isNotificationEnabled(getCurrentActivity());
        PluginSettings.getInstance(AppGlobals.appContext).putBoolean2("enable_push_message", status);
        if (status) {
            March.getRequestBuilder("push_component")
                    .setContext(AppGlobals.appContext)
                    .extra("action", "stop_push")
                    .build()
                    .run();
        } else {
            March.getRequestBuilder("push_component")
                    .setContext(AppGlobals.appContext)
                    .extra("action", "start_push")
                    .build()
                    .run();
        }
        AcgLog2.warn(TAG, "getNotificationState === " + status);
        if (callBack != null) {
            try {
                // JavaScript receives 1 for enabled and 0 for disabled.
                callBack.invoke(null, status ? 1 : 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void updateAutoBuyStatus(String comicId, int autoBuyStatus) {
        // Any status other than 1 is sent as false.
        March.newRequest("Acg_Comic_Component",
                AppGlobals.appContext,
                "ACTION_UPDATE_AUTO_BUY")
                .extra("EXTRA_COMIC_ID", comicId)
                .extra("EXTRA_AUTO_BUY", autoBuyStatus == 1)
                .build()
                .execute();
    }

    @ReactMethod
    public void getCurrentSkinId(Promise promise) {
        try {
            // The skin id is handed to JavaScript as a double number.
            promise.resolve((double) SkinManager.getInstance().getCurrentSkinId());
        } catch (Exception e) {
            promise.reject("error", "get current skin id error", e);
        }
    }

    @ReactMethod
    public void getSkinStatus(ReadableMap json, Promise promise) {
        SkinManager skinManager = SkinManager.getInstance();
        try {
            // The ReadableMap goes through a HashMap and a JSON string so JsonUtils can build a
            // SkinInfoBean; a bad map rejects with "get status error".
            SkinInfoBean bean = JsonUtils.fromJson(JsonUtils.mapToJsonObject(json.toHashMap()).toString(),
                    SkinInfoBean.class);
            promise.resolve(skinManager.getSkinStatus(bean));
        } catch (Exception e) {
            promise.reject("error", "get status error", e);
        }
    }

    @ReactMethod
    public void applySkin(ReadableMap json, Promise promise) {
        SkinManager skinManager = SkinManager.getInstance();
        SkinInfoBean bean = JsonUtils.fromJson(JsonUtils.mapToJsonObject(json.toHashMap()).toString(), SkinInfoBean.class);
        ReactApplicationContext context = getReactApplicationContext();
        // Every listener event is emitted as "skinDownloadInfoUpdated" carrying the skinId read
        // from the original map; both failure cases send progress 0 with isFinished true, while
        // success sends isFinished true with no progress key.
        SkinChangeListener listener = new SkinChangeListener() {
            @Override
            public void onSkinChangeFailed() {
                WritableMap map = new WritableNativeMap();
                map.putInt("skinId", json.getInt("skinId"));
                map.putDouble("progress", 0.f);
                map.putBoolean("isFinished", true);
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("skinDownloadInfoUpdated", map);
            }

            @Override
            public void onSkinChangeSucceed() {
                WritableMap map = new WritableNativeMap();
                map.putInt("skinId", json.getInt("skinId"));
                map.putBoolean("isFinished", true);
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("skinDownloadInfoUpdated", map);
            }

            @Override
            public void onSkinDownloadFailed(int errorCode, String msg) {
                WritableMap map = new WritableNativeMap();
                map.putInt("skinId", json.getInt("skinId"));
                map.putDouble("progress", 0.f);
                map.putBoolean("isFinished", true);
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("skinDownloadInfoUpdated", map);
            }

            @Override
            public void onSkinDownloadProgress(float percent) {
                WritableMap map = new WritableNativeMap();
                map.putInt("skinId", json.getInt("skinId"));
                map.putBoolean("isFinished", false);
                // Progress arrives as a percentage and is scaled to a fraction: 45 becomes 0.45,
                // with isFinished false.
                map.putDouble("progress", percent / 100.0);
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("skinDownloadInfoUpdated", map);
            }
        };
        try {
            skinManager.applySkin(bean, listener);
        } catch (Exception e) {
            promise.reject("error", "set skin error", e);
            return;
        }

        // The promise resolves as soon as applySkin returns without throwing, before any download
        // finishes; the outcome reaches JavaScript only through the events above.
        promise.resolve(null);
    }

    @ReactMethod
    public void getGrayVersion(Callback callBack) {
        String version = DeviceInfo.getEmptyVersion();
        if (callBack != null) {
            callBack.invoke(null, version);
        }
    }

    @ReactMethod
    public void acgFunVipReceiveGuideViewCallback(Callback callBack) {
        if (callBack != null) {
            // The callback always receives 0.
            callBack.invoke(0);
        }
    }

    @ReactMethod
    public void acgFunReceiveMonthlyTicketCounponCount(int count) {

    }

    @ReactMethod
    public void acgMTicketVoteContentViewCallback(Callback callBack) {
        March.newRequest("Acg_Comic_Component",
                AppGlobals.appContext,
                "ACTION_TICKET_BUY")
                .setContext(AppGlobals.appContext)
                .build()
                .enqueue(response -> {
                    if (callBack != null) {
                        callBack.invoke(true);
                    }
                });
    }

    /**
     * Subscription of the latest marketing-tips load; each call disposes the previous one so only
     * the newest request can answer.
     */
    private Disposable mAcgFunVipMarketingUrlTipsTypeDisposable;
    /**
     * Fetched once through March and cached; if the query returns null it is retried on the next
     * call, and the callback is not invoked that time.
     */
    private TagRepository mBannerSupplier;
    @ReactMethod
    public void acgFunVipMarketingUrlTipsType(int type, Callback callback) {
        RxUtils.dispose(mAcgFunVipMarketingUrlTipsTypeDisposable);
        if (mBannerSupplier == null) {
            mBannerSupplier = (TagRepository) March.newRequest("ACG_AD", AppGlobals.appContext, "ACTION_GET_BANNER")
                    .build()
                    .executeAndGet();
        }

        if (mBannerSupplier != null) {
            // Type 1 selects the top slot and any other value the bottom slot; the callback
            // receives the pair's second element, or an empty string when it is null or the load
            // fails.
            mBannerSupplier.loadTags(type == 1 ? "BC_TYPE_RNFUN_TOP" : "BC_TYPE_RNFUN_BOTTOM",  new Observer<Pair<List<String>, String>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    mAcgFunVipMarketingUrlTipsTypeDisposable = d;
                }

                @Override
                public void onNext(@NonNull Pair<List<String>, String> stringListPair) {
                    try {
                        if (stringListPair.second != null) {
                            callback.invoke(stringListPair.second);
                        } else {
                            callback.invoke("");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    try {
                        callback.invoke("");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @ReactMethod
    public void getCacheSize(Callback success) {
        if (success == null) {
            return;
        }
        AcgLog2.warn(TAG, "getCacheSize === ");
        // The helper computes the size and invokes the callback itself.
        HrnSettingUtils.calculateCacheSize(AppGlobals.appContext, success);
    }

    @ReactMethod
    public void updateVersion(Callback success) {
        AcgLog2.warn(TAG, "updateVersion === ");
        // The work is handed to an EventBus subscriber elsewhere; the success callback is not
        // invoked here.
        EventBus.getDefault().post(new HrnSettingEvent("UpdateVersion"));
    }

    @ReactMethod
    public void clearCache(Callback success) {
        AcgLog2.warn(TAG, "clearCache === ");
        // Posts the clear request and reports "0" right away without waiting for the clearing to
        // finish.
        EventBus.getDefault().post(new HrnSettingEvent("ClearCache"));

        if (success != null) {
            success.invoke(null, "0");
        }

    }

    @ReactMethod
    public void checkVersion(final Callback success) {
        if (success == null) {
            return;
        }

        AcgLog2.warn(TAG, "checkVersion === ");

        // The update manager receives the callback and reports the check result through it.
        AcgUpdateManager.getInstance().checkUpdate(success);
    }

    /**
     * Runs on the main thread; code 55 re-runs getNotificationState with the stored callback, and
     * code 46 carries the image picker's result path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder event) {
        switch (event.code) {
            case 55:
                getNotificationState(pushCallback);
                break;
            case 46:
                String url = (String) event.payload;
                mGetImagePromise.resolve("file://" + url);
            default:
                break;
        }
    }

    @ReactMethod
    public void uploadToQiChuan(final String filePath, final Promise promise) {
        Context context = AppGlobals.appContext;
        AcgUploadHelper.getInstance()
                .uploadImage(context, "NLE_UseIn_Bada", filePath)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<UploadResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UploadResult result) {
                        FeedUploadPictureResultRN rnResult = new FeedUploadPictureResultRN();
                        rnResult.shareUrl = result.getShareURL();
                        rnResult.filePath = result.getFilePath();
                        rnResult.fileId = result.getFileID();
                        rnResult.httpInnerUrl = result.getInnerURL();
                        promise.resolve(HrnRnUtil.obj2WritableMap(rnResult));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    @Nullable
    public Map<String, Object> getConstants() {
        // The status bar height is computed from the current activity; if that throws, the map is
        // returned without the key, so JavaScript must handle its absence.
        final Map<String, Object> constants = new HashMap<>();
        try {
            constants.put("statusBarHeight", ScreenUtils.getStatusBarHeight(getCurrentActivity()));
        } catch (Exception e) {
            AcgLog2.verboseObject(e.getMessage());
        }
        return constants;
    }

    @ReactMethod
    public void totalTimePingback(String rpage, String time) {
        // The time string is parsed as a double, truncated to whole milliseconds and sent as
        // seconds: "65432.7" gives 65432 and an mtm of "65".
        long btime = new Double(time).longValue();
        Map<String, String> pingback = new HashMap<>();
        pingback.put("zdy", "communitytm");
        pingback.put("mtm", String.valueOf(btime / 1000));
        pingback.put("rpage", rpage);
        HrnPingbackUtils.sendBehaviorPingback(pingback, mReactContext.getApplicationContext());
    }

    @ReactMethod
    public void downloadCMSResUnzip(final String path, final String resName, final Callback callback) {
        // The download manager reports its outcome as a string, forwarded as the callback's single
        // argument.
        CMSResDownLoadManager.getInstance().download(AppGlobals.appContext, resName, path, new
                CMSResDownLoadManager.RootHandler() {
                    @Override
                    public void onResult(String result) {
                        if (callback != null) {
                            callback.invoke(result);
                        }
                    }
                });
    }

    @ReactMethod
    public void downloadCMSResUnzipEnergy(final Callback callback) {
        CMSResDownLoadManager.loadEnergyStation(AppGlobals.appContext, new CMSResDownLoadManager
                .RootHandler() {
            @Override
            public void onResult(String result) {
                if (callback != null) {
                    callback.invoke(result);
                }
            }
        });
    }

    @ReactMethod
    public void md5(String path, String domain, String key, Callback success) {
        long rankTimeDelta = ApiHelper.timeOffset.get();
        long stampSec = System.currentTimeMillis() + rankTimeDelta;
        path += "&timeStamp=" + stampSec;
        String fullPath = path;
        StringBuilder sb = new StringBuilder();
        if (domain != null && domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        path = path.replace("?", "").replace(domain, "");
        sb.append(path);
        if (!TextUtils.isEmpty(key)) {
            sb.append(key);
        }
        String md5 = HrnComicUtils.getMD5Key(sb.toString());
        if (success != null) {
            success.invoke(null, md5, fullPath);
        }
    }

    private boolean checkPingBack2(String channelId, String rPage) {
        // Null channel or page means no extra pingback; otherwise channels "22" and "20" qualify,
        // as do seven fixed page names.
        if (channelId == null || rPage == null) {
            return false;
        }
        return "22".equals(channelId) || "20".equals(channelId)
                || rPage.equals("vip") || rPage.equals("got_yuepiao_window")
                || rPage.equals("account") || rPage.equals("my_yuepiao")
                || rPage.equals("my_yuepiaoquan") || rPage.equals("yuepiao_rule_page")
                || rPage.equals("mysetting");
    }

    /**
     * Holder filled in uploadToQiChuan from an UploadResult and converted with
     * HrnRnUtil.obj2WritableMap before the promise resolves.
     */
    public class FeedUploadPictureResultRN {
        public String shareUrl;
        public String filePath;
        public String fileId;
        public String httpInnerUrl;
    }

    public File copyFile(String fromFile) {
        // Returns a cache-directory copy named by the absolute hash of the source path, with
        // ".gif" kept as a suffix, or null when the source is not an existing regular file or any
        // step fails.
        File file = new File(fromFile);

        File nFile = null;
        if (file.isFile() && file.exists()) {
            String nativeUrl = "" + Math.abs(fromFile.hashCode());
            if (fromFile.endsWith(".gif")) {
                nativeUrl = nativeUrl + ".gif";
            }

            nFile = new File(mReactContext.getCurrentActivity().getCacheDir(), nativeUrl);
            // As in writeToFile, a stale file of the same name is deleted and the target is
            // created fresh before copying.
            if (nFile.exists()) {
                boolean deleted = nFile.delete();
                if (!deleted) {
                    return null;
                }
            }

            boolean created = false;
            try {
                created = nFile.createNewFile();
            } catch (IOException e) {
            }
            if (!created) {
                return null;
            }

            boolean copy = false;
            try {
                copy = copy(file, nFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!copy) {
                nFile = null;
            }
        }

        return nFile;
    }

    /**
     * Copies in 1 KB chunks and returns false if closing either stream throws; exceptions from
     * opening or reading propagate to the caller.
     */
    public static boolean copy(File srcFile, File dstFile) throws IOException {
        boolean result;

        InputStream in = new FileInputStream(srcFile);

        try {
            OutputStream out = new FileOutputStream(dstFile);
            try {
                byte[] buf = new byte[1024];
                int len;
                // Reading stops when read returns 0 or -1.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                result = true;
            } finally {
                try {
                    out.close();
                } catch (Exception e) {
                    result = false;
                    e.printStackTrace();
                }
            }
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
        }

        return result;
    }
}
