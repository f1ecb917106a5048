package com.iqiyi.video.download.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * The download settings the main process answers for the download process (through the settings
 * Cable and the download module's actions), and the checks the download caches make on records.
 * The switches are the settings screen's "1"/"0" values (KEY_SETTING_ALLOW for downloading over
 * the mobile network); the "keep Wi-Fi" tip that the download page shows once on entering is one
 * flag, whichever action sets it.
 */
public class DownloadNetworkUtils {
    private static final String TAG = "DownloadNetworkUtils";
    private static final String KEY_SETTING_ALLOW = "KEY_SETTING_ALLOW";
    private static final String KEY_ENTER_DOWNLOAD_TOAST = "KEY_ENTER_DOWNLOAD_TOAST";
    private static final String KEY_NEW_USER_TYPE = "new_user_type";
    private static final String VIDEO_DIR = "app/download/video";

    private DownloadNetworkUtils() {
    }

    /** Whether the user allows downloads over the mobile network: only a stored "1" does. */
    public static boolean isMobileDownloadAllowed(Context context) {
        return checkDownloadAllowed(context, KEY_SETTING_ALLOW);
    }

    public static Boolean allowDownloadInMobile(Context context) {
        return isMobileDownloadAllowed(context);
    }

    /** Whether the settings switch stored under key is on ("1"); off when unset. */
    public static Boolean checkDownloadAllowed(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        return "1".equals(SharedPreferencesFactory.get(context, key, ""));
    }

    /** The user type the ad SDK is told about; "" when none was stored. */
    public static String getNewUserType() {
        Context context = QyContext.getAppContext();
        return context == null ? "" : SharedPreferencesFactory.get(context, KEY_NEW_USER_TYPE, "");
    }

    public static String getNewUserTypeFromSP() {
        return getNewUserType();
    }

    /**
     * The folder a video's files go to on the storage the user chose: the app's
     * files/app/download/video/ folder there, with fileName's folder under it when given; the path
     * ends with "/".
     */
    public static String getDownloadPath(Context context, String fileName) {
        File dir = StorageCheckor.getUserPreferFilesDir(context, VIDEO_DIR);
        String path = dir.getAbsolutePath() + "/";
        if (!TextUtils.isEmpty(fileName)) {
            path = path + fileName + "/";
        }
        DebugLog.log(TAG, "getDownloadPath:", path);
        return path;
    }

    public static String getVideoDownloadPath(Context context, String fileName) {
        return getDownloadPath(context, fileName);
    }

    /** Whether the download page is to show the "keep Wi-Fi" tip when it is entered next. */
    public static boolean isWifiTipPending() {
        Context context = QyContext.getAppContext();
        return context != null && SharedPreferencesFactory.get(context, KEY_ENTER_DOWNLOAD_TOAST, false);
    }

    public static void setWifiTipPending(boolean pending) {
        Context context = QyContext.getAppContext();
        if (context != null) {
            SharedPreferencesFactory.set(context, KEY_ENTER_DOWNLOAD_TOAST, pending);
        }
    }

    public static void setEnterToast(boolean show) {
        setWifiTipPending(show);
    }

    public static void setEnterDownloadToast(boolean show) {
        setWifiTipPending(show);
    }

    public static void setAutoEnterToast(boolean show) {
        setWifiTipPending(show);
    }

    public static boolean getAutoEnterToast() {
        return isWifiTipPending();
    }

    /**
     * The flags for a PendingIntent: from Android 12 on, one must say whether it is mutable, and
     * these notification and alarm intents are not changed by their receivers.
     */
    public static int getPendingIntentFlags(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && (flags & PendingIntent.FLAG_MUTABLE) == 0) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    public static int getPendingFlags(int flags) {
        return getPendingIntentFlags(flags);
    }

    /** Fills what an old record may lack: ids as "", the task key albumId_tvId, a status. */
    public static void normalize(DownloadObject object) {
        if (object == null) {
            return;
        }
        if (object.albumId == null) {
            object.albumId = "";
        }
        if (object.tvId == null) {
            object.tvId = "";
        }
        if (TextUtils.isEmpty(object.DOWNLOAD_KEY)) {
            object.DOWNLOAD_KEY = object.albumId + "_" + object.tvId;
        }
        if (object.status == null) {
            object.status = DownloadStatus.DEFAULT;
        }
    }

    /** A record the caches can key: it names its episode. */
    public static boolean isValidObject(DownloadObject object) {
        return object != null && !TextUtils.isEmpty(object.getTVId());
    }

    /** A record the offline list can show: valid, with a status. */
    public static boolean isValidDownload(DownloadObject object) {
        return isValidObject(object) && object.status != null;
    }

    /** Appends the record as a line to the file (made with its folder when missing). */
    public static boolean writeToFile(String content, File file) {
        if (content == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(content);
            writer.write('\n');
            return true;
        } catch (IOException | SecurityException e) {
            DebugLog.log(TAG, "writeToFile failed:", e.getMessage());
            return false;
        }
    }
}
