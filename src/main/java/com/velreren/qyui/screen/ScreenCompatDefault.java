/*
 * Caches the display width, height, density and densityDpi read from the default display's real
 * metrics, and keeps them current. initialize registers a component callback once. That callback
 * clears the initialized flag and re-reads the metrics whenever a differing configuration arrives.
 * While the flag is false, each getter falls back to a fresh query, either of the display or of
 * the system resources. The density starts at 2.0, so until real metrics are read, the helpers
 * that divide by 2 return their input unchanged.
 */
package com.velreren.qyui.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.velreren.qyui.util.DebugSwitch;
import com.norvabex.unionsdk.util.LogUtils2;

class ScreenCompatDefault {
    /**
     * Volatile because the fields are written by initialize and by the configuration callback, and
     * read by getters from any thread.
     */
    private volatile int densityDpi;
    private volatile int width, height;
    private float density;
    private volatile long configChangeTime;
    private ComponentCallbacks componentCallbacks;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * True only after a read produced positive width and height. Getters use it to decide whether
     * to trust the cached fields.
     */
    private volatile boolean initialized = false;
    private Application application;
    private WindowManager windowManager;
    /**
     * A single buffer reused by every getDisplaySize call.
     */
    private int[] displaySizeArray = new int[2];
    private Point displaySize;
    private DisplayMetrics displayMetrics;
    private volatile DisplayMetrics systemMetrics;

    public ScreenCompatDefault() {
        density = 2.0f;
    }

    public long getConfigChangeTime() {
        return configChangeTime;
    }

    /**
     * Registration happens only the first time, because componentCallbacks stays set afterwards.
     * The metrics are re-read on every call, reusing the same DisplayMetrics object and
     * WindowManager.
     */
    protected void initialize(Application application) {
        if (this.componentCallbacks == null) {
            componentCallbacks = createComponentCallbacks(application);
            lifecycleCallbacks = createLifecycleCallbacks();
            application.registerComponentCallbacks(componentCallbacks);
            if (lifecycleCallbacks != null) {
                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
        try {
            if (displayMetrics == null) {
                displayMetrics = new DisplayMetrics();
            }
            if (windowManager == null) {
                windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            }
            // getRealMetrics includes system decoration areas and exists from API 17. Older
            // devices get the application-area metrics instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            } else
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
            density = displayMetrics.density;
            densityDpi = displayMetrics.densityDpi;
            // For this one package, the stored pair is swapped whenever width exceeds height. For
            // example, 1920x1080 becomes width 1080 and height 1920, so landscape readings are
            // kept as portrait.
            if ("com.velreren.video".equals(application.getPackageName())) {
                // 该包名下始终按竖屏保存宽高
                if (width > height) {
                    int temp = height;
                    height = width;
                    width = temp;
                }
            }
            // A zero or negative dimension leaves initialized false, so the getters keep
            // re-querying.
            if (width > 0 && height > 0) {
                initialized = true;
            }
        } catch (Exception e) {
            // Outside debug mode, a failed read is swallowed and the previous field values remain.
            if (DebugSwitch.Companion.isDebug())
                throw new ScreenRuntimeException(e);
        }
    }

    /**
     * Returning null means no activity lifecycle callback is registered.
     */
    Application.ActivityLifecycleCallbacks createLifecycleCallbacks() {
        return null;
    }

    float getDensity() {
        try {
            // Until initialized, the density is refreshed from the system resource metrics on each
            // call.
            if (!initialized) {
                DisplayMetrics dm = getSystemDisplayMetrics();
                if (dm != null) {
                    density = dm.density;
                }
            }
        } catch (Exception e) {
            LogUtils2.log("ScreenCompatDefault", e);
        }
        return density;
    }

    public int getContextWidth(Context context) {
        if (context instanceof Activity) {
            return getActivityWidth((Activity) context);
        } else
            return getScreenWidth();
    }

    public int getScreenHeight() {
        // Re-queries on every call while not initialized, but does not set the flag. With no
        // attached application, it falls back to the application from DebugSwitch.
        if (!initialized || height == 0) {
            if (application != null) {
                height = getDisplayHeight(application);
            } else height = getDisplayHeight(DebugSwitch.getApplication());
        }
        return height;
    }

    public int getScreenWidth() {
        if (!initialized || width == 0) {
            if (application != null) {
                width = getDisplayWidth(application);
            } else
                width = getDisplayWidth(DebugSwitch.getApplication());
        }
        return width;
    }

    /**
     * Also assigns the field directly. The callback keeps its own copy of the last configuration,
     * so repeated identical configurations do nothing.
     */
    protected ComponentCallbacks createComponentCallbacks(final Application application) {
        componentCallbacks = new ComponentCallbacks() {
            Configuration lastConfiguration;

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // Records the uptime of the change and forces attachApplication past its early
                // return, so initialize re-reads the metrics.
                if (lastConfiguration == null || !lastConfiguration.equals(newConfig)) {
                    configChangeTime = SystemClock.uptimeMillis();
                    initialized = false;
                    ScreenCompatDefault.this.attachApplication(application);
                    // The configuration is copied rather than referenced, so the comparison is
                    // made against a snapshot.
                    if (lastConfiguration == null)
                        lastConfiguration = new Configuration(newConfig);
                    else
                        lastConfiguration.setTo(newConfig);
                }
            }

            @Override
            public void onLowMemory() {
            }
        };
        return componentCallbacks;
    }

    public ComponentCallbacks getComponentCallbacks() {
        return componentCallbacks;
    }

    /**
     * Shares the DisplayMetrics object with initialize and getDisplayHeight. Each call overwrites
     * its contents.
     */
    int getDisplayWidth(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        try {
            if (displayMetrics == null) {
                displayMetrics = new DisplayMetrics();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            } else
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            LogUtils2.log("ScreenCompatDefault", "getDisplayWidth get from displayMetrics:", displayMetrics.widthPixels);
            return displayMetrics.widthPixels;
        } catch (Exception e) {
            if (DebugSwitch.Companion.isDebug()) throw new ScreenRuntimeException(e);
        }
        // Reached only when the read fails outside debug mode, so 0 means unavailable.
        return 0;
    }

    public void attachApplication(Application application) {
        if (initialized) {
            return;
        }
        if (application == null)
            return;
        this.application = application;
        initialize(application);
    }

    float getDensityDpi() {
        if (!initialized) {
            // Unlike getDensity, this reads the system resources directly without catching
            // exceptions.
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            if (dm != null) {
                densityDpi = dm.densityDpi;
            }
        }
        return densityDpi;
    }

    private float scaleDpWithOffset(float dp) {
        // Density is scaled relative to 2.0, then 0.5 is added for rounding when the result is
        // truncated. For example, 4 at density 2.75 gives 4/2*2.75+0.5 = 6.0.
        return dp == 1 ? 1 : dp == 0 ? 0 : (dp / 2.0f * getDensity() + 0.5f);
    }

    int[] getDisplaySize(Context context) {
        // The do-while(false) runs once. On failure it leaves the array unchanged, which is zeros
        // on the first call.
        do {
            try {
                if (windowManager == null)
                    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                if (displaySize == null) {
                    displaySize = new Point();
                }
                // getSize gives the application display area, which can be smaller than the real
                // metrics used elsewhere.
                display.getSize(displaySize);
                displaySizeArray[0] = displaySize.x;
                displaySizeArray[1] = displaySize.y;
            } catch (Exception e) {
                LogUtils2.log("ScreenCompatDefault", e);
                break;
            }
        } while (false);
        return displaySizeArray;
    }

    @TargetApi(17)
    int getDisplayHeight(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        try {
            if (displayMetrics == null) {
                displayMetrics = new DisplayMetrics();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            } else
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Any failure is ignored here in every mode and reported as 0.
            return displayMetrics.heightPixels;
        } catch (Exception ignored) {

        }
        return 0;
    }

    public float scaleDp(float dp) {
        return scaleDpWithOffset(dp);
    }

    @TargetApi(17)
    private int getActivityHeight(Activity activity) {
        if (activity == null) {
            return getScreenHeight();
        }
        try {
            // The decor view measures 0 before its first layout pass, so that case falls back to
            // the screen height.
            int measuredHeight = activity.getWindow().getDecorView().getMeasuredHeight();
            if (measuredHeight > 0) {
                return measuredHeight;
            }
        } catch (Exception e) {
            LogUtils2.log("ScreenCompatDefault", e);
        }
        return getScreenHeight();
    }

    public boolean isLandscape(Activity activity) {
        // A null activity counts as not landscape.
        return null != activity && Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation;
    }

    public int dpToPixel(float dp) {
        // Full-density conversion rounded to the nearest integer. For example, 10 at density 2.625
        // gives 26.25+0.5, which truncates to 26.
        return (int) (dp * getDensity() + 0.5);
    }

    public float dpToPixelFloat(float dp) {
        // Same halved scale as scaleDp, but without the 0.5 offset. For example, 10 at density 3.0
        // gives 15.0.
        return dp == 1 ? 1 : dp == 0 ? 0 : (dp / 2.0f * getDensity());
    }

    public int dpToPixelInt(int dp) {
        // Truncates scaleDpWithOffset, so the added 0.5 rounds to the nearest pixel.
        return (int) scaleDpWithOffset(dp);
    }

    public float toPixelsFloat(float dp) {
        // Plain multiplication by density, with no special cases for 0 or 1.
        return dp * getDensity();
    }

    public int getContextHeight(Context context) {
        if (context instanceof Activity) {
            return getActivityHeight((Activity) context);
        } else
            return getScreenHeight();
    }

    @TargetApi(17)
    private int getActivityWidth(Activity activity) {
        if (activity == null) {
            return getScreenWidth();
        }
        try {
            int measuredWidth = activity.getWindow().getDecorView().getMeasuredWidth();
            if (measuredWidth > 0) {
                return measuredWidth;
            }
        } catch (Exception e) {
            LogUtils2.log("ScreenCompatDefault", e);
        }
        return getScreenWidth();
    }

    public DisplayMetrics getSystemDisplayMetrics() {
        try {
            // Fetched once and then reused, so later changes to the system metrics are seen only
            // through that same object.
            if (systemMetrics == null) {
                systemMetrics = Resources.getSystem().getDisplayMetrics();
            }
        } catch (Exception e) {
            LogUtils2.log("ScreenCompatDefault", e);
        }
        return systemMetrics;
    }

    public float dpToPixelFloatRaw(float dp) {
        return dp == 1 ? 1 : dp == 0 ? 0 : (dp / 2.0f * getDensity());
    }

    /**
     * Thrown only in debug mode, wrapping the underlying failure.
     */
    static class ScreenRuntimeException extends RuntimeException {
        public ScreenRuntimeException(Exception e) {
            super(e);
        }
    }
}
