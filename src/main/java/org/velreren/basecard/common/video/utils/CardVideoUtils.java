/*
 * Collects static helpers that a card video player uses around playback. They map display rotation
 * and sensor angles to ActivityInfo orientation constants, switch keep-screen-on, fullscreen and
 * system-bar flags on an activity window, read and clamp the music stream volume, and request or
 * abandon transient audio focus. Most methods act directly on the Activity or Context passed in,
 * while the no-argument focus methods use CardContext.getContext(). The only mutable shared state
 * is a lazily created Time reused by getCurrentTimeBy24Hour. Several methods rethrow caught
 * exceptions when CardContext.isDebug() is true and otherwise log or drop them.
 */
package org.velreren.basecard.common.video.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.model.CardVideoData;

public final class CardVideoUtils {
    /**
     * Log tag passed to CardLog by the error paths of this class.
     */
    private static final String TAG = "CardVideoUtils";

    /**
     * Reused by every call to getCurrentTimeBy24Hour: it is created on the first call and reset to
     * the current time on each call, so no earlier value leaks into a result.
     */
    private static Time mDefaultTime = null;

    private CardVideoUtils() {
    }

    /**
     * Returns an ActivityInfo orientation by checking whether the rotation and the pixel size
     * agree on the device's natural orientation. Rotation 0 or 180 with a taller-than-wide
     * display, or 90 or 270 with a wider one, means the natural orientation is portrait and the
     * first table applies. Otherwise the second table, shifted by a quarter turn, applies, and so
     * does a square display. Example: ROTATION_0 with 1920x1080 pixels takes the second table and
     * yields SCREEN_ORIENTATION_LANDSCAPE.
     */
    public static int getScreenOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;

        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    /**
     * Returns a Configuration.ORIENTATION_* value, not an ActivityInfo.SCREEN_ORIENTATION_*
     * constant as the getScreenOrientation overloads do, so the two results must not be compared
     * directly.
     */
    public static int getActivityOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * Adds FLAG_KEEP_SCREEN_ON when switchStatus is true. When it is false, the flag is cleared
     * only if CardContext.isScreenOn reports false for the activity, so the flag can stay set
     * after a switch-off call. A null activity or window does nothing.
     */
    public static void switchScreenOn(Activity activity, boolean switchStatus) {
        try {
            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    if (switchStatus) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        if (!CardContext.isScreenOn(activity)) {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            } else {
                CardLog.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Replaces the decor view's whole system UI visibility with a freshly built flag set instead
     * of merging it with the current flags, unlike showOrHideNavigationBar. Does nothing for a
     * null activity or below API 18.
     */
    public static void showOrHideSystemUI(Activity activity, boolean isFullScreen, boolean isImmersive) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        int uiOptions;
        if (isFullScreen) {
            // Fullscreen with immersive is the only combination that sets
            // SYSTEM_UI_FLAG_HIDE_NAVIGATION and SYSTEM_UI_FLAG_IMMERSIVE.
            if (isImmersive) {
                uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            } else {
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
        } else {
            if (isImmersive) {
                // Immersive without fullscreen hides the status bar through
                // SYSTEM_UI_FLAG_FULLSCREEN but leaves the navigation bar visible, only laying
                // content out behind it.
                uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else {
                // Both non-immersive cases end with the same layout-only flags, so isFullScreen
                // has no effect when isImmersive is false.
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Delegates with keepFullscreen false, so showing the bars also clears the window's
     * FLAG_FULLSCREEN.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void showOrHideNavigationBar(Activity activity, boolean isHide) {
        showOrHideNavigationBar(activity, isHide, false);
    }

    /**
     * Starts from the decor view's current visibility flags. Hiding ORs in the hide-navigation,
     * fullscreen and stable-layout flags, adds SYSTEM_UI_FLAG_IMMERSIVE only on KitKat and later,
     * and also sets the window FLAG_FULLSCREEN. Does nothing for a null activity or below API 16.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void showOrHideNavigationBar(Activity activity, boolean isHide, boolean keepFullscreen) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }

        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();

        if (isHide) {
            int kitKatOption = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE : 0;
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | kitKatOption;
        } else {
            // keepFullscreen leaves the window FLAG_FULLSCREEN set while the bars come back.
            if (!keepFullscreen) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // The AND keeps at most the SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN bit of the current flags
            // and clears every other bit, including the ones the hide branch sets.
            uiOptions &= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public static boolean isSupportGyro(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(
                Context.SENSOR_SERVICE);
        // True only when a SensorManager exists and reports a default gyroscope sensor.
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }

    /**
     * Judges landscape from the requested orientation, except that for SCREEN_ORIENTATION_SENSOR
     * it uses the current configuration. Any other requested value outside the landscape
     * constants, such as unspecified, gives false even while the screen is landscape;
     * isLandscapeActivity checks the configuration alone. A null activity gives false.
     */
    public static boolean isLandscapeScreen(Activity activity) {
        boolean landscape = false;

        if (activity != null) {
            if (ActivityInfo.SCREEN_ORIENTATION_SENSOR == activity.getRequestedOrientation()) {
                if (Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation) {
                    landscape = true;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE == activity.getRequestedOrientation()
                        || ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == activity.getRequestedOrientation()
                        || ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == activity.getRequestedOrientation();
            } else {
                landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }

        return landscape;
    }

    public static boolean isLandscapeActivity(Activity activity) {
        return activity != null && Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation;
    }

    /**
     * Counts the large and xlarge screen size classes as tablets by comparing the masked
     * screenLayout size against SCREENLAYOUT_SIZE_LARGE.
     */
    private static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Every volume helper below goes through this service and acts only on STREAM_MUSIC.
     */
    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static boolean isSlience(Context context) {
        // True when the music stream volume is exactly 0.
        return getAudioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    public static int getMaxVolume(Context context) {
        return getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getCurrentVolume(Context context) {
        return getAudioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void setVolume(Context context, int index) {
        setVolume(context, index, false);
    }

    /**
     * isShowUi passes FLAG_SHOW_UI so that the system volume panel appears. The index goes to the
     * AudioManager unchanged, unlike in changeCurrentVolume.
     */
    public static void setVolume(Context context, int index, boolean isShowUi) {
        getAudioManager(context).setStreamVolume(AudioManager.STREAM_MUSIC, index, isShowUi ? AudioManager.FLAG_SHOW_UI : 0);
    }

    public static void changeCurrentVolume(Context context, int index) {
        changeCurrentVolume(context, index, false);
    }

    /**
     * Clamps the index into 0..getMaxVolume before setting it. Example: with a maximum of 15, an
     * index of 20 becomes 15 and -3 becomes 0.
     */
    public static void changeCurrentVolume(Context context, int index, boolean isShowUi) {
        if (index <= 0) {
            index = 0;
        }
        if (index > getMaxVolume(context)) {
            index = getMaxVolume(context);
        }
        setVolume(context, index, isShowUi);
    }

    /**
     * Reads the system brightness setting; when the setting is missing it logs and returns 0.
     */
    public static int getScreenBrightness(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        int defVal = 0;
        try {
            defVal = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            CardLog.e(TAG, e);
        }
        return defVal;
    }

    /**
     * True only when the accelerometer rotation setting equals 1. A missing setting defaults to 0,
     * and a null context, application context or resolver gives false.
     */
    public static boolean isSystemRotationEnabled(Context context) {
        boolean isAutoRotation = false;
        if (context != null) {
            context = context.getApplicationContext();
            if (context != null) {
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver != null) {
                    isAutoRotation = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
                }
            }
        }
        return isAutoRotation;
    }

    /**
     * Formats the current local time as hour:minute and zero-pads only the minute. Example: 9:05
     * gives "9:05" and 14:30 gives "14:30".
     */
    public static String getCurrentTimeBy24Hour() {
        if (mDefaultTime == null) {
            mDefaultTime = new Time();
        }
        mDefaultTime.setToNow();
        String result = mDefaultTime.minute >= 10 ?
                mDefaultTime.hour + ":" + mDefaultTime.minute :
                mDefaultTime.hour + ":0" + mDefaultTime.minute;

        return result;
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        // False below API 24 or for a null activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity != null) {
            return activity.isInMultiWindowMode();
        }

        return false;
    }

    /**
     * Maps a rounded angle in degrees to an ActivityInfo constant: 270 maps to landscape and 90 to
     * reverse landscape. Any value other than 90, 180 or 270, including the -1 from
     * roundOrientation, yields portrait.
     */
    public static int getScreenOrientation(int rotation) {
        int orientation;
        switch (rotation) {
            case 270:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case 90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case 180:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case 0:
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
        }
        return orientation;
    }

    /**
     * Rounds the angle to 0, 90, 180 or 270 when it lies within half the given range of it, otherwise -1.
     */
    public static int roundOrientation(int orientation, int orientationHistory) {
        // Integer division drops the remainder, so a range of 45 gives a half range of 22. Example
        // with a range of 60: halfRange is 30, 25 rounds to 0, 100 rounds to 90 because 60 < 100 <
        // 120, and 45 gives -1. The 0 band includes its upper edge of 30, while the other bands
        // exclude their edges, so 60 gives -1.
        int halfRange = orientationHistory / 2;
        int valueRounded;
        if ((orientation >= 0 && orientation <= halfRange) || orientation > 360 - halfRange) {
            valueRounded = 0;
        } else if (orientation > 90 - halfRange && orientation < 90 + halfRange) {
            valueRounded = 90;
        } else if (orientation > 180 - halfRange && orientation < 180 + halfRange) {
            valueRounded = 180;
        } else if (orientation > 270 - halfRange && orientation < 270 + halfRange) {
            valueRounded = 270;
        } else {
            valueRounded = -1;
        }
        return valueRounded;
    }

    /**
     * Ngang
     */
    public static boolean isLandscapeNow(int orientation) {
        // Only the two fixed landscape constants count; sensor or user landscape values return
        // false.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            return true;
        }
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Requests AUDIOFOCUS_GAIN_TRANSIENT on STREAM_MUSIC for the given listener and discards the
     * request result. A null manager does nothing, and outside debug any Throwable is dropped
     * without logging.
     */
    public static void requestAudioFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener l) {
        try {
            if (audioManager != null) {
                audioManager.requestAudioFocus(l, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        } catch (Throwable e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Dereferences cardVideoData, so a null argument throws; a null policy still requests focus.
     */
    public static void requestAudioFocus(CardVideoData cardVideoData) {
        // ability 24: the policy asks not to request audio focus
        if (cardVideoData.policy == null || !cardVideoData.policy.hasAbility(24)) {
            requestAudioFocus();
        }
    }

    /**
     * Requests focus with no listener, so focus changes are not reported back to the caller.
     */
    public static void requestAudioFocus() {
        try {
            requestAudioFocus(CardVideoUtils.getAudioManager(CardContext.getContext()), null);
        } catch (Throwable e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Abandons focus for the same listener that was passed to the request. Outside debug, failures
     * are dropped without logging.
     */
    public static void abandonAudioFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener l) {
        try {
            if (audioManager != null) {
                audioManager.abandonAudioFocus(l);
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Pairs with the no-argument requestAudioFocus by abandoning focus with the same null
     * listener.
     */
    public static void releaseAudioFocus() {
        try {
            abandonAudioFocus(CardVideoUtils.getAudioManager(CardContext.getContext()), null);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Get the bottom activity
     */
    public static Activity scanForActivity(Context cont) {
        // Recurses through getBaseContext of each ContextWrapper until it meets an Activity; a
        // chain that ends in a context that is neither returns null.
        if (cont == null) {
            return null;
        } else if (cont instanceof Activity) {
            return (Activity) cont;
        } else if (cont instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) cont).getBaseContext());
        }

        return null;
    }

    /**
     * Directly get appcompactActivity in Theme
     */
    public static AppCompatActivity getAppCompActivity(Context context) {
        // Unwraps only androidx.appcompat ContextThemeWrapper layers. A context inside any other
        // wrapper returns null here, even when scanForActivity would find its activity.
        if (context == null) {
            return null;
        } else if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return getAppCompActivity(((ContextThemeWrapper) context).getBaseContext());
        }

        return null;
    }

    /**
     * Shows the support action bar without animation so the change is immediate. It then clears
     * the window FLAG_FULLSCREEN through scanForActivity, which also reaches non-AppCompat
     * activities and other wrappers.
     */
    public static void showActionBar(Context context) {
        AppCompatActivity appCompatActivity = getAppCompActivity(context);
        if (appCompatActivity != null) {
            ActionBar bar = appCompatActivity.getSupportActionBar();

            if (bar != null) {
                bar.setShowHideAnimationEnabled(false);
                bar.show();
            }
        }

        Activity activity = scanForActivity(context);
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Mirrors showActionBar: it hides the bar without animation and sets the window
     * FLAG_FULLSCREEN.
     */
    public static void hideActionBar(Context context) {
        AppCompatActivity appCompatActivity = getAppCompActivity(context);
        if (appCompatActivity != null) {
            ActionBar bar = appCompatActivity.getSupportActionBar();

            if (bar != null) {
                bar.setShowHideAnimationEnabled(false);
                bar.hide();
            }
        }

        Activity activity = scanForActivity(context);
        if (activity != null) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
