/*
 * Answers download-module questions about settings, account state, player core, device id and
 * storage paths by first asking CallbackActionUtils for a live value and, when none comes back,
 * falling back to locally stored copies in SharedPreferences or AutoDownloadConfig. Several
 * getters, such as the mobile-download flag, setting-back flag, fingerprint and play core, write a
 * differing live value back into that storage so the fallback keeps the last seen answer.
 * Membership checks mostly read an int flag where 1 means true, while isVip builds its flag from
 * PassportHelper2 through getSilverVipBean. Path lookup and play-record sync combine callback
 * results with VideoDownloadController's list of downloads.
 */
package com.iqiyi.video.download.module;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.autodown.AutoDownloadConfig;
import com.iqiyi.video.download.callback.CallbackActionUtils;
import com.iqiyi.video.download.controller.VideoDownloadController;
import com.iqiyi.video.download.utils.DownloadNetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;

public class DownloadExternalHelper {

    /**
     * Prefers the live value; when it is non-null and differs from the stored flag it is written
     * back under SP_KEY_SETTING_BACK_ALLOW, so a later null callback still yields the last seen
     * answer. With nothing ever stored the result is false.
     */
    public static boolean isSettingBackAllowed() {
        Boolean allowSettingBackFromMemory = CallbackActionUtils.isDownloadAllowedFor("KEY_SETTING_BACK_ALLOW");
        boolean allowSettingBackFromSP = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "SP_KEY_SETTING_BACK_ALLOW", false);
        if (allowSettingBackFromMemory != null && allowSettingBackFromMemory != allowSettingBackFromSP) {
            allowSettingBackFromSP = allowSettingBackFromMemory;
            SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_SETTING_BACK_ALLOW", allowSettingBackFromSP);
        }
        return allowSettingBackFromSP;
    }

    /**
     * Same live-then-stored pattern as isSettingBackAllowed, with logging: live true and stored
     * false stores true and returns true; a null live value returns the stored flag, false by
     * default.
     */
    public static boolean isAllowDownloadInMobile() {
        Boolean allowDownloadFromMemory = CallbackActionUtils.isDownloadInMobileAllowed();
        boolean allowDownloadFromSP = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_ALLOW_DOWNLOAD_IN_MOBILE", false);
        if (allowDownloadFromMemory != null) {
            boolean allowDownloadMemory = allowDownloadFromMemory;
            DebugLog.log("DownloadExternalHelper", "allowDownloadInMobile status from memory:", allowDownloadMemory);
            if (allowDownloadMemory != allowDownloadFromSP) {
                allowDownloadFromSP = allowDownloadMemory;
                DebugLog.log("DownloadExternalHelper", "allowDownloadInMobile status set sp:", allowDownloadFromSP);
                SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_ALLOW_DOWNLOAD_IN_MOBILE", allowDownloadFromSP);
            }
        } else {
            DebugLog.log("DownloadExternalHelper", "allowDownloadInMobile status from sp:", allowDownloadFromSP);
        }
        return allowDownloadFromSP;
    }

    /**
     * The context argument is not read; the mode comes from ModeContext alone.
     */
    public static String getPingbackMode(Context context) {
        return ModeContext.getPingbackMode();
    }

    /**
     * Returns a two-slot array where slot 0 is the cookie and slot 1 the user id, taken from the
     * live bean's sValue1 and sValue2 or, when no bean comes back, from AutoDownloadConfig.
     * Nothing is written back here.
     */
    public static String[] getLoginCookies() {
        String[] cookies = new String[2];
        DownloadExBean bean = CallbackActionUtils.getLoginResponse2();
        if ((bean != null)) {
            DebugLog.log("DownloadExternalHelper", "getLoginResponse>>get cookie from memory");
            cookies[0] = bean.sValue1;
            cookies[1] = bean.sValue2;
        } else {
            DebugLog.log("DownloadExternalHelper", "getLoginResponse>>get cookie from sp");
            cookies[0] = AutoDownloadConfig.getInstance().getUserCookie();
            cookies[1] = AutoDownloadConfig.getInstance().getUserId();
        }
        return cookies;
    }

    /**
     * Only a null callback result triggers the DownloadNetworkUtils fallback; an empty string is
     * returned as is.
     */
    public static String getNewUserType() {
        String newUserType = CallbackActionUtils.getNewUserType();
        if (newUserType != null) {
            DebugLog.log("DownloadExternalHelper", "getNewUserType>>get data from main process");
            return newUserType;
        } else {
            DebugLog.log("DownloadExternalHelper", "getNewUserType>>get data from download process");
            return DownloadNetworkUtils.getNewUserType();
        }
    }

    /**
     * Returns the live sValue1 whenever a bean exists, even if that value is null; the stored play
     * core is rewritten only when both values are non-null and differ, and it is returned only
     * when no bean comes back.
     */
    public static String getPlayCore() {
        DownloadExBean bean = CallbackActionUtils.getPlayerCore2();
        String playCoreFromSp = AutoDownloadConfig.getInstance().getPlayCore();
        if (bean != null) {
            String playCoreFromMemory = bean.sValue1;
            DebugLog.log("DownloadExternalHelper", "playCore from memory:", playCoreFromMemory);
            if (null != playCoreFromSp && null != playCoreFromMemory) {
                if (!playCoreFromSp.equals(playCoreFromMemory)) {
                    DebugLog.log("DownloadExternalHelper", "playCore set sp:", playCoreFromMemory);
                    AutoDownloadConfig.getInstance().setPlayCore(playCoreFromMemory);
                }
            }
            playCoreFromSp = playCoreFromMemory;
        } else {
            DebugLog.log("DownloadExternalHelper", "playCore from sp:", playCoreFromSp);
        }
        return playCoreFromSp;
    }

    /**
     * Without a bean the result is the empty string rather than null.
     */
    public static String getPpsNetIp() {
        DownloadExBean bean = CallbackActionUtils.getPpsNetIp();
        if ((bean != null)) {
            String dnsIp = bean.sValue1;
            DebugLog.log("DownloadExternalHelper", "getPpsNetIp:", dnsIp);
            return dnsIp;
        } else {
            return "";
        }
    }

    /**
     * Falls back to QyContext's id both when no bean comes back and when the bean carries an empty
     * id.
     */
    public static String getQiyiId() {
        DownloadExBean bean = CallbackActionUtils.getQiyiId2();
        if ((bean != null)) {
            String qiyiId = bean.sValue1;
            DebugLog.log("DownloadExternalHelper", "getQiyiId:", qiyiId);
            if (TextUtils.isEmpty(qiyiId)) {
                return QyContext.getQiyiId(QyContext.getAppContext());
            }
            return qiyiId;
        } else {
            return QyContext.getQiyiId(QyContext.getAppContext());
        }
    }

    /**
     * Returns a fresh empty list when no bean comes back; with a bean its mVideoList is handed
     * back as is, so callers such as syncDownloadPlayRc also guard against null.
     */
    public static List<DownloadObject> getVideoList() {
        DownloadExBean bean = CallbackActionUtils.getPlayerRc2();
        if ((bean != null)) {
            return bean.mVideoList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Only iValue 1 counts as true; with no bean the answer is false and no stored value is
     * consulted.
     */
    public static boolean isContinueDownloadOnNoTraffic() {
        DownloadExBean bean = CallbackActionUtils.isContinueDownloadOnNoTraffic2();
        if ((bean != null)) {
            DebugLog.log("DownloadExternalHelper",
                    "isContinueDownloadOnNoTraffic>>get data from main process:" + bean.iValue);
            return bean.iValue == 1;
        } else {
            DebugLog.log("DownloadExternalHelper", "isContinueDownloadOnNoTraffic>>get data from default");
            return false;
        }
    }

    /**
     * iValue 1 means true; with no bean the stored flag from AutoDownloadConfig is used.
     * isSportsVip and isTennisUser follow the same shape.
     */
    public static boolean isFunVip() {
        DownloadExBean bean = CallbackActionUtils.isFunVip2();
        if ((bean != null)) {
            boolean isFun = bean.iValue == 1 ? true : false;
            DebugLog.log("DownloadExternalHelper", "isFunVip status from memory:", isFun);
            return isFun;
        } else {
            boolean isFun = AutoDownloadConfig.getInstance().isFunVip();
            DebugLog.log("DownloadExternalHelper", "isFunVip status from sp:", isFun);
            return isFun;
        }
    }

    /**
     * Without a bean, a non-empty stored user id is taken as logged in.
     */
    public static boolean isLoggedIn() {
        DownloadExBean bean = CallbackActionUtils.isLogin2();
        if ((bean != null)) {
            return bean.iValue == 1;
        } else {
            return !TextUtils.isEmpty(AutoDownloadConfig.getInstance().getUserId());
        }
    }

    public static boolean isSportsVip() {
        DownloadExBean bean = CallbackActionUtils.isSportVip2();
        if (bean != null) {
            boolean isSport = bean.iValue == 1 ? true : false;
            DebugLog.log("DownloadExternalHelper", "isSportsVip status from memory:", isSport);
            return isSport;
        } else {
            boolean isSport = AutoDownloadConfig.getInstance().isSportsVip();
            DebugLog.log("DownloadExternalHelper", "isSportsVip status from sp:", isSport);
            return isSport;
        }
    }

    public static boolean isTennisUser() {
        DownloadExBean bean = CallbackActionUtils.isTennisUser2();
        if ((bean != null)) {
            boolean tennis = bean.iValue == 1 ? true : false;
            DebugLog.log("DownloadExternalHelper", "isTennisUser status from memory:", tennis);
            return tennis;
        } else {
            boolean tennis = AutoDownloadConfig.getInstance().isTennis();
            DebugLog.log("DownloadExternalHelper", "isTennisUser status from sp:", tennis);
            return tennis;
        }
    }

    /**
     * The live flag comes from getSilverVipBean(true), which builds it from PassportHelper2 with
     * the broader membership set; iValue 1 means VIP.
     */
    public static boolean isVip() {
        DownloadExBean bean = getSilverVipBean(true);
        if (bean != null) {
            boolean vip = bean.iValue == 1 ? true : false;
            DebugLog.log("DownloadExternalHelper", "isVip status from memory:", vip);
            return vip;
        } else {
            boolean vip = AutoDownloadConfig.getInstance().isSliverVip();
            DebugLog.log("DownloadExternalHelper", "isVip status from sp:", vip);
            return vip;
        }
    }

    /**
     * The live fingerprint in sValue1 is preferred and written to SP_KEY_DOWNLOAD_FINGER_PRINT
     * when the comparison finds a change; with no bean the stored value is returned, the empty
     * string by default.
     */
    public static String getFingerPrint() {
        DownloadExBean bean = CallbackActionUtils.getFingerPrint2();
        String fingerPrintSp = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "SP_KEY_DOWNLOAD_FINGER_PRINT", "");
        if (bean != null) {
            String fingerPrint = bean.sValue1;
            DebugLog.log("DownloadExternalHelper", "get finger print from memory:", fingerPrint);
            if (fingerPrint != fingerPrintSp) {
                fingerPrintSp = fingerPrint;
                DebugLog.log("DownloadExternalHelper", "get finger print set sp:", fingerPrintSp);
                SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_KEY_DOWNLOAD_FINGER_PRINT", fingerPrintSp);
            }
        } else {
            DebugLog.log("DownloadExternalHelper", "get finger print from sp:", fingerPrintSp);
        }
        return fingerPrintSp;
    }

    /**
     * Returns a new bean with only iValue set: with containSilverVip it is 1 if any of huangjin,
     * baiyin, baijin, type 58, type 56 or student membership holds, otherwise 1 only for huangjin
     * or baijin. A baiyin-only user gets 1 with true and 0 with false.
     */
    public static DownloadExBean getSilverVipBean(boolean containSilverVip) {
        DownloadExBean bean = new DownloadExBean();
        if (containSilverVip) {
            DebugLog.log("DownloadExternalHelper", "containSilverVip");
            bean.iValue = (PassportHelper2.isHuangjinVip2() ||
                    PassportHelper2.isBaiyinVip2() ||
                    PassportHelper2.isBaijinVip2() ||
                    PassportHelper2.isVipType58() ||
                    PassportHelper2.isVipValidByType("56") ||
                    PassportHelper2.isStudentVip2()) ? 1 : 0;
        } else {
            DebugLog.log("DownloadExternalHelper", "not containSilverVip");
            bean.iValue = (PassportHelper2.isHuangjinVip2() || PassportHelper2.isBaijinVip2()) ? 1 : 0;
        }
        return bean;
    }

    /**
     * Off unless the stored value is exactly 1; an absent key reads as 0.
     */
    public static boolean isKillProcessSwitchOn(Context context){
        boolean isKillProcess = SharedPreferencesFactory.get(context,
                "download_kill_process_switch", 0) == 1;
        return isKillProcess;
    }

    /**
     * On by default: an absent key reads as 1, and any other stored number turns it off.
     */
    public static boolean isServiceDestroySwitchOn(Context context) {
        boolean isServiceDestroy = SharedPreferencesFactory.get(context,
                "download_service_destroy_switch", 1) == 1;
        return isServiceDestroy;
    }

    /**
     * A non-empty callback path is returned and, if no SD path is stored yet, saved as the SD path
     * so later calls to getCurrentDownloadPath build under it; an empty or null result falls back
     * to the locally built path.
     */
    public static String getVideoDownloadPath(String fileName) {
        String callbackPath = CallbackActionUtils.getVideoDownloadPath2(fileName);
        DebugLog.log("DownloadExternalHelper", "getVideoDownloadPath:", String.valueOf(callbackPath));
        if (!TextUtils.isEmpty(callbackPath)) {
            if (TextUtils.isEmpty(AutoDownloadConfig.getInstance().getSdPath())) {
                AutoDownloadConfig.getInstance().setSdPath(callbackPath);
            }
            return callbackPath;
        } else {
            return getCurrentDownloadPath(fileName);
        }
    }

    /**
     * Returns -1 when SP_CUBE_EXIT was never stored.
     */
    public static int getCubeExitState(Context context) {
        return SharedPreferencesFactory.get(context, "SP_CUBE_EXIT", -1);
    }

    /**
     * sdPath is concatenated directly, so it is expected to end with a separator: sdPath
     * "/storage/emulated/0/" and fileName "abc" give
     * "/storage/emulated/0/Android/data/<package>/files/app/download/video/abc/". Without an SD
     * path the internal files directory is used instead, and each result ends with a slash.
     */
    private static String getCurrentDownloadPath(String fileName) {
        String downloadPath = null;
        String sdPath = AutoDownloadConfig.getInstance().getSdPath();
        if (!TextUtils.isEmpty(sdPath)) {
            if (!TextUtils.isEmpty(fileName)) {
                downloadPath = sdPath + "Android/data/" + QyContext.getAppContext().getPackageName() +
                        "/files/app/download/video/" + fileName + "/";
            } else {
                downloadPath = sdPath + "Android/data/" + QyContext.getAppContext().getPackageName() +
                        "/files/app/download/video/";
            }
        } else {
            File file = StorageCheckor.getInternalStorageFilesDir(QyContext.getAppContext(), null);
            if (!TextUtils.isEmpty(fileName)) {
                downloadPath = file.getAbsolutePath() + "/app/download/video/" + fileName + "/";
            } else {
                downloadPath = file.getAbsolutePath() + "/app/download/video/";
            }
        }
        DebugLog.log("DownloadExternalHelper", "getCurrentDownloadPath:", downloadPath);
        return downloadPath;
    }

    /**
     * Copies play records from the callback's video list onto matching downloads: a pair matches
     * when both album and TV ids are equal, and only differing playRc values are collected. The
     * controller is updated once with the whole map, and not at all when nothing differs or either
     * list is null.
     */
    public static void syncDownloadPlayRc(VideoDownloadController downloadController) {
        if (downloadController == null) {
            return;
        }
        Map<String, Long> syncData = new HashMap<String, Long>();
        List<DownloadObject> playList = DownloadExternalHelper.getVideoList();
        List<DownloadObject> downloadList = downloadController.getAllDownloadList();
        if (playList != null && downloadList != null) {
            for (DownloadObject playRc : playList) {
                for (DownloadObject down : downloadList) {
                    if (playRc.getAlbumId().equals(down.getAlbumId())
                            && playRc.getTVId().equals(down.getTVId())) {
                        if (playRc.playRc != down.playRc) {
                            // Keys take the form albumId_tvId, e.g. "a1_t9" mapped to 120; a later
                            // match with the same key overwrites the earlier entry.
                            syncData.put(playRc.albumId + "_" + playRc.tvId,
                                    playRc.playRc);
                        }
                    }
                }
            }
        }
        if (syncData.size() != 0) {
            downloadController.updateDownloadPlayRc(syncData);
        }
    }
}
