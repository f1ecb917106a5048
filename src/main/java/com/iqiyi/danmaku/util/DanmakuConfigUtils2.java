/*
 * Answers whether danmaku should show and whether the module is active by reading the per-content,
 * per-channel show config from DanmakuSettingConfig, and saves the user's on/off switch. It also
 * checks that downloaded danmaku files exist for the invoker's album and tvid. It maps user types
 * to integer codes and back, and writes a config snapshot to the feedback log.
 */
package com.iqiyi.danmaku.util;

import android.os.Build;

import com.iqiyi.danmaku.DanmakuUserEnum;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowConfig;

import java.io.File;
import java.util.List;

import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class DanmakuConfigUtils2 {

    /**
     * A missing show config counts as closed, so this returns false until DanmakuSettingConfig
     * holds a config for this content and channel.
     */
    public static boolean isDanmakuOpen(int contentId, int chnnelId) {
        DanmakuShowConfig showConfig = DanmakuSettingConfig.getInstance().getShowConfig(contentId, chnnelId);
        return showConfig != null && showConfig.isOpenDanmaku();
    }

    public static boolean isSettingEnabled() {
        return DanmakuSettingConfig.getInstance().isDanmakuEnabled();
    }

    /**
     * Writes the switch through saveEnabled with the app context. The per-content show config
     * checked by isDanmakuOpen is separate and is not changed here.
     */
    public static void enableDanmaku() {
        DanmakuSettingConfig.getInstance().saveEnabled(QyContext.getAppContext(), true);
    }

    public static void disableDanmaku() {
        DanmakuSettingConfig.getInstance().saveEnabled(QyContext.getAppContext(), false);
    }

    public static boolean isModuleEnabled(int contentId, int channelId) {
        // android 4.3 特殊处理
        DanmakuShowConfig showConfig = DanmakuSettingConfig.getInstance().getShowConfig(contentId, channelId);
        // All four must hold: a show config exists, it is marked as module, the app is not in
        // Taiwan mode, and the SDK level is not JELLY_BEAN_MR2. Any one failing makes this false.
        return showConfig != null && showConfig.isMoudle() &&!ModeContext.isTaiwanMode() && Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    // 本地弹幕文件全部存在（或没有文件列表）时返回true
    public static boolean noLocalFileExists(IDanmakuInvoker danmakuInvoker) {
        try {
            List<String> paths = DownloadUtils.getDownloadDanmakuFiles(danmakuInvoker.getCompatibleAlbumId(), danmakuInvoker.getTvId());
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    File danmakuFile = new File(path);
                    if (!danmakuFile.exists()) {
                        return false;
                    }
                }
            }

            return true;
        } catch (Exception e) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku]", "error:" + e.getMessage());
        }
        return false;
    }

    /**
     * Codes 0 to 3 map to LONG, HOT, VERTICAL_SMALL_VIDEO and SPEED_EDITION, and any other code
     * falls back to LONG. So toUserEnumCode(toUserEnum(7)) gives 0, not 7.
     */
    public static DanmakuUserEnum toUserEnum(int userValue) {
        switch (userValue) {
            case 0:
                return DanmakuUserEnum.LONG;
            case 1:
                return DanmakuUserEnum.HOT;
            case 2:
                return DanmakuUserEnum.VERTICAL_SMALL_VIDEO;
            case 3:
                return DanmakuUserEnum.SPEED_EDITION;
            default:
                return DanmakuUserEnum.LONG;
        }
    }

    public static int toUserEnumCode(DanmakuUserEnum userEnum) {
        if (userEnum == DanmakuUserEnum.LONG) {
            return 0;
        } else if (userEnum == DanmakuUserEnum.HOT) {
            return 1;
        } else if (userEnum == DanmakuUserEnum.VERTICAL_SMALL_VIDEO) {
            return 2;
        } else if (userEnum == DanmakuUserEnum.SPEED_EDITION) {
            return 3;
        }
        return 0;
    }

    /**
     * Always returns true, even when building the snapshot throws; a failure is only written to
     * the feedback log. The snapshot lists each input of isModuleEnabled, so the log shows which
     * one was false.
     */
    public static boolean logConfigState(int contentId, int channelId) {
        try {
            StringBuilder buffer = new StringBuilder();
            //组装配置状态描述
            buffer.append("DanmakuShowConfig is exist").append(DanmakuSettingConfig.getInstance().hasShowConfig(contentId, channelId)).append("\n");
            DanmakuShowConfig showConfig = DanmakuSettingConfig.getInstance().getShowConfig(contentId, channelId);
            buffer.append("showConfig is null = ").append(showConfig == null).append("\n");
            buffer.append("DanmakuSettingConfig init state is ").append(DanmakuSettingConfig.getInstance().getInitState()).append("\n");
            buffer.append("moudle is ").append(showConfig != null && showConfig.isMoudle()).append("\n");
            buffer.append("TaiwanMode is ").append(ModeContext.isTaiwanMode()).append("\n");
            buffer.append("SDK_INT is JELLY_BEAN_MR2 ").append(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2);

            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][settingConfig]", "config state:%s", buffer);
        } catch (Exception e) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][settingConfig]", "error:%s", e.getMessage());
        }
        return true;
    }

}
