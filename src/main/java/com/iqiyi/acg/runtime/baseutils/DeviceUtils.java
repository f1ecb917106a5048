/*
 * Reads facts about the device and the current app window. CPU core count comes from sysfs, total
 * RAM from /proc/meminfo (cached after the first nonzero read), and CPU ABIs from Build. It also
 * reads screen metrics and window flags, the active network and the app's own memory pressure.
 * isLowMemoryDevice and isLowSpecDevice build on those reads. getMemoryStatus picks its thresholds
 * by isLowMemoryDevice and then weighs heap use and PSS against them. getDeviceInfo packs core
 * count, memory and Build strings into JSON. A few methods pass straight through to library
 * classes for network and device level.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import org.velreren.context.QyContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {
    /**
     * These are not final, so getMemoryStatus returns whatever values they hold when it runs.
     */
    public static int MEMORY_NORMAL = 0;
    public static int MEMORY_POOR = 1;
    public static int MEMORY_VERY_POOR = 2;
    /**
     * Returns the number of available CPU cores.
     *
     * @return number of available processors, or -1 if it couldn't be determined
     */
    public static int getCpuCoreCount() {
        // Devices up to Gingerbread MR1 are treated as single core.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int cores;
        try {
            // listFiles returns null when the folder cannot be listed. The NullPointerException on
            // .length is caught and gives -1.
            cores = new File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).length;
        } catch (SecurityException e) {
            cores = -1;
        } catch (NullPointerException e) {
            cores = -1;
        }
        return cores;
    }

    /**
     * Returns cpu abis of devices
     *
     * @return cpuAbis
     */
    public static String[] getCpuAbis() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Two entries before Lollipop, and the second may be an empty string on devices with
            // one ABI.
            return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        } else {
            return Build.SUPPORTED_ABIS;
        }
    }

    private static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            // Matches "cpu" followed only by digits.
            if (path.startsWith("cpu")) {
                // The loop starts past "cpu". The name "cpu" with nothing after it also passes,
                // because the loop runs zero times.
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * 0 means not yet read, so a failed read, which leaves 0, is retried on the next call.
     */
    public static int cachedTotalMemoryMb;

    /**
     * 获取设备总内存数
     *
     * @return 总内存数，单位M
     */
    public static int getTotalMemoryMb() {
        if(cachedTotalMemoryMb != 0) return cachedTotalMemoryMb;
        int totalMemoryMb = 0;
        final String memfile = "/proc/meminfo";
        String memInfo = "";
        BufferedReader meminfo = null;
        long number;
        String containKb = "kB";
        try {
            // Only the first line is read, and the 8 is the reader's buffer size in characters.
            meminfo = new BufferedReader(new FileReader(memfile), 8);
            memInfo = meminfo.readLine();
            if (memInfo != null) {
                // Takes the text between ':' and the first 'k'. Example: "MemTotal:  3809272 kB"
                // gives "3809272", and 3809272 / 1024 = 3719 MB.
                String numString = memInfo.substring(memInfo.indexOf(':') + 1, memInfo.indexOf(containKb.charAt(0))).trim();
                number = Integer.parseInt(numString);
                totalMemoryMb = (int) (number / 1024);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                if (meminfo != null) {
                    meminfo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        cachedTotalMemoryMb = totalMemoryMb;
        return totalMemoryMb;
    }

    public static boolean isLowMemoryDevice() {
        int totalMemorySize = getTotalMemoryMb();
        // 4096 MB or less counts as low. A failed memory read returns 0 and so also counts as low.
        boolean isTotalMemoryLow = totalMemorySize <= 4 * 1024;
        boolean isSdkVersionLow = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        return isTotalMemoryLow || isSdkVersionLow;
    }

    public static boolean isX86Device() {
        String[] cpuAbis = DeviceUtils.getCpuAbis();
        if (cpuAbis != null) {
            for (int i = 0; i < cpuAbis.length; i++) {
                // A single x86 or x86_64 entry is enough for true.
                if (cpuAbis[i].toLowerCase().contains("x86")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSamsungLegacyDevice() {
        boolean isSumSung = Build.MANUFACTURER != null &&
                Build.MANUFACTURER.trim().equalsIgnoreCase("samsung");
        // Despite the variable name, the check covers KITKAT and every older level.
        boolean isJbMr2 = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
        AcgLog2.debug("DeviceUtils", "isSamsung: " + isSumSung + ", isJbMr2: " + isJbMr2);
        return isSumSung && isJbMr2;
    }

    /**
     * 获取当前应用内存状态
     */
    public static int getMemoryStatus(Context context) {

        boolean isLowDevice = isLowMemoryDevice();
        // 当前应用内存获取
        Runtime currentGameRuntime = Runtime.getRuntime();
        // Heap figures from this process's Java runtime, in MB: free is unused space inside the
        // heap allocated so far, and used is allocated minus free.
        long freeMem = currentGameRuntime.freeMemory() / (1024 * 1024);
        long totalMem = currentGameRuntime.totalMemory();
        //used: 表示已分配的内存
        long usedMem = (totalMem - currentGameRuntime.freeMemory()) / (1024 * 1024);

        //能接受的系统已分配内存不同
        long usedAllowedThreshold = isLowDevice ? 200 : 400;
        //最小剩余空间不同
        long freeThreshold = isLowDevice ? 20 : 40;
        //总内存阈值不同
        long totalExtraMemThreshold = isLowDevice ? 150 : 300;
        //total pss
        int tpssThreshold = isLowDevice ? 400 : 600;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        int totalPss = 0;
        Debug.MemoryInfo[] infoArray = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        if (infoArray != null && infoArray.length > 0 && infoArray[0] != null) {
            // Total PSS is reported in KB and converted to MB here.
            totalPss = infoArray[0].getTotalPss() / 1024;
        }

        AcgLog2.warn("DeviceUtils", "isInPoorMemoryStatus -- usedMem = " + usedMem + ", freeMem = " + freeMem + ", totalPSS = " + totalPss);

        // Memory is only judged poor once the heap total (free plus used) or the PSS reaches its
        // threshold. Example on a normal device: free 30, used 320 and PSS 500 give 350 ≥ 300.
        // That is not very poor, because used is under 400 and PSS is under 600, but free ≤ 40, so
        // the result is MEMORY_POOR.
        if (freeMem + usedMem >= totalExtraMemThreshold || totalPss >= tpssThreshold) {
            if ((freeMem <= freeThreshold && usedMem >= usedAllowedThreshold) || totalPss >= tpssThreshold) {
                return MEMORY_VERY_POOR;
            }
            if (freeMem <= freeThreshold || usedMem >= usedAllowedThreshold) {
                return MEMORY_POOR;
            }
        }

        return MEMORY_NORMAL;
    }

    /**
     * A device with little memory, or with no more than two cores, skips optional work.
     */
    public static boolean isLowSpecDevice() {
        int cores = getCpuCoreCount();
        // A core count of -1 (unknown) does not make a device low spec. Only 1 or 2 known cores
        // do.
        return isLowMemoryDevice() || (cores > 0 && cores <= 2);
    }

    /**
     * Whether the device can take the ad SDK's full mode (status 2): any device but a low-spec one.
     */
    public static boolean checkDeviceState(Context context) {
        // The context is not used.
        return !isLowSpecDevice();
    }

    /** The active network's type code (ConnectivityManager's TYPE_*), -1 with none. */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        // A null context, a missing service or no active network all give -1.
        android.net.ConnectivityManager cm = context == null ? null
                : (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /** Whether the device has no active network, so pages that load from the server wait. */
    public static boolean isUnavailable() {
        return getNetworkType(QyContext.getAppContext()) == -1;
    }

    /** The network's status and type code, as the download log reports them, joined by the separator. */
    public static String getNetworkInfo(Context context, String separator) {
        return com.velreren.baselib.net.NetworkTypeUtils.getCurrentNetworkStatus(context) + separator
                + com.velreren.baselib.net.NetworkTypeUtils.getNetworkTypeCode(context);
    }

    /** The device's level as the play QoS reports it: 2 for a bad device, 1 for a low one, else 0. */
    public static int getDeviceLevel(Context context) {
        if (com.velreren.baselib.utils.device.DeviceUtil.isLevel(context, com.velreren.baselib.utils.device.DeviceUtil.LEVEL.BAD)) {
            return 2;
        }
        return com.velreren.baselib.utils.device.DeviceUtil.isLevel(context, com.velreren.baselib.utils.device.DeviceUtil.LEVEL.LOW) ? 1 : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getDensityDpi(Context context) {
        return getScreenDpi(context);
    }

    public static float getXdpi(Context context) {
        return context.getResources().getDisplayMetrics().xdpi;
    }

    public static float getYdpi(Context context) {
        return context.getResources().getDisplayMetrics().ydpi;
    }

    /**
     * The screen's diagonal in inches.
     */
    public static double getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Inches per axis are pixels divided by the axis dpi. Example: 1080×2340 at 400 dpi gives
        // 2.7 and 5.85, so a diagonal of about 6.44.
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(w * w + h * h);
    }

    /**
     * A tablet is a device whose smallest screen side is 600 dp or more.
     */
    public static boolean isTablet(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTablet(View view) {
        return view != null && isTablet(view.getContext());
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // This reads the system dimension, which exists whether or not a bar is shown. It gives 0
        // when the resource is missing.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether the device has a navigation bar: the real screen is taller or wider than the part
     * the app may use.
     */
    public static boolean hasNavigationBar(Activity activity) {
        if (activity == null) {
            return false;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        // getRealSize includes system decorations, while getSize gives the area the app may use.
        display.getRealSize(real);
        display.getSize(usable);
        return real.y > usable.y || real.x > usable.x;
    }

    /**
     * Whether the navigation bar shows now: the decor view holds the bar's background, visible.
     */
    public static boolean isNavigationBarShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        // The view is looked up by the framework's navigation bar background id, and a zero-sized
        // view counts as not showing.
        View navigationBar = activity.getWindow().getDecorView().findViewById(android.R.id.navigationBarBackground);
        return navigationBar != null && navigationBar.getVisibility() == View.VISIBLE
                && navigationBar.getHeight() > 0 && navigationBar.getWidth() > 0;
    }

    public static boolean isFullScreen(Activity activity) {
        return activity != null && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static boolean isTranslucentStatus(Activity activity) {
        return activity != null && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    public static boolean isTranslucentNavigation(Activity activity) {
        return activity != null && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
    }

    /**
     * Whether the content view's first child fits the system windows.
     */
    public static boolean isFitsSystemWindows(Activity activity) {
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        ViewGroup content = window.findViewById(android.R.id.content);
        // Only the first child of the content frame is checked, and an empty frame gives false.
        View child = content == null ? null : content.getChildAt(0);
        return child != null && child.getFitsSystemWindows();
    }


    /** The device's qiyi id v2, as the plugin host's IPC reports it. */
    public static String getQyIdV2(Context context) {
        return QyContext.getQiyiIdV2(context);
    }
    /**
     * The device's facts for a request's query, as JSON: cpu cores, memory in GB, OS version,
     * model, brand and hardware, the texts URL-encoded.
     */
    public static String getDeviceInfo(Context context) {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("cpu_core", getCpuCoreCount());
            // Integer division gives whole GB. Example: 3719 MB gives 3.
            deviceInfo.put("mem", getTotalMemoryMb() / 1024);
            // String.valueOf turns a null Build field into the text "null" before encoding.
            deviceInfo.put("dev_os", URLEncoder.encode(String.valueOf(Build.VERSION.RELEASE), "UTF-8"));
            deviceInfo.put("ua", URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8"));
            deviceInfo.put("bran", URLEncoder.encode(String.valueOf(Build.BRAND), "UTF-8"));
            deviceInfo.put("cpu_bran", URLEncoder.encode(String.valueOf(Build.HARDWARE), "UTF-8"));
        } catch (JSONException | UnsupportedEncodingException e) {
            // the keys put so far are kept
        }
        return deviceInfo.toString();
    }

    /** A volume key's step on the music stream, up or down, with the system's volume UI. */
    public static void adjustVolume(Activity activity, android.view.KeyEvent event) {
        android.media.AudioManager audioManager =
                (android.media.AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null || event == null) {
            return;
        }
        // Any key other than volume up lowers the volume.
        int direction = event.getKeyCode() == android.view.KeyEvent.KEYCODE_VOLUME_UP
                ? android.media.AudioManager.ADJUST_RAISE : android.media.AudioManager.ADJUST_LOWER;
        audioManager.adjustStreamVolume(android.media.AudioManager.STREAM_MUSIC, direction,
                android.media.AudioManager.FLAG_SHOW_UI);
    }
}
