/*
 * Stateless static helpers for the download feature. They post work to the main thread, query free
 * storage and screen width, turn byte counts into short human-readable sizes, read the
 * download-allowed setting, wrap text in brackets, and map numeric download error codes to string
 * resources. The only shared state is a main-thread Handler and a cached small-screen flag.
 */
package com.iqiyi.acg.videocomponent.download.helper2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import java.util.Locale;

import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class DownloadUtils {

    /**
     * Created when the class loads and bound to the main Looper, so any thread may call
     * postToMainThread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Always queues the runnable for a later turn of the main loop, even when the caller is
     * already on the main thread; it never runs inline.
     */
    public static void postToMainThread(Runnable run){
        mainHandler.post(run);
    }

    /**
     * 获取可用的存储空间大小，返回Byte
     */
    public static long getAvailableStorageSize(Context context){
        // Stays 0 when there is no current storage item, so callers cannot tell "no storage" from
        // "full storage".
        long avsize = 0;
        StorageItem currentDefaultItem = StorageCheckor.getCurrentStorageItem(context);
        if(currentDefaultItem != null){
            avsize = currentDefaultItem.getAvailSize();
        }
        return avsize;
    }


    /**
     * Filled on the first isSmallScreen call and kept for the life of the process; later calls
     * ignore their Context.
     */
    private static Boolean smallScreenCache;
    /**
     * 是否小屏幕适配（分辨率不大于720)
     */
    public static boolean isSmallScreen(Context context) {
        if(smallScreenCache != null){
            return smallScreenCache;
        }
        // A width of exactly 720 counts as small, 721 does not.
        smallScreenCache = (DeviceUtils.getScreenWidth(context) <= 720);
        return smallScreenCache != null ? smallScreenCache : false;
    }



    /**
     * Divides by 1024 until the value drops below 1000, counting steps to pick the unit letter,
     * then prints one decimal below 100 and none from 100 up. For example, 1536000 becomes 1500
     * (idx 1), then 1.46 (idx 2), giving "1.5M". A value of 500 stays at idx 0 and gives "500B".
     * Because the threshold is 1000 rather than 1024, 1000 bytes becomes 0.98 and prints as
     * "1.0K". The decimal separator follows the default Locale.
     */
    public static String formatFileSize(long filesize) {
        float mul = 1024f;
        char[] unit = {'B', 'K', 'M', 'G', 'T', 'P'};
        int len = 6;
        float loc = filesize;
        float last = loc;
        int idx = 0;
        do{
            // The loop stops before dividing once the value is under 1000, so loc holds the last
            // value below that threshold and idx its unit.
            if(idx>=len || last<1000){
                loc = last;
                break;
            }
            loc = last;
            last = loc / mul;
            idx++;
        }while(true);

        String result;
        // Zero or negative sizes print as "0B" rather than a number with a unit.
        if(loc <= 0.0f){
            result = "0B";
        }else if(loc >= 100f){
            result = String.format( Locale.getDefault(),"%.0f%c", new Object[] { Float.valueOf(loc),
                    Character.valueOf(unit[idx]) });
        }else {
            result = String.format(Locale.getDefault(), "%.1f%c", Float.valueOf(loc),
                    Character.valueOf(unit[idx]));
        }
        return result;
    }


    /**
     * Returns true only when the stored KEY_SETTING_ALLOW value is exactly "1". A missing, empty
     * or any other value gives false.
     */
    public static boolean isDownloadAllowed(Context context) {
        boolean mIsAllowWifi;
        String allow = SharedPreferencesFactory.get(context, "KEY_SETTING_ALLOW", "");
        if (!TextUtils.isEmpty(allow)) {
            mIsAllowWifi = "1".equals(allow);
        } else {
            mIsAllowWifi = false;
        }
        return mIsAllowWifi;
    }

    /**
     * 是否有200M以上可用存储空间
     *
     * @return 是否充足
     */
    public static boolean hasEnoughStorage(){
        // 200 * 1024 * 1024 is 209,715,200 bytes, which still fits in int before widening to long.
        final long MINIMUM_AVAILABLE_MEMORY_SIZE = 200 * 1024 * 1024;
        StorageItem item = StorageCheckor.findStorageItemByAvailableSize(MINIMUM_AVAILABLE_MEMORY_SIZE);
        // True when the lookup returns an item for the 200 MB minimum, false when it returns null.
        return item != null;
    }

    /**
     * Null or empty input gives "" with no brackets; "abc" gives "[abc]".
     */
    public static String wrapInBrackets(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            return String.format("[%s]", text);
        }
    }

    /**
     * Groups download error codes into three messages: buy (507, 412), rights (501, 502, 508–511,
     * 405, 493) and fail (all other listed codes). Any code not listed, such as 400, returns 0,
     * which is not a valid resource id, so callers must check for 0 before using the result.
     */
    public static int getErrorStringRes(int mErrorCode) {
        int mErrorString = 0;
        switch (mErrorCode) {
            case 507:
                mErrorString = R.string.phone_download_error_dash_buy;
                break;
            case 501:
            case 502:
            case 508:
            case 509:
            case 510:
            case 511:
                mErrorString = R.string.phone_download_error_dash_rights;
                break;
            case 503:
            case 504:
            case 505:
            case 506:
                mErrorString = R.string.phone_download_error_dash_fail;
                break;
            case 411:
            case 413:
            case 414:
            case 421:
            case 422:
            case 423:
            case 424:
            case 491:
            case 492:
                mErrorString = R.string.phone_download_error_dash_fail;
                break;
            case 405:
                mErrorString = R.string.phone_download_error_dash_rights;
                break;
            case 401:
            case 430:
                mErrorString = R.string.phone_download_error_dash_fail;
                break;
            case 412:
                mErrorString = R.string.phone_download_error_dash_buy;
                break;
            case 493:
                mErrorString = R.string.phone_download_error_dash_rights;
                break;
            case 406:
            case 408:
            case 409:
                mErrorString = R.string.phone_download_error_dash_fail;
                break;
        }
        return mErrorString;
    }
}
