/*
 * Records changes to download settings as "time@type" lines and reads them back. Every record is
 * written to two places. One is setting.log in the app's download directory, falling back to a
 * fixed path under the internal SD card. The other is setting.log in the public Downloads
 * directory. Path lookups return "" when a location cannot be used, and both the writer and the
 * reader treat "" as "skip this location". The singleton holds no state, so its methods do not
 * depend on call order.
 */
package com.iqiyi.acg.videocomponent.download.helper2;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.download.utils.DateFormatUtils;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.DownloadNetworkUtils;
import com.iqiyi.psdk.base.utils.ExceptionLogger;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.NoPermissionException;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.storage.StorageItem;

/**
 * Description : 查看下载相关设置变更历史记录
 */
public class SettingLogManager {

    /**
     * Lazily created by getInstance; the object carries no fields, so the singleton only gives
     * callers a shared access point.
     */
    private static SettingLogManager instance = null;

    private SettingLogManager() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized SettingLogManager getInstance(){
        if (instance == null) {
            instance = new SettingLogManager();
        }
        return instance;
    }

    /**
     * Built when the class initializes, so AppGlobals.appContext must already be set by then.
     * getLastSettingPath concatenates it directly after the storage item's path with no separator
     * added.
     */
    public static final String SETTING_LOG_PATH = "Android/data/"+ AppGlobals.appContext.getPackageName()+"/files/app/download/setting.log";

    /**
     * Picks the setting.log path in three steps. A null context goes straight to the SD-card
     * fallback. Otherwise it uses the download directory, creating it if missing, and falls back
     * when mkdirs fails. A SecurityException yields "". Only the fallback ever creates the file
     * itself; here it only ensures the directory.
     */
    public String getInternalSettingPath(Context context){
        String path = "";
        try {
            if (context == null) {
                DebugLog.log("SettingMonitor", "getInternalSettingPath>>context==null");
                path = getLastSettingPath();
            } else {
                String internalDir = DownloadHelper.getDownloadDir(context, null);
                File file = new File(internalDir);
                if (file.exists()) {
                    DebugLog.log("SettingMonitor", "getInternalSettingPath>>file.exists()");
                    path = file.getAbsolutePath() + "/setting.log";
                } else {
                    DebugLog.log("SettingMonitor", "getInternalSettingPath>>file does not exist");
                    // mkdirs also creates any missing parent directories; a false return sends
                    // control to the fallback path.
                    boolean mk = file.mkdirs();
                    if (mk) {
                        DebugLog.log("SettingMonitor", "getInternalSettingPath>>文件夹创建成功");
                        path = file.getAbsolutePath() + "/setting.log";
                    } else {
                        DebugLog.log("SettingMonitor", "getInternalSettingPath>>文件夹创建失败");
                        path = getLastSettingPath();
                    }
                }
            }
        } catch (SecurityException e) {
            ExceptionLogger.printStackTrace(e);
            path = "";
        }

        DebugLog.log("SettingMonitor", "getInternalSettingPath = ", path);
        return path;
    }

    /**
     * Falls back to the external path only when the internal path string is empty, not when the
     * internal file is missing or empty. It returns the raw file contents; the UTF-8 decoded form
     * produced below is used only for the log line.
     */
    public String readSettingRecord(Context context) {
        String originRecord;
        String path = getInternalSettingPath(context);
        if (!TextUtils.isEmpty(path)) {
            originRecord = FileUtils.fileToString(path);
            DebugLog.log("SettingMonitor", "获取内部路径文件记录");
        } else {
            DebugLog.log("SettingMonitor", "内部路径为空");
            path = getExternalSettingPath(context);
            if (!TextUtils.isEmpty(path)) {
                originRecord = FileUtils.fileToString(path);
                DebugLog.log("SettingMonitor", "获取外部路径文件记录");
            } else {
                originRecord = "";
                DebugLog.log("SettingMonitor", "外部路径为空");
            }
        }
        String record = StringCodec.decode(originRecord,"UTF-8");
        DebugLog.log("SettingMonitor", "decodeRecord:", record);
        return originRecord;
    }

    /**
     * Resolves setting.log inside the public Downloads directory and creates that directory when
     * missing. It returns "" when directory creation fails or NoPermissionException is thrown, and
     * in either case the caller skips this location.
     */
    public String getExternalSettingPath(Context context) {
        String path = "";
        try {
            File dir = StorageCheckor.getStoragePublicDir(context, Environment.DIRECTORY_DOWNLOADS);
            if (!dir.exists()) {
                DebugLog.log("SettingMonitor", "DOWNLOAD目录不存在");
                // A false return leaves path as "" so that saving and reading skip the external
                // copy.
                boolean makeDir = dir.mkdirs();
                if (makeDir) {
                    path = dir.getAbsolutePath() + "/setting.log";
                    DebugLog.log("SettingMonitor", "创建DOWNLOAD目录成功");
                } else {
                    DebugLog.log("SettingMonitor", "创建DOWNLOAD目录失败，setting.log路径为空");
                }
            } else {
                DebugLog.log("SettingMonitor", "DOWNLOAD目录存在");
                path = dir.getAbsolutePath() + "/setting.log";
            }

        } catch (NoPermissionException e) {
            ExceptionLogger.printStackTrace(e);
        }
        DebugLog.log("SettingMonitor", "getExternalSettingPath:", path);
        return path;
    }

    /**
     * Builds one "formattedTime@type" entry and writes it to the internal and external locations
     * independently. A failure at one location does not stop the other. success ends up holding
     * only the external result and is used only for logging. In debug builds it reads the record
     * back so its contents appear in the log.
     */
    public void saveSettingRecord(Context context, String type) {
        DebugLog.log("SettingMonitor", "saveSettingRecord>>type:", type);
        String currentTime = DateFormatUtils.formatDateDefault(new Date());
        StringBuilder setting = new StringBuilder();
        setting.append(currentTime).append("@").append(type);
        DebugLog.log("SettingMonitor", "saveSettingRecord:", setting.toString());

        File settingFile;
        boolean success = false;
        // 1.1 在内部路径保存
        String internalPath = getInternalSettingPath(context);
        // An empty internal path, for example after a SecurityException, skips the internal write
        // instead of creating a file at "".
        if (!TextUtils.isEmpty(internalPath)) {
            settingFile = new File(internalPath);
            success = DownloadNetworkUtils.writeToFile(setting.toString(), settingFile);
            if (success) {
                DebugLog.log("SettingMonitor", "saveSettingRecord internal success!!");
            } else {
                DebugLog.log("SettingMonitor", "saveSettingRecord internal fail!!");
            }
        } else {
            DebugLog.log("SettingMonitor", "内部路径为空");
        }

        // 1.2 在外部路径保存
        String externalPath = getExternalSettingPath(context);
        if (!TextUtils.isEmpty(externalPath)) {
            settingFile = new File(externalPath);
            success = DownloadNetworkUtils.writeToFile(setting.toString(), settingFile);
            if (success) {
                DebugLog.log("SettingMonitor", "saveSettingRecord external success!!");
            } else {
                DebugLog.log("SettingMonitor", "saveSettingRecord external fail!!");
            }
        } else {
            DebugLog.log("SettingMonitor", "外部路径为空");
        }

        //2、读取记录
        if(DebugLog.isDebug()){
            readSettingRecord(context);
        }
    }

    /**
     * Last-resort path under the internal SD card root. It creates an empty setting.log when none
     * exists and returns "" only when there is no SD card item. createNewFile does not create
     * missing parent directories, so it can throw IOException here; the exception is logged and
     * the path is still returned.
     */
    private String getLastSettingPath(){
        String sdPath = "";
        StorageItem sdcardItem = StorageCheckor.getInternalSDCardItem();
        if (sdcardItem != null) {
            File settingFile = new File(sdcardItem.path + SETTING_LOG_PATH);
            if (!settingFile.exists()) {
                try {
                    boolean createFile = settingFile.createNewFile();
                    DebugLog.log("SettingMonitor", settingFile.getAbsolutePath(), " create file:", createFile);
                } catch (IOException e) {
                    ExceptionLogger.printStackTrace(e);
                    DebugLog.log("SettingMonitor", "getLastSettingPath Exception：", e.getMessage());
                }
            }
            sdPath = settingFile.getAbsolutePath();
            DebugLog.log("SettingMonitor", "getLastSettingPath setting file path:", sdPath);
        } else {
            DebugLog.log("SettingMonitor", "getLastSettingPath has no sdcard!!");
        }
        DebugLog.log("SettingMonitor", "getLastSettingPath = ", sdPath);
        return sdPath;
    }
}
