/*
 * Holds danmaku display settings as one process-wide instance, keyed per category id, or by one
 * shared key when the user id maps to vertical small video. In small-video mode, reads and writes
 * go to a separate provider. Otherwise configs live in a concurrent map that init fills on a
 * background job, with progress recorded in initState. Save methods change the in-memory map first
 * and then persist on a background job, so readers see new values before the write finishes.
 * isConfigChanged compares the live map against a second map that the same loader fills.
 */
package com.iqiyi.danmaku.config;

import android.content.Context;
import android.os.Build;

import com.iqiyi.danmaku.DanmakuInvokerWrapper;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.DanmakuUserEnum;
import com.iqiyi.danmaku.config.bean.ABTestBean;
import com.iqiyi.danmaku.config.bean.MaskTestBean;
import com.iqiyi.danmaku.contract.job.DanmakuThreadJob;
import com.iqiyi.danmaku.contract.job.JobSubmitter;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowConfig;
import com.iqiyi.danmaku.util.DanmakuConfigUtils2;
import com.iqiyi.danmaku.util.DanmakuLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class DanmakuSettingConfig {
    /**
     * Created eagerly at class load; the private constructor keeps this the only instance.
     */
    private static DanmakuSettingConfig instance = new DanmakuSettingConfig();
    /**
     * Live configs keyed by buildKey; a concurrent map because background jobs and caller threads
     * both touch it.
     */
    private Map<String, DanmakuShowConfig> danmakuConfigs = new ConcurrentHashMap<>();
    /**
     * Baseline for isConfigChanged; a missing entry is filled with a default config on first
     * comparison.
     */
    private Map<String, DanmakuShowConfig> cachedConfigs = new ConcurrentHashMap<>();

    private boolean enabled = true;
    /**
     * Guards only the check-and-set of initState in init, so two concurrent calls cannot both
     * submit a load.
     */
    private Object lock = new Object();
    // -1 not started, 1 loading, 2 failed, 3 loaded
    private volatile int initState = -1;
    /**
     * Decides small-video mode and supplies the id half of keyOf.
     */
    private int userId;
    /**
     * Used only in small-video mode; long-video settings never go through it.
     */
    private DanmakuShowConfigProvider store = new SmallVideoSettingConfig();
    private ABTestBean abTestBean;

    public static DanmakuSettingConfig getInstance(){
        return instance;
    }

    private DanmakuSettingConfig(){}

    public void setUserId(int id){
        this.userId = id;
    }

    /**
     * In long-video mode this never returns null: a missing key gets a default config that is
     * stored, so hasShowConfig is true afterwards. For example, cid 2 with a non-small-video id
     * reads or creates entry "2".
     */
    public DanmakuShowConfig getShowConfig(int cid, int _id){
        String key = buildKey(cid, _id);
        if(isSmallVideoMode()){
            return store.getDanmakuShowConfig(key);
        }
        DanmakuShowConfig config = danmakuConfigs.get(key);
        if(config == null){
            config = DanmakuSettingConfigHelp.createDefaultShowConfig();
            danmakuConfigs.put(key, config);
        }
        return config;
    }

    public boolean hasShowConfig(int cid, int _id){
        return danmakuConfigs != null && danmakuConfigs.containsKey(buildKey(cid, _id));
    }

    /**
     * Returning to -1 lets the next init call start a fresh load.
     */
    public void resetInitState() {
        initState = -1;
        DanmakuSettingConfigHelp.resetInitFlags();
    }

    public int getInitState(){
        return initState;
    }

    /**
     * abTestBean is assigned before getInvokerKey runs because that call reads it to pick the key
     * written into the player.
     */
    public synchronized void bindABTest(ABTestBean bean, DanmakuPlayerInfo player) {
        abTestBean = bean;
        String key = getInvokerKey(player);
        player.setOverrideTvId(key);
    }

    /**
     * Needs the config's module flag, and is false in Taiwan mode and on API 18 regardless of the
     * flag.
     */
    public boolean isModuleSupported(int cid) {
        DanmakuShowConfig config = getShowConfig(cid, userId);
        if (config == null || !config.isMoudle()) {
            return false;
        }

        return !ModeContext.isTaiwanMode() && Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    protected boolean isSmallVideoMode() {
        return DanmakuConfigUtils2.toUserEnum(userId) == DanmakuUserEnum.VERTICAL_SMALL_VIDEO;
    }

    public void initConfigWithCallback(final Context context, DanmakuInvokerWrapper wrapper, final int _id) {
        DanmakuSettingConfigHelp.initConfigWithCallback(context, wrapper, _id);
    }

    public DanmakuShowConfig getShowConfigByCid(int cid) {
        return getShowConfig(cid, userId);
    }

    public void init(final Context context){
        DanmakuLog.info("[danmaku][settingConfig]", "start init setting config ,initState %d", initState);
        synchronized (lock) {
            // only start when not started yet or the last attempt failed
            if (initState != -1 && initState != 2) {
                return;
            }
            // Set to loading while still holding the lock, so a second init arriving now returns
            // early.
            initState = 1;

            JobSubmitter.submit(new DanmakuThreadJob() {
                @Override
                public Object onRun(Object[] objects) throws Throwable {
                    DanmakuLog.info("[danmaku][settingConfig]", "init setting config thread start");
                    // A failed load leaves state 2, which the guard above accepts, so a later init
                    // retries.
                    initState = DanmakuSettingConfigHelp.initLongVideoSettings(context, danmakuConfigs, cachedConfigs) ? 3 : 2;
                    store.release(context);
                    return null;
                }
            });
        }
    }

    public boolean isDanmakuEnabled() {
        // Until loading reaches 3, every call reapplies the feed switch through the helper with no
        // JSON before enabled is returned.
        if (initState != 3) {
            DanmakuSettingConfigHelp.applyFeedSwitch(QyContext.getAppContext(), (JSONObject) null);
        }
        return enabled;
    }

    public void loadSmallVideoConfig(Context context){
        if(isSmallVideoMode()) {
            store.init(context);
        }
    }

    public synchronized boolean checkBitRate(final IDanmakuInvoker player){
        player.getCurrentBitRate();
        return false;
    }

    void setEnabled(boolean b) {
        this.enabled = b;
    }

    public synchronized String getInvokerKey(IDanmakuInvoker invoker) {
        return DanmakuSettingConfigHelp.selectAbTestFile(invoker, abTestBean);
    }

    public void saveShowConfig(final Context context, final String key, final DanmakuShowConfig _new) {
        if(isSmallVideoMode()) {
            store.updateShowConfig(context, key, _new);
        }
    }

    /**
     * Only the entry for this cid changes in memory; the disk write happens later on a job thread.
     */
    public void saveIntSettingByCid(final Context context, final int cid, final String key, final int value) {
        DanmakuSettingConfigHelp.applyIntToShowConfig(danmakuConfigs, cid, key, value);
        JobSubmitter.submit(new DanmakuThreadJob() {
            @Override
            public Object onRun(Object[] objects) throws Throwable {
                DanmakuSettingConfigHelp.saveShowConfigInt(context, cid, key, value);
                return null;
            }
        });
    }

    /**
     * The value is applied to every cached config, not just one category, then persisted as a
     * user-level setting.
     */
    public void saveIntSetting(final Context context, final String key, final int value){
        DanmakuSettingConfigHelp.applyConfigToAll(danmakuConfigs, key, value);
        JobSubmitter.submit(new DanmakuThreadJob() {
            @Override
            public Object onRun(Object[] objects) throws Throwable {
                DanmakuSettingConfigHelp.saveUserInt(context, key, value);
                return null;
            }
        });
    }

    public void saveListSetting(final Context context, final String key, final List<String> value){
        DanmakuSettingConfigHelp.applyConfigToAll(danmakuConfigs, key, value);
        JobSubmitter.submit(new DanmakuThreadJob() {
            @Override
            public Object onRun(Object[] objects) throws Throwable {
                DanmakuSettingConfigHelp.saveUserStringList(context, key, value);
                return null;
            }
        });
    }

    public void saveBooleanSetting(final Context context, final String key, final boolean value) {
        DanmakuSettingConfigHelp.applyConfigToAll(danmakuConfigs, key, value);
        JobSubmitter.submit(new DanmakuThreadJob() {
            @Override
            public Object onRun(Object[] objects) throws Throwable {
                DanmakuSettingConfigHelp.saveUserBool(context, key, value);
                return null;
            }
        });
    }

    /**
     * The lookup key is the plain cid string, so a category never loaded returns false rather than
     * creating a default.
     */
    public boolean isConfigChanged(int cid, DanmakuPlayerInfo playerInfo ){
        String key = String.valueOf(cid);
        DanmakuShowConfig current = danmakuConfigs.get(key);
        if (current == null) {
            return false;
        }
        DanmakuShowConfig cached = cachedConfigs.get(key);
        if (cached == null) {
            cached = DanmakuSettingConfigHelp.createDefaultShowConfig();
            cachedConfigs.put(key, cached);
        }
        // In viewport modes 3 and 4, quantity is checked against the fixed 10 instead of the
        // cached value. For example, mode 3 with quantity 10 falls through to the full equals
        // comparison.
        if (playerInfo.getPlayViewportMode() == 4 || playerInfo.getPlayViewportMode() == 3) {
            if (current.getQuantity(playerInfo) != 10) {
                return true;
            }
        } else if (current.getQuantity(playerInfo) != cached.getQuantity(playerInfo)) {
            return true;
        }
        // Reached only when quantity matches, so any other field difference still reports a
        // change.
        return !current.equals(cached);
    }

    /**
     * Runs on the caller's thread without the init lock. Stored settings are cleared first and the
     * in-memory entry is reset to defaults, so the reload that follows starts from defaults.
     */
    public void reload(Context context, String key) {
        DanmakuSettingConfigHelp.clearUserConfig(context);
        DanmakuSettingConfigHelp.removeShowConfig(context, key);
        if (danmakuConfigs.containsKey(key)) {
            DanmakuSettingConfigHelp.resetDefaultConfig(danmakuConfigs.get(key));
        }
        initState = DanmakuSettingConfigHelp.initLongVideoSettings(context, danmakuConfigs, cachedConfigs) ? 3 : 2;
    }

    public void setDanmakuOpen(final Context context, final int cid, final boolean open) {
        // In small-video mode keyOf yields "small_video", so both branches address the key
        // buildKey would produce.
        final String key = keyOf(cid);
        if(isSmallVideoMode()){
            DanmakuShowConfig config = store.getDanmakuShowConfig(key);
            config.setOpenDanmaku(open);
            store.updateShowConfig(context, "small_video", config);
        }else {
            if (danmakuConfigs.containsKey(key)) {
                // An unloaded category is not created here; only the persisted switch is written.
                danmakuConfigs.get(key).setOpenDanmaku(open);
            }

            JobSubmitter.submit(new DanmakuThreadJob() {
                @Override
                public Object onRun(Object[] objects) throws Throwable {
                    DanmakuSettingConfigHelp.saveUserSwitch(context, key, open);
                    return null;
                }
            });
        }
    }

    /**
     * The flag changes immediately for isDanmakuEnabled, while the feed switch is saved in the
     * background.
     */
    public void saveEnabled(final Context context, final boolean open){
        this.enabled = open;
        JobSubmitter.submit(new DanmakuThreadJob() {
            @Override
            public Object onRun(Object[] objects) {
                DanmakuSettingConfigHelp.saveFeedSwitch(context, open);
                return null;
            }
        });
    }

    /**
     * Requires Android N (API 24) or later and a full-screen player; a null player gives false.
     */
    public synchronized boolean isPlayerSupported(DanmakuPlayerInfo playerInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        if (playerInfo != null) {
            return playerInfo.isFullScreenMode();
        }
        return false;
    }

    protected synchronized void applyMaskTest(MaskTestBean bean) {
    }

    protected String keyOf(int cid) {
        return buildKey(cid, userId);
    }

    /**
     * The id decides the key before cid does: a small-video id gives "small_video" for any cid,
     * otherwise cid 5 gives "5".
     */
    public String buildKey(int cid, int _id) {
        if(DanmakuConfigUtils2.toUserEnum(_id) == DanmakuUserEnum.VERTICAL_SMALL_VIDEO){
            return "small_video";
        }
        return cid + "";
    }
}
