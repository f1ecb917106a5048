/*
 * Static helpers behind a React Native settings screen: opening notification settings, reading the
 * push flag, measuring and formatting cache size, and building a printable user-agent string.
 * calculateCacheSize runs getTotalCacheSize on an io thread. That method sums the internal cache
 * and, when external storage is mounted, two external folders through the recursive getFolderSize.
 * The byte count comes back on the main thread as a decimal string through the bridge Callback.
 * getFormatSize turns a byte count into a two-decimal B/KB/MB/GB/TB label and is not called by the
 * other methods here.
 */
package com.iqiyi.acg.rn.biz.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.utils.NotificationUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.dataloader.cache.CachePaths;
import com.iqiyi.dataloader.utils.lightning.LightningFiles;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;

public class HrnSettingUtils {

    /**
     * The context is cast to Activity, so callers must pass an Activity or a ClassCastException is
     * thrown before any settings screen opens.
     */
    public static void changePushState(Context context, Callback callback) {
        NotificationUtils.openNotificationSettings((Activity) context);
    }

    /**
     * The source completes at once on an io thread, and the log and toast then run on the main
     * thread.
     */
    public static void clearCache(Context context) {
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e) throws Exception {
                e.onComplete();

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                Log.e("HrnSettingUtils", "clearCache.onComplete , ==== ");
                ToastHelper.show(context, "(^ω^)缓存已清除");
            }
        });
    }

    /**
     * Delivers exactly one callback result, the size string on success or "0" on failure, because
     * the emitter returns right after onError and never reaches onNext; a React Native Callback
     * may only be invoked once.
     */
    public static void calculateCacheSize(final Context context, final Callback callback) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Log.e("HrnSettingUtils", "calculateCacheSize.subscribe , ===");
                String cacheSize;
                try {
                    cacheSize = getTotalCacheSize(context);
                } catch (Exception throwable) {
                    AcgLog2.logException(throwable);
                    // Routes the failure to onError, which reports "0" and shows a toast instead
                    // of a size.
                    e.onError(throwable);
                    return;
                }
                e.onNext(cacheSize);
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())  //将主线程切换到子线程
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) //将子线程切回到主线程
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Log.e("HrnSettingUtils", "calculateCacheSize.onNext , s = " + s);
                        // The first argument is null and the size string is the second argument,
                        // so the JS side reads the value from its second parameter.
                        callback.invoke(null, s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.invoke(null, "0");
                        ToastHelper.show(context, "获取缓存大小失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The result is a raw byte count such as "1536", not a formatted label; callers that need
     * units must pass it to getFormatSize themselves.
     */
    public static String getTotalCacheSize(final Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // External folders are only added when storage is mounted and getExternalCacheDir is
        // non-null; otherwise only the internal cache dir counts.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdcacheDir = context.getExternalCacheDir();
            if (sdcacheDir != null) {
                // The path is built by string concatenation, so any separator between the cache
                // dir and the subfolder must come from CachePaths.comicDir itself.
                cacheSize += getFolderSize(new File(sdcacheDir.getAbsolutePath()
                        + CachePaths.comicDir));
                cacheSize += getFolderSize(new File(LightningFiles.getExternalRoot(context)));
            }
        }
        return String.valueOf(cacheSize);
    }


    /**
     * Reads the stored flag, defaulting to true when the key has never been written.
     */
    public static Boolean getPushState(Context context) {
        return PluginSettings.getInstance(context).getBoolean("enable_push_message", true);
    }

    /**
     * 获取指定文件夹内所有文件大小的和
     *
     * @param file file
     * @return size
     * @throws Exception
     */
    public static long getFolderSize(File file) throws Exception {
        // A null or missing file yields 0, and so does a plain file, because listFiles returns
        // null for anything that is not a readable directory.
        long size = 0;
        if (file != null && file.exists()) {
            try {
                File[] fileList = file.listFiles();
                if (fileList == null) {
                    return 0;
                }
                for (int i = 0; i < fileList.length; i++) {
                    // 如果下面还有文件
                    if (fileList[i].isDirectory()) {
                        // Recursion descends into every subdirectory, so the total covers the
                        // whole tree under the starting folder.
                        size = size + getFolderSize(fileList[i]);
                    } else {
                        size = size + fileList[i].length();
                    }
                }
            } catch (Exception e) {
                // Errors are swallowed here, and the partial sum gathered so far is returned
                // instead of being thrown.
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * 格式化单位
     *
     * @param size size
     * @return size
     */
    public static String getFormatSize(double size) {
        // Each step divides by 1024 and returns at the first unit below 1; for example, 1536 gives
        // kiloByte 1.5 and megaByte about 0.0015, so the result is "1.50KB".
        double kiloByte = size / 1024;
        // Anything under 1024 bytes, such as 500, reports as "0 B" rather than a byte count.
        if (kiloByte < 1) {
            return "0 B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString gives BigDecimal the short decimal form of the double
            // before rounding half-up to two places.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "GB";
        }
        // Unlike the earlier branches, this one builds the BigDecimal straight from the double.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * Reads the system http.agent property, falls back to a fixed string when it is null or empty,
     * then escapes every non-printable or non-ASCII character.
     */
    public static String getUserAgent(Context context){
        String ua = "";
        Log.i("UserAgent", "getUserAgent , thread = " + Thread.currentThread());
        try {
            ua = System.getProperty("http.agent");
        }
        catch (Exception e) {
            Log.e("UserAgent", " Exception == " + e.getMessage());
        }
        if (ua == null || ua.isEmpty()) {
            ua = "Dalvik/2.1.0 (Linux; U; Android 8.1.0; Build/OPM1.171019.011)";
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0, n = ua.length(); i < n; i++) {
            char c = ua.charAt(i);
            // Only codes 32 through 126 are copied unchanged, so the returned string contains
            // printable ASCII only.
            if (c > 31 && c < 127) {
                //可见的 ASCII 字符
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        ua = sb.toString();
        Log.i("UserAgent", " getUserAgent == " + ua);
        return ua;
    }
}
