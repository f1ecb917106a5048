/*
 * Process-wide holder for danmaku display settings (a BarrageConfig) and for the in-memory choices
 * used when sending one (a SendBarrageConfig). The display settings are saved as JSON under the
 * "BARRAGE_CONFIG" preference key. loadConfig reads them lazily, and updateConfig, persistConfig
 * and setSwitchEnabled write them back. A user-info listener resets both configs when the account
 * changes. SwitchListener observers are told when the on/off switch flips.
 */
package com.iqiyi.acg.videocomponent.barrage;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.barrage.BarrageConfig;
import com.iqiyi.acg.videocomponent.utils.VideoPrefs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BarrageConfigManager {

    /**
     * A null config is first replaced with defaults, so a JSON object is always stored.
     */
    public void persistConfig(Context context) {
        if (barrageConfig == null) {
            barrageConfig = new BarrageConfig();
        }
        VideoPrefs.getInstance(context).putValues(new VideoPrefs.KeyValue2("BARRAGE_CONFIG",
                JsonUtils.toJson(barrageConfig)));
    }

    /**
     * The JVM creates the single instance on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static final class BarrageConfigHolder {
        private static final BarrageConfigManager instance = new BarrageConfigManager();
    }

    public static BarrageConfigManager getInstance() {
        return BarrageConfigHolder.instance;
    }

    private BarrageConfig barrageConfig;
    private SendBarrageConfig sendBarrageConfig;

    /**
     * Copy-on-write, so setSwitchEnabled can iterate while a listener adds or removes itself
     * during its callback.
     */
    private List<SwitchListener> listeners = new CopyOnWriteArrayList<>();

    private BarrageConfigManager() {
        UserInfoModule.addUserInfoListener("BarrageConfigManager",
                (isLogin, oldUserInfo, newUserInfo) -> {
                    // A logout, a login, or a switch to another userId discards both configs and
                    // saves the defaults over the previous user's settings. An update to the same
                    // user keeps them.
                    if (oldUserInfo == null || newUserInfo == null ||
                            !TextUtils.equals(oldUserInfo.userId, newUserInfo.userId)) {
                        barrageConfig = new BarrageConfig();
                        updateConfig(AppGlobals.appContext, barrageConfig);
                        sendBarrageConfig = new SendBarrageConfig();
                    }
                });
    }

    public BarrageConfig loadDefaultConfig() {
        return loadConfig(AppGlobals.appContext);
    }

    /**
     * Preferences are read only while nothing is cached. Later calls return the same object, so
     * edits to it stay in memory until persisted.
     */
    public BarrageConfig loadConfig(Context context) {
        if (barrageConfig == null) {
            String value = VideoPrefs.getInstance(context).getString("BARRAGE_CONFIG");
            try {
                barrageConfig = JsonUtils.fromJson(value,BarrageConfig.class);
            } catch (Exception e) {
                // A corrupt stored value is logged and replaced with defaults below rather than
                // failing the caller.
                AcgLog2.logThrowable(e);
            }
            if (barrageConfig == null) {
                barrageConfig = new BarrageConfig();
            }
        }
        return barrageConfig;
    }

    /**
     * Null arguments are ignored. Otherwise the object becomes the cache and is saved at once.
     */
    public void updateConfig(Context context, BarrageConfig config) {
        if (config == null || context == null) {
            return;
        }
        barrageConfig = config;
        VideoPrefs.getInstance(context).putValues(new VideoPrefs.KeyValue2("BARRAGE_CONFIG",
                JsonUtils.toJson(config)));
    }

    /**
     * Never returns null. The send config is created on first use and lives only in memory.
     */
    public SendBarrageConfig getSendBarrageConfig() {
        if (sendBarrageConfig == null) {
            sendBarrageConfig = new SendBarrageConfig();
        }
        return sendBarrageConfig;
    }

    /**
     * Like setContentType, this does nothing until the send config exists. Empty colors are
     * ignored.
     */
    public void setBarrageColor(String barrageColor) {
        if (sendBarrageConfig == null || TextUtils.isEmpty(barrageColor)) {
            return;
        }
        sendBarrageConfig.barrageColor = barrageColor;
    }

    public void setContentType(int contentType) {
        if (sendBarrageConfig == null) {
            return;
        }
        sendBarrageConfig.contentType = contentType;
    }

    /**
     * Needs loadConfig to have run first. Unchanged values return early, so listeners fire only on
     * real changes, after saving.
     */
    public void setSwitchEnabled(boolean enable) {
        if (barrageConfig == null || barrageConfig.isSwitchEnabled() == enable) {
            return;
        }
        barrageConfig.setSwitchEnabled(enable);
        persistConfig(AppGlobals.appContext);

        for (SwitchListener l : listeners) {
            if (l == null) {
                continue;
            }

            l.onSwitchChanged(enable);
        }
    }

    public void addListener(SwitchListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(SwitchListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }
}
