/*
 * Collects constants and static tables shared by plugin code: intent extra keys, install-mode
 * values, file extensions, known package lists and package-to-class maps. The lists and maps are
 * filled once in static blocks when the class loads. A few helpers read and write plugin config
 * values in the preferences file named by PLUGIN_DEFAULT_CONFIG, and the class cannot be
 * instantiated.
 */
package org.velreren.android.plugin.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class PluginConfigNew {
    public static final String TAG = "PluginConfigNew";
	/**
	 * Same ".apk" value as PluginConfig.APK_SUFFIX.
	 */
	public static final String APK_EXT = ".apk";

	/**
	 * This key and the two time keys below name entries inside the PLUGIN_DEFAULT_CONFIG
	 * preferences file, not files.
	 */
	public static final String PLUGIN_CONFIG_BISWITCH = "plugin_config_biswitch";
	public static final String PLUGIN_CONFIG_TIME_TEMP = "utime_temp";
	public static final String PLUGIN_CONFIG_TIME = "utime";

    /**
	 * 直接点击插件（插件自定义通知栏URL点击）获取安装插件，配置不安装插件的界面
     */
    public static final String ACTION_GET_AND_INSTALL_PLUGIN = "action_get_and_install_plugin";

    public static final String ACTION_PLUGIN_ISHOW_HOMEPAGE = "PLUGIN_ISHOW_HOMEPAGE";
    public static final String ACTION_PLUGIN_ISHOW_LIVEROOM = "PLUGIN_ISHOW_LIVEROOM";
    /*
     * 是否从快捷方式唤起，对应插件的布尔值
     */
    public static final String IS_FROM_SHORTCUT = "is_from_shortcut";
    /**
     * 是否是外部通过URL来唤起
     */
    public static final String IS_FROM_OUTER_JUMP = "isFromOuterJump";
    /*
     * 唤起的插件名
     */
    public final static String INTENT_TAG_PLUGIN_NAME = "plugin_name";
    /*
     * 是哪个插件的唤起
     * 配合INTENT_TAG_PLUGIN_NAME参数一起传入
     */
    public final static String INTENT_TAG_PLUGIN_ID = "plugin_id";

	/**
     * 是否是用户手动打开版本更新的详情页
     */
    public final static String PLUGIN_INVOKE_FROM_USER = "plugin_invoke_from_user";

    /**
     * 插件详情页的请求码
     */
    public static final int PLUGIN_DETAIL_PAGE_REQ_CODE = 10;

    /**
     *  插件安装逻辑,0-遵循新逻辑；1-遵循旧逻辑，扫描列表安装；2-只下载不安装；
     */
    public static final int DEFAULT_ALLOW_INSTALL_PLUGIN = 0;
    public static final int DEFAULT_NOT_ALLOW_INSTALL_PLUGIN = 1;
    public static final int DEFAULT_JUST_DOWNLOAD_NOT_INSTALL = 2;
    /**
     * Used as the preferences file name by updatePluginConfigTime, getConfigLastUpdateTimeTemp and
     * getBiSwitch.
     */
    public static final String PLUGIN_DEFAULT_CONFIG = "plugin_default_config";
    public static final String PLUGIN_DIALOG_HIDDEN = "plugin_dialog_hidden";
	public static final String LIB_EXT = ".jar";
	public static final String DEX_EXT = ".dex";
	public static final String SO_EXT = ".so";

	/**
	 * Public and mutable, filled once at class load; all three packages also appear in
	 * sAllPluginPkgName.
	 */
	public static final ArrayList<String> sLivenetPlugins = new ArrayList<String>();
    static {
		sLivenetPlugins.add("com.iqiyi.ishow");
		sLivenetPlugins.add("com.velreren.game.live.plugin");
		sLivenetPlugins.add("com.iqiyi.imall");
    }

	public static final String PLUGIN_INSTALLED = "plugin_installed";

	public static final int PLUGIN_VISIBLE_VALUE = 0;
	public static final int PLUGIN_GONE_VALUE = 1;
	public static final String PLUGIN_MODULE_INIT_OVER = "plugincenter_module_init_over";


    /**
     * Private list read only through isPkgNameAvailable; every key of the two maps below also
     * appears here.
     */
    private static final List<String> sAllPluginPkgName = new ArrayList<String>();
    static {
        sAllPluginPkgName.add("com.velreren.module.voice"); // 语音插件
        sAllPluginPkgName.add("tv.pps.bi.biplugin");
        sAllPluginPkgName.add("com.iqiyi.ishow");
        sAllPluginPkgName.add("org.velreren.android.tickets");
        sAllPluginPkgName.add("tv.pps.appstore");
        sAllPluginPkgName.add("com.iqiyi.share");
        sAllPluginPkgName.add("com.velreren.routerplugin");
        sAllPluginPkgName.add("org.velreren.videotransfer");
        sAllPluginPkgName.add("com.velreren.video.reader"); // e.g Reader
        sAllPluginPkgName.add("com.velreren.plugin.qimo");
        sAllPluginPkgName.add("com.velreren.plugin.wallet"); // QiyiWallet
        sAllPluginPkgName.add("com.velreren.gamecenter");
        sAllPluginPkgName.add("android.app.fw");
        sAllPluginPkgName.add("com.iqiyi.imall");
        sAllPluginPkgName.add("com.velreren.cartoon");
        sAllPluginPkgName.add("com.velreren.game.live.plugin");// 直播游戏
        sAllPluginPkgName.add("com.velreren.traffic"); // 流量
        sAllPluginPkgName.add("com.velreren.lightning"); // 点点来
        sAllPluginPkgName.add("domain.qiyi.dementor"); // 白泽助手
        sAllPluginPkgName.add("com.iqiyi.loan"); // 信用
        sAllPluginPkgName.add("com.velreren.debugcenter"); // debug 插件
        sAllPluginPkgName.add("com.iqiyi.android.ar");
        sAllPluginPkgName.add("org.velreren.dynamic.card");
        sAllPluginPkgName.add("com.iqiyi.plugin.sample");
		sAllPluginPkgName.add("com.iqiyi.knowledge"); //泛知
		sAllPluginPkgName.add("com.velreren.passport.plugin"); //登录注册插件
    }

    /**
     * 内置插件
     */
    public static final List<String> sAllBuildInPlugins = new ArrayList<String>();
    static {
        // Both built-in packages also appear in sAllPluginPkgName; this public list is mutable
        // like the others.
        sAllBuildInPlugins.add("com.velreren.traffic");// 流量统计
        sAllBuildInPlugins.add("domain.qiyi.dementor");
    }

    /**
     * Despite the name, values may name a Service, as for com.velreren.video.reader. android.app.fw
     * maps to the same class here and in PLUGIN_SERVICE_MAP.
     */
    public static final Map<String, String> PLUGIN_ACTIVITY_MAP = new HashMap<>();
    // 插件的Service
    public static final Map<String, String> PLUGIN_SERVICE_MAP = new HashMap<>();
    static {
        // Keys are package names and values are fully qualified class names; a package may appear
        // in either map or both, e.g. tv.pps.bi.biplugin has an entry only in PLUGIN_SERVICE_MAP.
        PLUGIN_ACTIVITY_MAP.put("tv.pps.appstore", "tv.pps.appstore.software.activity.AppStoreTransferActivity");
        PLUGIN_ACTIVITY_MAP.put("org.velreren.android.tickets", "org.velreren.android.tickets.TicketsMainActivity");
		PLUGIN_ACTIVITY_MAP.put("com.iqiyi.ishow", "com.iqiyi.ishow.activity.MainPageActivity");
        PLUGIN_ACTIVITY_MAP.put("com.velreren.module.voice", "org.velreren.android.commonphonepad.BDVoiceEntryService");
		PLUGIN_ACTIVITY_MAP.put("com.velreren.video.reader", "com.velreren.video.reader.service.StartQiyiReaderService");
		PLUGIN_ACTIVITY_MAP.put("com.velreren.plugin.wallet", "com.velreren.plugin.wallet.activity.TransparentActivity");
		PLUGIN_ACTIVITY_MAP.put("com.velreren.gamecenter", "com.velreren.gamecenter.TransferService");
		PLUGIN_ACTIVITY_MAP.put("com.iqiyi.imall", "com.iqiyi.imall.activity.TransferPageActivity");
		PLUGIN_ACTIVITY_MAP.put("com.velreren.cartoon", "com.velreren.cartoon.service.ComicsEnterService");
		PLUGIN_ACTIVITY_MAP.put("android.app.fw", "download.appstore.gamedownload.DownloadService");
		PLUGIN_ACTIVITY_MAP.put("com.velreren.game.live.plugin", "com.velreren.game.live.plugin.livegames.GameHomeActivity");
        PLUGIN_ACTIVITY_MAP.put("com.velreren.lightning", "com.velreren.lightning.plugin.EntranceService");
        PLUGIN_ACTIVITY_MAP.put("com.iqiyi.loan", "com.iqiyi.loan.MainActivity");
        PLUGIN_ACTIVITY_MAP.put("com.velreren.debugcenter", "com.velreren.debugcenter.DebugCenterMainActivity");
        PLUGIN_ACTIVITY_MAP.put("com.iqiyi.android.ar", "com.iqiyi.android.ar.activity.PermissionActivity");
		PLUGIN_ACTIVITY_MAP.put("com.iqiyi.knowledge", "com.iqiyi.knowledge.QYKnowledgeService");
		PLUGIN_ACTIVITY_MAP.put("com.velreren.passport.plugin", "com.velreren.passport.plugin.MainActivity");

        // Only two packages have entries here.
        PLUGIN_SERVICE_MAP.put("android.app.fw", "download.appstore.gamedownload.DownloadService");
        PLUGIN_SERVICE_MAP.put("tv.pps.bi.biplugin", "tv.pps.bi.task.ListenService");
    }


    private PluginConfigNew() {
        // Throwing rather than leaving the body empty also blocks construction through reflection.
        throw new IllegalAccessError("Utility class");
    }

    public static boolean isPkgNameAvailable(String pkgName) {
        // Exact, case-sensitive match against the private list; a null name returns false because
        // the list holds no null.
        return sAllPluginPkgName.contains(pkgName);
    }

	/**
	 * just update plugin config local time.
	 * @param context
	 * @param time
	 */
	public static void updatePluginConfigTime(Context context, long time) {
		// Writes the "utime" key, not the "utime_temp" key that getConfigLastUpdateTimeTemp reads,
		// so the two methods never see each other's value.
		SharedPreferencesFactory.set(context, PLUGIN_CONFIG_TIME, time, PLUGIN_DEFAULT_CONFIG);
	}
	/**
	 * 获取插件更新获取时间的临时存储值
	 * @param context
	 * @return
	 */
	public static long getConfigLastUpdateTimeTemp(Context context){
		if(context != null){
			// A missing key gives -1, while a null context gives 0 below, so callers can tell the
			// two cases apart.
			return SharedPreferencesFactory.get(context, PLUGIN_CONFIG_TIME_TEMP, -1L, PLUGIN_DEFAULT_CONFIG);
		}
		return 0;
	}

	/**
	 * 直接返回biswitch
	 */
	public static int getBiSwitch(Context context){
		// 1 is both the null-context result and the default for an absent key, so those cases look
		// the same as a stored 1.
		int biswitch = 1;
		if(context != null){
			biswitch = SharedPreferencesFactory.get(context, PLUGIN_CONFIG_BISWITCH, 1, PLUGIN_DEFAULT_CONFIG) ;
		}
		return  biswitch ;
	}
}
