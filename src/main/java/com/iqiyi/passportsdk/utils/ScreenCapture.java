package com.iqiyi.passportsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.psdk.base.utils.PBUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.io.File;
import java.util.regex.Pattern;

/**
 * The small helpers of the account screens: a capture of the screen (shared when an account is
 * closed), text checks, sizes, the network, and the device.
 */
public class ScreenCapture {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** What the screen shows now, as a bitmap (with or without the status bar area). */
    public static Bitmap capture(Activity activity, boolean withStatusBar) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(full));
        if (withStatusBar) {
            return full;
        }
        int top = 0;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            top = Math.min(activity.getResources().getDimensionPixelSize(id), height - 1);
        }
        return Bitmap.createBitmap(full, 0, top, width, height - top);
    }

    public static boolean isEmpty(String s) {
        return StringUtils2.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEmail(String s) {
        return !isEmpty(s) && EMAIL.matcher(s).matches();
    }

    public static int dip2px(float dp) {
        return StringUtils2.dip2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return StringUtils2.dip2px(context, dp);
    }

    public static String getStringExtra(Intent intent, String name) {
        return StringUtils2.getStringExtra(intent, name);
    }

    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        return StringUtils2.getIntExtra(intent, name, defaultValue);
    }

    /** The connected network, or null when there is none. */
    public static NetworkInfo getAvailableNetWorkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isMIUI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether the device is rooted (an su binary in the usual places). */
    public static boolean isJailBreak() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPpsPackage(Context context) {
        return PBUtils.isPpsPackage(context);
    }

    /**
     * The strength of a password: 0 none, 1 weak (one kind of character), 2 medium (two kinds),
     * 3 strong (three or more kinds: digits, lower case, upper case, others), all at 8 or more
     * characters; shorter passwords are weak.
     */
    public static int getPasswordStrength(String password) {
        if (isEmpty(password)) {
            return 0;
        }
        int kinds = 0;
        if (password.matches(".*[0-9].*")) kinds++;
        if (password.matches(".*[a-z].*")) kinds++;
        if (password.matches(".*[A-Z].*")) kinds++;
        if (password.matches(".*[^0-9a-zA-Z].*")) kinds++;
        if (password.length() < 8) {
            return 1;
        }
        return Math.min(kinds, 3);
    }

    /** Shows {@code text} in the view, in {@code color}. */
    public static void setColoredText(TextView view, String text, int color) {
        if (view == null || text == null) {
            return;
        }
        view.setText(text);
        view.setTextColor(color);
    }
}
