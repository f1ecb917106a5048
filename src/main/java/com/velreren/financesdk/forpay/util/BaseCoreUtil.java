package com.velreren.financesdk.forpay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.net.Uri;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.passportsdk.model.AppContextHolder;

import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.video.util.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The pay and finance SDKs' small helpers (strings, screen, keyboard, network, device); the pay
 * cashiers, the wallet and the finance SDK all call this one class.
 */
public class BaseCoreUtil {

    /** Version of the pay SDK, sent with pay requests and pingbacks (ps_v, psv). */
    private static final String PAY_VERSION = "1.0";

    public static String getPayVersion() {
        return PAY_VERSION;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    /**
     * 判断String是否为空(空字符串或null字符串)
     *
     * @return 如果字符串为空(空字符串或null字符串)返回true，否则返回false
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    /**
     * 处理 null value 的数据（转换为空字符串）
     *
     * @param str 需要处理的字符串（含null value）
     * @return 处理后的字符串
     */
    public static String maskNull(String str) {
        return isEmpty(str) ? "" : str;
    }

    /**
     * 检测当前网络是否可用
     */
    public static boolean isNetAvailable(Context context) {
        try {
            ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = con.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static int dip2px(@Nullable Context context, float dpValue) {
        float density = context == null ?
                Resources.getSystem().getDisplayMetrics().density :
                context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /** dp to px with the system display's density. */
    public static int dip2px(float dpValue) {
        return dip2px(null, dpValue);
    }

    public static void hideSoftkeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 判断两个float类型是否相等
     *
     * @param f1 float类型1
     * @param f2 float类型2
     */
    public static boolean floatsEqual(float f1, float f2) {
        if (Float.isNaN(f1) || Float.isNaN(f2)) {
            return Float.isNaN(f1) && Float.isNaN(f2);
        }
        return Math.abs(f2 - f1) < 0.00001f;
    }

    /**
     * 用 try 包装 Intent 的 getParcelableExtra,出现异常时返回 null.
     *
     * @param key get的key
     */
    public static final Parcelable getParcelableExtra(Intent intent, String key) {
        Parcelable extra = null;
        try {
            extra = intent.getParcelableExtra(key);
        } catch (Exception e) {
            DbLog.e(e);
        }
        return extra;
    }

    /** Plain emptiness: null or "" (unlike isEmpty, the text "null" counts as a value). */
    public static boolean isEmptyStr(String str) {
        return TextUtils.isEmpty(str);
    }

    /** The device's IMEI as the app reads it (through its privacy checks); may be empty. */
    public static String getIMEI(Context context) {
        return maskNull(DeviceUtil.getImei(context));
    }

    /** UTF-8 URL encoding of a parameter value; null gives "". */
    public static String encoding(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DbLog.e(e);
            return str;
        }
    }

    /** The intent's data Uri; null when the intent is null or its data cannot be read. */
    public static Uri getData(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getData();
        } catch (Exception e) {
            DbLog.e(e);
            return null;
        }
    }

    public static int dipToPx(@Nullable Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    private static DisplayMetrics getDisplayMetrics(@Nullable Context context) {
        return context == null ? Resources.getSystem().getDisplayMetrics()
                : context.getResources().getDisplayMetrics();
    }

    /** Screen width in pixels. */
    public static int getWidth(@Nullable Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /** Screen height in pixels. */
    public static int getHeight(@Nullable Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getScreenWidth(@Nullable Context context) {
        return getWidth(context);
    }

    /** The bitmap cut to a circle (its centred square); null stays null. */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (bitmap.getWidth() != bitmap.getHeight()) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || isEmpty(packageName)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True on the pad client. */
    public static boolean isClientPad() {
        return QYProperties.isClientPad();
    }

    /** The current network type as the pingbacks report it ("" without an app context). */
    public static String getNetType() {
        Context context = AppContextHolder.getAppContext();
        return context == null ? "" : maskNull(NetWorkTypeUtils.getNetWorkType(context));
    }

    public static void showSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && activity.getCurrentFocus() != null) {
            imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Lets the activity draw under a transparent status bar. */
    public static void setTranslucentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }
}
