/*
 * Holds one version of a plugin, as described by the server or by saved local data, and drives its
 * lifecycle through a set of state objects. The create factories pick the concrete class from a
 * stored class name. The JSON constructor reads the same keys that toJSON writes, so an instance
 * survives a save-and-restore cycle with its state, error code and download progress. Each
 * switchTo method replaces mPluginState, may record a download object or an error code, and then
 * notifies the single registered observer. Version lookups walk the owning CertainPlugin's shared
 * instance list under its lock, and the non-WiFi download check combines server flags, a local
 * policy and a per-instance timestamp.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.config.PluginVerConfigurationPolicy;
import org.velreren.android.plugin.download.PluginDownloadObject;
import org.velreren.android.plugin.observer.IPluginObservable;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.pm.PluginPackageInfoExt;
import org.velreren.video.module.plugincenter.exbean.restore.LegacyInstanceRestorer;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadPausedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadingState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.OffLineState;
import org.velreren.video.module.plugincenter.exbean.state.OriginalState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.UninstalledState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallingState;

/**
 * Ordering between instances comes from compareTo. Java serialization skips the transient proxy
 * and observer, so after deserialization both are null until set again.
 */
public class OnLineInstance implements Serializable, Comparable<OnLineInstance>, IPluginObservable {
    private static final String TAG = "OnLineInstance";
    /**
     * Milliseconds in one day, 86,400,000; multiplied by updateFrequency to turn the server's
     * interval in days into a time span.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    /**
     * Values of allowedDownloadMobile; allowedDownloadNotUnderWifi switches on them and treats any
     * other value like NONE.
     */
    private static final int ALLOWED_MOBILE_NET_TYPE_ALL = 0;
    private static final int ALLOWED_MOBILE_NET_TYPE_NONE = 1;
    private static final int ALLOWED_MOBILE_NET_TYPE_4G = 2;
    private static final int ALLOWED_MOBILE_NET_TYPE_4G_3G = 3;

    //该文件来源是sdcard缓存
    public static final int FROM_CACHE = 1;
    //该文件来源是assets
    public static final int FROM_ASSET = 2;
    //该文件来源是sdcard
    public static final int FROM_SDCARD = 3;
    //该文件来源是network
    public static final int FROM_NETWORK = 4;

    /**
     * Values of plugin_type; getSchemePath gives SO and DEX their own schemes, and every other
     * value, APK and SHADOW included, gets a file scheme.
     */
    public static final int TYPE_APK = 0;
    public static final int TYPE_SO = 1;
    public static final int TYPE_DEX = 2;
    public static final int TYPE_SHADOW = 3;

    /**
     * JSON key for the class to rebuild on restore. toJSON writes either the runtime class or a
     * class passed in, while KEY_SELF_CLASS_NAME always holds the runtime class, so a caller can
     * pass that key to create to get the concrete class back.
     */
    private static final String KEY_CLASS_NAME = "class.name";
    protected static final String KEY_SELF_CLASS_NAME = "self_class.name";
    private static final String KEY_ID = "plugin_id";
    private static final String KEY_NAME = "plugin_name";
    private static final String KEY_DESC = "desc";
    private static final String KEY_URL = "url";
    /**
     * The _64 keys hold the 64-bit download data; initParamsByAbi picks them when the owning
     * plugin is 64-bit. toJSON writes the chosen values under the plain keys, and
     * initParamsFromCache reads them back from there.
     */
    private static final String KEY_URL_64 = "url_64";
    private static final String KEY_CRC = "crc";
    private static final String KEY_CRC_64 = "crc_64";
    private static final String KEY_SCRC = "scrc";
    private static final String KEY_SCRC_64 = "scrc_64";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_MD5_64 = "md5_64";
    private static final String KEY_TYPE = "type";
    private static final String KEY_VER = "ver";
    private static final String KEY_ICON_URL = "icon_url";
    private static final String KEY_PLUGIN_ICON_URL = "plugin_icon_url";
    private static final String KEY_H5_URL = "h5_url";
    private static final String KEY_PLUGIN_PATH = "plugin_path";
    private static final String KEY_AUTOUNINSTALL = "uninstall";
    private static final String KEY_PLUGIN_TYPE = "plugin_type";
    private static final String KEY_LOCAL = "local";
    private static final String KEY_START_ICON = "start_icon";
    private static final String KEY_UPGRADE_TYPE = "upgrade_type";
    private static final String KEY_PLUGIN_VISIBLE = "invisible";
    private static final String KEY_SUFFIX_TYPE = "suffix_type";
    protected static final String KEY_PAK_NAME = "pak_name";
    private static final String KEY_GRAY_VER = "plugin_gray_ver";
    private static final String KEY_PLUGIN_VER = "plugin_ver";
    private static final String KEY_PLUGIN_TOTAL_SIZE = "size";
    private static final String KEY_PLUGIN_TOTAL_SIZE_64 = "size_64";
    private static final String KEY_PLUGIN_REFS = "baseplugins";
    private static final String KEY_IS_BASE = "is_base";
    private static final String KEY_FROM_SOURCE = "from_source";
    private static final String KEY_UNINSTALL_FLAG = "remove";

    private static final String KEY_ALLOW_DOWNLOAD_MOBILE = "c_dl_mn";
    private static final String KEY_ALLOWED_DOWNLOAD_AUTO = "c_dl_at";
    private static final String KEY_UPDATE_FREQUENCY = "dl_mn_step";
    /**
     * Stored with the instance to remember when a non-WiFi download was last allowed, so the
     * interval check carries across restores.
     */
    private static final String KEY_PREVIOUS_ALLOWED_DOWNLOAD_MOBILE = "PREVIOUS_ALLOWED_DOWNLOAD_NOT_UNDER_WIFI";

    private static final String KEY_APK_PATH = "apk_path";
    private static final String KEY_APK_PKG_NAME = "apk_pkg_name";
    private static final String KEY_APK_VERSION = "apk_version";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_IS_DELIEVE_STARTUP = "s_pingback";
    private static final String KEY_PATCHES = "patch";
    private static final String KEY_PATCH_URL = "patch_url";
    private static final String KEY_PATCH_URL_64 = "patch_url_64";
    private static final String KEY_PATCH_MD5 = "patch_md5";
    private static final String KEY_PATCH_MD5_64 = "patch_md5_64";
    private static final String KEY_PATCH_MERGE_BASE_VER = "patch_base_ver";

    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_LOCAL_PRIORITY = "local_priority";
    private static final String KEY_SUPPORT_MIN_VERSION = "l_ver";
    private static final String KEY_ERRORCODE = "errorcode";
    // 插件状态恢复模式
    private static final String KEY_RECOVERY_MODE = "p_r";

    /**
     * Fields of the installed apk as reported by the plugin framework; combine overwrites them and
     * toPackageInfo hands them back.
     */
    public String srcApkPath;
    public String srcApkPkgName;
    public String srcApkVersion;
    public String app_ver;

    /**
     * Empty-string defaults keep TextUtils checks and update comparisons away from null on a
     * freshly built instance. The JSON constructor refills these with optString, which also yields
     * an empty string for a missing key.
     */
    public String id = "";
    public String name = "";
    public String desc = "";
    public int plugin_type = 0;
    public String packageName = "";
    public String plugin_ver = "";
    public String plugin_gray_ver = "";
    public String url = "";
    /**
     * Size in bytes of the plugin file from the server; used as the download total when the
     * download object has no positive size. A value of 0 makes the JSON constructor restore the
     * state with the file-validation failure reason.
     */
    public long pluginTotalSize;
    public String md5 = "";
    public String crc = "";
    public String scrc = "";
    public String icon_url = "";
    public String plugin_icon_url = "";
    public String h5_url = "";
    public int is_base = 0;
    // 依赖在当前插件下的基础插件列表
    public String plugin_refs = null;
    public int invisible = 0;
    public int isAllowUninstall = 0;
    public int autoUninstall = 0;
    public int start_icon = 0;
    public int type = 0;
    public int upgrade_type = 0;
    /**
     * Starts at 1, but the JSON constructor reads it with optInt and no fallback, so an instance
     * restored from JSON without this key gets 0.
     */
    public int priority = 1;
    public int local_priority = 1;
    public int recoveryMode = 0;
    // 0：所有网络环境 1：不下载 2：仅4G 3：4G + 3G
    public int allowedDownloadMobile = 0;
    // 0：自动下载关闭 1：自动下载打开,默认打开
    public int allowedDownloadAuto = 1;
    // 从服务端下发的非Wifi下载频率间隔(天)
    protected double updateFrequency = 3.0;
    // 上一次允许非Wifi下载的时间
    protected long previousAllowedDownloadMobile;
    /**
     * Passed to the framework as mDeliverStartUp in toPackageInfo; restored with its current value
     * as the fallback.
     */
    public int is_deliver_startup = 0;
    // 插件的补丁信息
    public String patches = "";
    public String patch_url = "";
    public String patch_md5 = "";
    // 补丁合并依赖的插件版本
    public String mergeBaseVer = "";
    public String mSuffixType = "";
    // 补丁下载或合并失败的版本,或失败标记,此时改为下载完整插件
    public String mergeFailedVer = "";
    // 1: 安装前校验插件签名
    public int mShouldCheckSign = 0;

    public int ver = 0;
    public int local = 0;
    /**
     * -1 means no error. It is set by mappingErrorCode on entering a download-failed or
     * install-failed state, and restored from JSON with -1 as the fallback.
     */
    public int errorCode = -1;

    // 插件的下载信息
    public PluginDownloadObject mPluginDownloadObject;
    /**
     * Current lifecycle state, never null after construction: the base constructor starts in
     * OriginalState, and the JSON constructor replaces it only with a non-null restored state.
     * toJSON relies on this.
     */
    public BasePluginState mPluginState;
    /**
     * Local path of the plugin file; a finished download sets it to the downloaded file, and
     * getSchemePath adds a scheme to it.
     */
    public String pluginPath;
    public String support_min_version;

    // 标志该instance是从哪里读取的，如：从sd卡里读取，从sd卡缓存读取，从assets下读取,从服务器读取
    public int fromSource;

    /**
     * Owning plugin; it must not be null for the JSON constructor, which calls isFromNetwork and
     * getIs64Bit on it. Its instance list is shared with the version lookups.
     */
    public CertainPlugin certainPlugin;


    /**
     * Optional hook for runtime questions; canKillPluginProcess returns false while it is unset.
     */
    protected transient IPluginAppProxy mAppProxy;
    /**
     * The one observer told of every state switch; registerPluginObserver replaces any earlier
     * one.
     */
    public transient IPluginObserver mPluginObserver;


    /**
     * Whether the state changes of the given instance concern this one (an instance that relies on
     * other plugins cares about theirs).
     */
    public boolean careAbout(OnLineInstance instance) {
        // The base instance depends on no other plugin, so it reports no interest in any other
        // instance's changes.
        return false;
    }

    // 默认实现,子类可覆盖
    public boolean canOffLine(String mBaseVer) {
        // The base instance allows going offline whatever base version is passed in.
        return true;
    }

    public boolean isFromSdcard() {
        return false;
    }

    /**
     * Asks the owning plugin to put the sdcard instance in this one's place, and returns that
     * instance for the caller to use from then on.
     */
    public OnLineInstance loadSdcardInstance(SdcardInstance onlineInstance) {
        certainPlugin.replaceOnlineInstance(this, onlineInstance);
        return onlineInstance;
    }

    public OnLineInstance unloadSdcardInstance() {
        // The base instance has nothing to unload.
        return null;
    }

    /**
     * Every instance starts in OriginalState. No observer is registered yet, so this first switch
     * notifies nobody.
     */
    protected OnLineInstance(CertainPlugin certainPlugin) {
        this.certainPlugin = certainPlugin;
        switchToOriginalState("initialize");
    }

    public static OnLineInstance create(CertainPlugin certainPlugin, JSONObject json) {
        // Uses the stored class key, which toJSON fills with the runtime class unless a class was
        // passed to it.
        return create(certainPlugin, json, KEY_CLASS_NAME);
    }

    public static OnLineInstance create(CertainPlugin certainPlugin, JSONObject json, String classNameKey) {
        OnLineInstance instance;
        // optString gives an empty string for a missing key, and the restorer maps older class
        // names to current ones. This method treats a null result as a name it could not map.
        String legacyClassName = json.optString(classNameKey);
        final String className = LegacyInstanceRestorer.restore(legacyClassName);

        // Only these four class names yield an instance, each built through its own JSON
        // constructor.
        if (TextUtils.equals(className, OnLineInstance.class.getName())) {
            instance = new OnLineInstance(certainPlugin, json);
            PluginLogProxy.log(TAG, "OnLineInstance create online :" + instance.packageName);
        } else if (TextUtils.equals(className, BuiltInInstance.class.getName())) {
            instance = new BuiltInInstance(certainPlugin, json);
            PluginLogProxy.log(TAG, "OnLineInstance create Builtin :" + instance.packageName);
        } else if (TextUtils.equals(className, RelyOnInstance.class.getName())) {
            instance = new RelyOnInstance(certainPlugin, json);
            PluginLogProxy.log(TAG, "OnLineInstance create RelyOnInstance :" + instance.packageName);
        } else if (TextUtils.equals(className, SdcardInstance.class.getName())) {
            instance = new SdcardInstance(certainPlugin, json);
            PluginLogProxy.log(TAG, "OnLineInstance create SdcardInstance :" + instance.packageName);
        } else {
            instance = null;
            if (className == null) {
                PluginLogProxy.log(TAG, "unable create from legacy class name " + legacyClassName);
            } else {
                // An unknown but non-null class name stops a debug build with an exception. Other
                // builds log it and return null, so callers of create must handle a null instance.
                if (PluginLogProxy.isDebug()) {
                    throw new IllegalArgumentException("unknown OnLineInstance class: " + className);
                }
                PluginLogProxy.log(TAG, String.format("unknown OnlineInstance class %s from %s", className, legacyClassName));
            }
        }
        return instance;
    }

    /**
     * An instance from what an older framework kept of an installed package: the saved plugin
     * list fields (extInfo, when there are any) with the package's name, apk and install status.
     */
    public static OnLineInstance create(CertainPlugin certainPlugin, PluginLiteInfo info, PluginPackageInfoExt extInfo) {
        // With extInfo, the saved list fields go through the JSON constructor, which may restore a
        // state and download data. Without it, only the defaults and OriginalState are set.
        OnLineInstance instance = extInfo != null
                ? new OnLineInstance(certainPlugin, extInfo.toJson()) : new OnLineInstance(certainPlugin);
        instance.packageName = info.packageName;
        instance.srcApkPath = info.srcApkPath;
        // A plugin path restored from extInfo wins; the framework's apk path stands in only when
        // that path is empty.
        if (TextUtils.isEmpty(instance.pluginPath)) {
            instance.pluginPath = info.srcApkPath;
        }
        // An installed status overrides whatever state the JSON restored; any other status leaves
        // that state as it is.
        if (PluginLiteInfo.PLUGIN_INSTALLED.equals(info.installStatus)) {
            instance.switchToInstalledState("restore from legacy data");
        }
        return instance;
    }

    /** What the plugin framework needs of this instance to install, load or remove it. */
    public PluginLiteInfo toPackageInfo() {
        PluginLiteInfo info = new PluginLiteInfo();
        info.id = id;
        info.packageName = packageName;
        // The plugin file path goes to srcApkPath and this instance's srcApkPath to installedPath,
        // mirroring combine, which reads installedPath back into srcApkPath.
        info.srcApkPath = pluginPath;
        info.installedPath = srcApkPath;
        info.srcApkPkgName = srcApkPkgName;
        info.srcApkVersion = srcApkVersion;
        // Only InstalledState counts as installed; every other state, InstallingState included, is
        // reported as uninstalled.
        info.installStatus = mPluginState instanceof InstalledState
                ? PluginLiteInfo.PLUGIN_INSTALLED : PluginLiteInfo.PLUGIN_UNINSTALLED;
        info.pluginVersion = plugin_ver;
        info.pluginGrayVersion = plugin_gray_ver;
        info.plugin_refs = plugin_refs;
        info.mDeliverStartUp = is_deliver_startup;
        return info;
    }

    /** Takes in what the framework reports of the installed package: its installed apk. */
    public void combine(PluginLiteInfo info) {
        // Reports for another package are ignored, and empty values never erase what is already
        // held, so a partial report only fills in what it carries.
        if (info == null || !TextUtils.equals(info.packageName, packageName)) {
            return;
        }
        if (!TextUtils.isEmpty(info.installedPath)) {
            srcApkPath = info.installedPath;
        }
        if (!TextUtils.isEmpty(info.srcApkPkgName)) {
            srcApkPkgName = info.srcApkPkgName;
        }
        if (!TextUtils.isEmpty(info.srcApkVersion)) {
            srcApkVersion = info.srcApkVersion;
        }
    }

    //兼容64位的插件从网络数据库中的初始化。
    private void initParamsByAbi(JSONObject json) {
        // Each value comes from the 64-bit key when the owning plugin is 64-bit, and from the
        // plain key otherwise.
        url = json.optString(certainPlugin.getIs64Bit() ? KEY_URL_64 : KEY_URL);
        md5 = json.optString(certainPlugin.getIs64Bit() ? KEY_MD5_64 : KEY_MD5);
        crc = json.optString(certainPlugin.getIs64Bit() ? KEY_CRC_64 : KEY_CRC);
        scrc = json.optString(certainPlugin.getIs64Bit() ? KEY_SCRC_64 : KEY_SCRC);
        pluginTotalSize = json.optLong(certainPlugin.getIs64Bit() ? KEY_PLUGIN_TOTAL_SIZE_64 : KEY_PLUGIN_TOTAL_SIZE);
        patch_url = json.optString(certainPlugin.getIs64Bit() ? KEY_PATCH_URL_64 : KEY_PATCH_URL);
        patch_md5 = json.optString(certainPlugin.getIs64Bit() ? KEY_PATCH_MD5_64 : KEY_PATCH_MD5);
        // Called only for server data, since it compares the 32-bit and 64-bit keys and toJSON
        // writes no _64 keys.
        initPluginReuseFlag(json);
    }

    // 当前是否处于非WiFi的联网状态
    private boolean underMeteredNetwork(Context ctx) {
        // OFF and WIFI both count as not metered; any other status counts as a metered connection.
        NetworkStatus networkStatus = NetworkTypeUtils.getNetworkStatus(ctx);
        return NetworkStatus.OFF != networkStatus && NetworkStatus.WIFI != networkStatus;
    }

    public void setAppProxy(IPluginAppProxy appProxy) {
        this.mAppProxy = appProxy;
    }

    private void initParamsFromCache(JSONObject json) {
        // Reads only the plain keys, where toJSON stores the values already chosen for this
        // device's ABI.
        url = json.optString(KEY_URL);
        md5 = json.optString(KEY_MD5);
        crc = json.optString(KEY_CRC);
        scrc = json.optString(KEY_SCRC);
        pluginTotalSize = json.optLong(KEY_PLUGIN_TOTAL_SIZE);
        patch_url = json.optString(KEY_PATCH_URL);
        patch_md5 = json.optString(KEY_PATCH_MD5);
    }

    /**
     * 32位与64位文件大小和md5都相同时标记为可复用
     */
    private void initPluginReuseFlag(JSONObject json) {
        // Reads both sizes and both md5 values from the raw JSON, whatever the ABI. For example,
        // sizes 1024 and 1024 with equal md5 strings mark the plugin reusable, while sizes 1024
        // and 2048 do not; a missing size key reads as 0.
        long totalSize = json.optLong(KEY_PLUGIN_TOTAL_SIZE);
        long totalSize_64 = json.optLong(KEY_PLUGIN_TOTAL_SIZE_64);
        String md5_32 = json.optString(KEY_MD5);
        String md5_64 = json.optString(KEY_MD5_64);
        boolean canBeReuse = (totalSize == totalSize_64 && TextUtils.equals(md5_32, md5_64));
        certainPlugin.setCanBeReused(canBeReuse);
    }

    /**
     * Turns a state reason into a numeric error code. Known validation and patch-merge reasons get
     * fixed codes, other reasons have a number parsed out of them, and -1 means no error or
     * nothing parseable.
     */
    private int mappingErrorCode(String stateReason) {
        final int noError = -1;
        // An empty reason and the restore fallback reason both mean no error.
        if (TextUtils.isEmpty(stateReason) || TextUtils.equals(stateReason, "fallback state when restore from local")) {
            return noError;
        }
        int errorCode = noError;
        if (TextUtils.equals(stateReason, "downloaded_plugin_file_not_pass_validate")) {
            errorCode = 2000;
        } else if (TextUtils.equals(stateReason, "downloaded_plugin_sign_not_pass_validate")) {
            errorCode = 2003;
        } else if (TextUtils.equals(stateReason, "downloaded_plugin_old_file_not_pass_validate")) {
            errorCode = 3001;
        } else if (TextUtils.equals(stateReason, "downloaded_plugin_patch_file_not_pass_validate")) {
            errorCode = 3000;
        } else if (TextUtils.equals(stateReason, "downloaded_plugin_patch_sign_not_pass_validate")) {
            errorCode = 3002;
        } else if (TextUtils.equals(stateReason, "plugin_patch_merge_failed")) {
            errorCode = 3003;
        } else {//取出下载错误码
            String errorStr;
            // A download failure takes its text from the download object's error reason, not from
            // the state reason. switchToDownloadFailedState sets the state before calling here, so
            // this branch applies to every download failure that has a download object.
            if (mPluginState instanceof DownloadFailedState && mPluginDownloadObject != null) {
                errorStr = mPluginDownloadObject.getErrorReason().trim();
            } else {
                // Otherwise the text after "code:" is used, or the whole reason when the marker is
                // missing or sits at the very start. For example, "install failed code: 4#5001"
                // becomes "4#5001".
                int i = stateReason.indexOf("code:");
                errorStr = i > 0 ? stateReason.substring(i + "code:".length()).trim() : stateReason.trim();
            }

            // With "#", the second part is kept when there is one, so "4#5001" gives 5001. With
            // "-", only the first part is kept, so "12-timeout" gives 12.
            if (errorStr.contains("#")) {
                String[] errorSplit = errorStr.split("#");
                errorStr = errorSplit.length >= 2 ? errorSplit[1] : errorSplit[0];
            } else if (errorStr.contains("-")) {
                errorStr = errorStr.split("-")[0];
            }

            // Text that is still not a plain integer leaves the code at -1; the exception is only
            // printed.
            try {
                errorCode = Integer.parseInt(errorStr.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return errorCode;
    }

    /**
     * 判断当前插件是否允许自动下载
     */
    public boolean allowedDownloadAutomatic() {
        //需要自动卸载的插件不允许自动下载
        return autoUninstall == 0 && 1 == allowedDownloadAuto;
    }

    public boolean shouldAutoUninstall() {
        // True only for exactly 1, while the JSON constructor turns off automatic download for any
        // positive autoUninstall.
        return autoUninstall == 1;
    }

    /**
     * 判断是否允许在非WiFi下下载,允许时还需满足距离上一次下载的时间间隔
     */
    public boolean allowedDownloadNotUnderWifi(boolean isManualDownload) {
        // Uses the application-wide context.
        return allowedDownloadNotUnderWifi(QyContext.getAppContext(), isManualDownload);
    }

    public boolean allowedDownloadNotUnderWifi(Context ctx, boolean isManualDownload) {
        // 用户手动下载且当前是非WiFi联网时直接允许
        if (isManualDownload && underMeteredNetwork(ctx)) {
            // A manual download on a metered connection skips every other check and leaves the
            // last-allowed timestamp unchanged.
            return true;
        }
        boolean isOk;
        switch (allowedDownloadMobile) {
            case ALLOWED_MOBILE_NET_TYPE_ALL:
                // 0：所有网络环境,还需本地策略允许
                if (!PluginVerConfigurationPolicy.allowedDownloadNotUnderWifi(packageName)) {
                    return false;
                }
                // Allowed only when more than updateFrequency days have passed since the last
                // allowed time. With the default 3.0 days that is 259,200,000 ms, so a never-set
                // timestamp of 0 passes at once.
                isOk = System.currentTimeMillis() - previousAllowedDownloadMobile > updateFrequency * ONE_DAY;
                if (isOk) {
                    // Recording the time on success means the call itself uses up the allowance: a
                    // second call within the interval returns false. The new time is kept through
                    // toJSON.
                    previousAllowedDownloadMobile = System.currentTimeMillis();
                }
                return isOk;
            // Value 1 and any unknown value both forbid non-WiFi downloads.
            case ALLOWED_MOBILE_NET_TYPE_NONE:
            default:
                //其他 包含1：不下载
                return false;
            // Both of these values apply only the interval check, without the local policy check
            // that value 0 needs.
            case ALLOWED_MOBILE_NET_TYPE_4G:
            case ALLOWED_MOBILE_NET_TYPE_4G_3G:
                isOk = System.currentTimeMillis() - previousAllowedDownloadMobile > updateFrequency * ONE_DAY;
                if (isOk) {
                    previousAllowedDownloadMobile = System.currentTimeMillis();
                }
                return isOk;
        }
    }

    /**
     * 插件未运行或允许杀后台插件时,才能结束插件进程
     */
    public boolean canKillPluginProcess() {
        // Without a proxy, the process is never killable. With one, a plugin that is not running
        // qualifies, and so does a running one the proxy allows to be killed in the background.
        boolean canKill = this.mAppProxy != null && (!this.mAppProxy.isPluginRunning(this) || this.mAppProxy.canKillBackgroundPlugin(this));
        PluginLogProxy.runtimeFormatLog(TAG, "plugin %s canKillPluginProcess %s", this.packageName, canKill);
        return canKill;
    }

    //获取当前下载的字节
    public long getDownloadedBytes() {
        // No download object means nothing downloaded, so 0 is reported; the uninstall states also
        // reset the count to 0.
        if (mPluginDownloadObject == null) {
            return 0;
        }
        return mPluginDownloadObject.downloadedBytes;
    }

    //获取当前下载的文件大小
    public long getDownloadTotalBytes() {
        // Prefers the download's own total when it is positive and falls back to the server size.
        // For example, a download object with total 0 and pluginTotalSize 5,000,000 gives
        // 5,000,000.
        return mPluginDownloadObject != null && mPluginDownloadObject.totalSizeBytes > 0L ? mPluginDownloadObject.totalSizeBytes : pluginTotalSize;
    }

    public String getPluginVersion() {
        // A non-empty gray version takes precedence over the normal version.
        return TextUtils.isEmpty(plugin_gray_ver) ? plugin_ver : plugin_gray_ver;
    }

    public OnLineInstance getHigherVersionInstalledInstance() {
        OnLineInstance higherVersionInstance = null;
        // Holds the owning list's monitor, as getLowVersionInstalledInstance does, while scanning.
        // The scan runs from the end down to just after this instance and keeps overwriting, so
        // the result is the newer installed instance nearest after this one. If this instance is
        // absent, indexOf gives -1 and the whole list is scanned.
        synchronized (certainPlugin.mCertainInstances) {
            int index = certainPlugin.mCertainInstances.indexOf(this);
            int size = certainPlugin.mCertainInstances.size();
            for (int i = size - 1; i >= index + 1; i--) {
                OnLineInstance instance = certainPlugin.mCertainInstances.get(i);
                // compareTo(instance) < 0 means this instance orders before the candidate, so the
                // candidate is the newer version.
                if (instance.mPluginState instanceof InstalledState && compareTo(instance) < 0) {
                    higherVersionInstance = instance;
                }
            }
        }
        return higherVersionInstance;
    }

    public OnLineInstance getLowVersionInstalledInstance() {
        synchronized (certainPlugin.mCertainInstances) {
            int index = certainPlugin.mCertainInstances.indexOf(this);
            // Walks backwards from just before this instance and returns the first older installed
            // instance, which is the nearest one before it. If this instance is absent, indexOf
            // gives -1, the loop does not run, and null is returned.
            for (int i = index - 1; i >= 0; i--) {
                OnLineInstance tmpInstance = certainPlugin.mCertainInstances.get(i);
                if (tmpInstance.mPluginState instanceof InstalledState && tmpInstance.compareTo(this) < 0) {
                    return tmpInstance;
                }
            }
        }
        return null;
    }

    public List<String> getPluginRefs() {
        // Splits the comma list of base plugins and drops empty parts, so "a,,b" gives [a, b], and
        // a null or empty field gives an empty list.
        List<String> plugins = new ArrayList<>();
        if (!TextUtils.isEmpty(plugin_refs)) {
            String[] refs = plugin_refs.split(",");
            for (String ref : refs) {
                if (!TextUtils.isEmpty(ref)) {
                    plugins.add(ref);
                }
            }
        }
        return plugins;
    }

    // 路径没有scheme时按插件类型补上
    public String getSchemePath() {
        Uri localUri = Uri.parse(pluginPath);
        String schemePath = pluginPath;
        String sch = localUri.getScheme();
        String strPath = localUri.getPath();
        if (!TextUtils.isEmpty(strPath) && TextUtils.isEmpty(sch)) {
            if (plugin_type == TYPE_SO) {
                schemePath = "so://" + strPath;
            } else if (plugin_type == TYPE_DEX) {
                schemePath = "dex://" + strPath;
            } else {
                schemePath = "file://" + strPath;
            }
        }
        return schemePath;
    }

    public OnLineInstance getUpgradeInstance() {
        OnLineInstance higherVersionInstance = null;
        // The owning plugin's highest-version instance counts as the upgrade only when it is newer
        // than this one and not yet installed; otherwise null is returned.
        OnLineInstance localInstance = certainPlugin.getHighestVersionInstance();

        if (localInstance != null && compareTo(localInstance) < 0 && !(localInstance.mPluginState instanceof InstalledState)) {
            higherVersionInstance = localInstance;
        }

        return higherVersionInstance;
    }

    /**
     * 是否高于最低支持版本
     */
    public boolean isSupportMinVersion() {
        // The owning plugin supplies the host version, and the policy decides whether this plugin
        // version works with it.
        String hostVersion = certainPlugin.getSupportMinVersion();
        return PluginVerConfigurationPolicy.isSupportVersion(packageName, plugin_ver, hostVersion);
    }

    public void switchToOriginalState(String reason) {
        // Every switch method replaces the state object before notifying the observer, so the
        // observer always reads the new state.
        this.mPluginState = new OriginalState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    //下载中
    public void switchToDownloadingState(String reason, @NonNull PluginDownloadObject onlineInstance) {
        // The download object is recorded before the state changes, so the observer reads current
        // progress.
        this.mPluginDownloadObject = onlineInstance;
        BasePluginState preState = this.mPluginState;
        DownloadingState newState = new DownloadingState(this, reason);
        // Consecutive downloading updates keep the first downloading state's start time, so the
        // duration written by toJSON covers the whole download rather than the last progress
        // update.
        if (preState instanceof DownloadingState) {
            newState.mTime = preState.mTime;
        }
        this.mPluginState = newState;
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    //下载暂停
    public void switchToDownloadPausedState(String reason, @NonNull PluginDownloadObject onlineInstance) {
        this.mPluginDownloadObject = onlineInstance;
        this.mPluginState = new DownloadPausedState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    //下载失败
    public void switchToDownloadFailedState(String reason, @NonNull PluginDownloadObject onlineInstance) {
        this.mPluginDownloadObject = onlineInstance;
        this.mPluginState = new DownloadFailedState(this, reason);
        // The state is replaced first because mappingErrorCode checks for DownloadFailedState to
        // read the download object's error reason.
        this.errorCode = mappingErrorCode(reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    //下载成功
    public void switchToDownloadedState(String reason, PluginDownloadObject onlineInstance) {
        this.mPluginDownloadObject = onlineInstance;
        // A finished download moves pluginPath to the downloaded file. Without a download path,
        // the old pluginPath is kept; when that is empty too, an IllegalStateException is thrown
        // before the state changes.
        if (onlineInstance != null && !TextUtils.isEmpty(onlineInstance.downloadPath)) {
            this.pluginPath = onlineInstance.downloadPath;
        } else if (TextUtils.isEmpty(pluginPath)) {
            throw new IllegalStateException("pluginPath is empty and downloadObject path is null");
        }
        this.mPluginState = new DownloadedState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    //正在安装
    public void switchToInstallingState(String reason) {
        this.mPluginState = new InstallingState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    //安装失败
    public void switchToInstallFailedState(String reason) {
        this.mPluginState = new InstallFailedState(this, reason);
        // Install failures map the reason text itself, since the state is not a download failure.
        this.errorCode = mappingErrorCode(reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    //安装成功
    public void switchToInstalledState(String reason) {
        this.mPluginState = new InstalledState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    //正在卸载
    public void switchToUninstallingState(String reason) {
        this.mPluginState = new UninstallingState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    //卸载失败
    public void switchToUninstallFailedState(String reason) {
        this.mPluginState = new UninstallFailedState(this, reason);
        // Clearing the byte count makes getDownloadedBytes report 0 after a failed uninstall; the
        // download object itself is kept.
        if (mPluginDownloadObject != null) {
            mPluginDownloadObject.downloadedBytes = 0;
        }

        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToUninstalledState(String reason) {
        this.mPluginState = new UninstalledState(this, reason);
        // The same reset applies after a successful uninstall.
        if (mPluginDownloadObject != null) {
            mPluginDownloadObject.downloadedBytes = 0;
        }

        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    //离线状态
    public void switchToOffLineState(String reason) {
        this.mPluginState = new OffLineState(this, reason);
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Builds the JSON that the JSON constructor and create read back; clazz sets the stored class
     * name, and null means the runtime class. A failing put is printed, and the partly filled
     * object is still returned.
     */
    protected JSONObject toJSON(Class clazz) {
        JSONObject json = new JSONObject();

        try {
            json.put(KEY_CLASS_NAME, clazz == null ? this.getClass().getName() : clazz.getName());
            json.put(KEY_SELF_CLASS_NAME, this.getClass().getName());
            json.put(KEY_ID, id);
            json.put(KEY_NAME, name);
            json.put(KEY_PLUGIN_TYPE, plugin_type);
            json.put(KEY_CRC, crc);
            json.put(KEY_SCRC, scrc);
            json.put(KEY_TYPE, type);
            json.put(KEY_VER, ver);
            json.put(KEY_DESC, desc);
            json.put(KEY_ICON_URL, icon_url);
            json.put(KEY_PLUGIN_ICON_URL, plugin_icon_url);
            json.put(KEY_H5_URL, h5_url);
            json.put(KEY_URL, url);
            json.put(KEY_UNINSTALL_FLAG, isAllowUninstall);
            json.put(KEY_PLUGIN_TOTAL_SIZE, pluginTotalSize);
            json.put(KEY_LOCAL, local);
            json.put(KEY_START_ICON, start_icon);
            json.put(KEY_UPGRADE_TYPE, upgrade_type);
            json.put(KEY_PLUGIN_VISIBLE, invisible);
            json.put(KEY_SUFFIX_TYPE, mSuffixType);
            json.put(KEY_PAK_NAME, packageName);
            json.put(KEY_GRAY_VER, plugin_gray_ver);
            json.put(KEY_PLUGIN_VER, plugin_ver);
            // org.json removes a key when put is given null, so a null plugin_refs or other null
            // field is simply left out.
            json.put(KEY_PLUGIN_REFS, plugin_refs);
            json.put(KEY_IS_BASE, is_base);
            json.put(KEY_ALLOW_DOWNLOAD_MOBILE, allowedDownloadMobile);
            json.put(KEY_ALLOWED_DOWNLOAD_AUTO, allowedDownloadAuto);
            json.put(KEY_AUTOUNINSTALL, autoUninstall);
            json.put(KEY_UPDATE_FREQUENCY, updateFrequency);
            json.put(KEY_PREVIOUS_ALLOWED_DOWNLOAD_MOBILE, previousAllowedDownloadMobile);
            json.put(KEY_APK_PATH, srcApkPath);
            json.put(KEY_APK_PKG_NAME, srcApkPkgName);
            json.put(KEY_APK_VERSION, srcApkVersion);
            json.put(KEY_APP_VERSION, app_ver);
            json.put(KEY_PLUGIN_PATH, pluginPath);
            json.put(KEY_IS_DELIEVE_STARTUP, is_deliver_startup);
            json.put(KEY_SUPPORT_MIN_VERSION, support_min_version);
            json.put(KEY_MD5, md5);
            json.put(KEY_PATCH_URL, patch_url);
            json.put(KEY_PATCH_MD5, patch_md5);
            json.put(KEY_PATCHES, patches);
            json.put(KEY_PATCH_MERGE_BASE_VER, this.mergeBaseVer);
            json.put(KEY_PRIORITY, priority);
            json.put(KEY_LOCAL_PRIORITY, local_priority);
            json.put(KEY_ERRORCODE, errorCode);
            json.put(KEY_RECOVERY_MODE, recoveryMode);

            // record status
            json.put("mPluginState.name", mPluginState.getName());
            // The saved state class name is what the JSON constructor uses to rebuild the state;
            // the reason is restored too, unless download fields are missing.
            json.put("mPluginState.class_name", mPluginState.getClass().getName());
            json.put("mPluginState.mStateReason", mPluginState.mStateReason);
            json.put("mPluginState.mStateLevel", mPluginState.mStateLevel);
            // Stores how long the state has lasted up to now, not its start time.
            json.put("mPluginState.mDuration", System.currentTimeMillis() - mPluginState.mTime);
            // The download block is written only when a download object exists, yet the JSON
            // constructor always builds one, with defaults for missing keys.
            if (mPluginDownloadObject != null) {
                // record downloading status
                json.put("mFileDownloadStatus.downloadPath", mPluginDownloadObject.downloadPath);
                json.put("mFileDownloadStatus.reason", mPluginDownloadObject.reason);
                json.put("mFileDownloadStatus.status", mPluginDownloadObject.currentStatus);
                json.put("mFileDownloadStatus.bytes_downloaded_so_far", mPluginDownloadObject.downloadedBytes);
                json.put("mFileDownloadStatus.total_size_bytes", mPluginDownloadObject.totalSizeBytes);
                json.put("mFileDownloadStatus.originalUrl", mPluginDownloadObject.originalUrl);
                json.put("mFileDownloadStatus.downloadUrl", mPluginDownloadObject.downloadUrl);
                json.put("mFileDownloadStatus.errorCode", mPluginDownloadObject.errorCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public OnLineInstance(CertainPlugin certainPlugin, JSONObject json) {
        // Starts in OriginalState through the base constructor before any field is read.
        this(certainPlugin);
        id = json.optString(KEY_ID);
        name = json.optString(KEY_NAME);
        plugin_type = json.optInt(KEY_PLUGIN_TYPE);
        type = json.optInt(KEY_TYPE);
        ver = json.optInt(KEY_VER);
        desc = json.optString(KEY_DESC);
        icon_url = json.optString(KEY_ICON_URL);
        plugin_icon_url = json.optString(KEY_PLUGIN_ICON_URL);
        h5_url = json.optString(KEY_H5_URL);
        isAllowUninstall = json.optInt(KEY_UNINSTALL_FLAG);
        autoUninstall = json.optInt(KEY_AUTOUNINSTALL);
        local = json.optInt(KEY_LOCAL);
        start_icon = json.optInt(KEY_START_ICON);
        upgrade_type = json.optInt(KEY_UPGRADE_TYPE);
        // Fields read with their current value as the fallback keep their defaults when the key is
        // absent; the others fall back to 0 or an empty string.
        invisible = json.optInt(KEY_PLUGIN_VISIBLE, invisible);
        mSuffixType = json.optString(KEY_SUFFIX_TYPE);
        packageName = json.optString(KEY_PAK_NAME);
        plugin_gray_ver = json.optString(KEY_GRAY_VER);
        plugin_ver = json.optString(KEY_PLUGIN_VER);
        plugin_refs = json.optString(KEY_PLUGIN_REFS);
        is_base = json.optInt(KEY_IS_BASE, is_base);
        allowedDownloadMobile = json.optInt(KEY_ALLOW_DOWNLOAD_MOBILE, allowedDownloadMobile);
        allowedDownloadAuto = json.optInt(KEY_ALLOWED_DOWNLOAD_AUTO, allowedDownloadAuto);
        updateFrequency = json.optDouble(KEY_UPDATE_FREQUENCY, updateFrequency);
        previousAllowedDownloadMobile = json.optLong(KEY_PREVIOUS_ALLOWED_DOWNLOAD_MOBILE, previousAllowedDownloadMobile);
        srcApkPath = json.optString(KEY_APK_PATH);
        srcApkPkgName = json.optString(KEY_APK_PKG_NAME);
        srcApkVersion = json.optString(KEY_APK_VERSION);
        app_ver = json.optString(KEY_APP_VERSION);
        pluginPath = json.optString(KEY_PLUGIN_PATH);
        support_min_version = json.optString(KEY_SUPPORT_MIN_VERSION);
        is_deliver_startup = json.optInt(KEY_IS_DELIEVE_STARTUP, is_deliver_startup);
        patches = json.optString(KEY_PATCHES);
        mergeBaseVer = json.optString(KEY_PATCH_MERGE_BASE_VER);
        priority = json.optInt(KEY_PRIORITY);
        errorCode = json.optInt(KEY_ERRORCODE, -1);
        recoveryMode = json.optInt(KEY_RECOVERY_MODE, recoveryMode);

        // 主要判断当前插件是远程插件还是本地,用于决定解析字段
        if (certainPlugin.isFromNetwork()) {
            initParamsByAbi(json);
        } else {
            initParamsFromCache(json);
        }

        //如果需要卸载的插件，就不允许自动下载
        if (autoUninstall > 0) {
            // Runs after all fields are parsed, so a positive autoUninstall always overrides a
            // stored allowedDownloadAuto of 1.
            allowedDownloadAuto = 0;
        }

        // 恢复插件状态,下载地址、大小或md5缺失时按校验失败处理
        String tmp = json.optString("mPluginState.class_name", null);
        BasePluginState state;
        final String className = LegacyInstanceRestorer.restore(tmp);
        // A missing url or a size of 0 forces the file-validation reason, and an empty md5 forces
        // the sign-validation reason; otherwise the saved reason is used. If the factory returns
        // null, the OriginalState from the base constructor stays. errorCode keeps its saved value
        // either way.
        if (TextUtils.isEmpty(url) || pluginTotalSize == 0) {
            state = BasePluginState.create(this, className, "downloaded_plugin_file_not_pass_validate");
        } else if (TextUtils.isEmpty(md5)) {
            state = BasePluginState.create(this, className, "downloaded_plugin_sign_not_pass_validate");
        } else {
            state = BasePluginState.create(this, className, json.optString("mPluginState.mStateReason"));
        }
        if (state != null) {
            this.mPluginState = state;
        }

        // A download object is always created, so mPluginDownloadObject is never null after this
        // constructor, even when no download was saved.
        PluginDownloadObject downloadFileStatus = new PluginDownloadObject();
        downloadFileStatus.downloadPath = json.optString("mFileDownloadStatus.downloadPath");
        downloadFileStatus.reason = json.optInt("mFileDownloadStatus.reason");
        downloadFileStatus.currentStatus = json.optInt("mFileDownloadStatus.status");
        downloadFileStatus.downloadedBytes = json.optLong("mFileDownloadStatus.bytes_downloaded_so_far");
        downloadFileStatus.totalSizeBytes = json.optLong("mFileDownloadStatus.total_size_bytes");
        downloadFileStatus.originalUrl = json.optString("mFileDownloadStatus.originalUrl");
        downloadFileStatus.downloadUrl = json.optString("mFileDownloadStatus.downloadUrl");
        downloadFileStatus.errorCode = json.optString("mFileDownloadStatus.errorCode");
        this.mPluginDownloadObject = downloadFileStatus;
    }

    public String toJsonStr() {
        // Stores the runtime class as the class name.
        return toJSON(null).toString();
    }

    /**
     * The JSON of the instance with what is kept in memory only, for the debug dumps.
     */
    public String toStingExt() {
        JSONObject json = toJSON(null);
        try {
            // fromSource and mergeFailedVer are not written by toJSON, so they appear only in this
            // dump and are not restored.
            json.put("fromSource", fromSource);
            json.put("mergeFailedVer", mergeFailedVer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String toJsonStr(Class clazz) {
        return toJSON(clazz).toString();
    }

    @Override
    public String toString() {
        // Gives the same text as toJsonStr(), since both store the runtime class.
        return toJsonStr(this.getClass());
    }

    /**
     * 用传入实例的信息更新当前实例,
     * return null代表没有更新
     */
    public OnLineInstance update(OnLineInstance instance) {
        // Each differing field is copied and counts as a change; the method returns this when any
        // did, and null otherwise. Fields not compared, such as the version fields, package name,
        // crc values and plugin path, are left untouched.
        OnLineInstance retInstance = null;
        if (!TextUtils.equals(name, instance.name)) {
            PluginLogProxy.formatLog(TAG, "update plugin name:%s", instance.name);
            this.name = instance.name;
            retInstance = this;
        }

        if (!TextUtils.equals(desc, instance.desc)) {
            PluginLogProxy.formatLog(TAG, "update plugin desc:%s", instance.desc);
            this.desc = instance.desc;
            retInstance = this;
        }

        if (this.plugin_type != instance.plugin_type) {
            PluginLogProxy.formatLog(TAG, "update plugin type:%s", instance.plugin_type);
            this.plugin_type = instance.plugin_type;
            retInstance = this;
        }

        if (!TextUtils.equals(this.support_min_version, instance.support_min_version)) {
            PluginLogProxy.formatLog(TAG, "update plugin support_min_version:%s", instance.support_min_version);
            this.support_min_version = instance.support_min_version;
            retInstance = this;
        }

        if (this.is_deliver_startup != instance.is_deliver_startup) {
            PluginLogProxy.formatLog(TAG, "update plugin is_deliver_startup:%d", instance.is_deliver_startup);
            this.is_deliver_startup = instance.is_deliver_startup;
            retInstance = this;
        }

        if (this.allowedDownloadMobile != instance.allowedDownloadMobile) {
            PluginLogProxy.formatLog(TAG, "update plugin allowedDownloadMobile:%d", instance.allowedDownloadMobile);
            this.allowedDownloadMobile = instance.allowedDownloadMobile;
            retInstance = this;
        }

        if (this.allowedDownloadAuto != instance.allowedDownloadAuto) {
            PluginLogProxy.formatLog(TAG, "update plugin allowedDownloadAuto: %d", instance.allowedDownloadAuto);
            this.allowedDownloadAuto = instance.allowedDownloadAuto;
            retInstance = this;
        }

        // The frequencies are doubles, so a difference under 1e-7 days counts as equal; this
        // change is not logged.
        if (Math.abs(this.updateFrequency - instance.updateFrequency) > 1e-7) {
            this.updateFrequency = instance.updateFrequency;
            retInstance = this;
        }

        if (this.invisible != instance.invisible) {
            PluginLogProxy.formatLog(TAG, "update plugin invisible:%d", instance.invisible);
            this.invisible = instance.invisible;
            retInstance = this;
        }

        if (this.isAllowUninstall != instance.isAllowUninstall) {
            PluginLogProxy.formatLog(TAG, "update plugin isAllowUninstall:%d", instance.isAllowUninstall);
            this.isAllowUninstall = instance.isAllowUninstall;
            retInstance = this;
        }

        if (this.autoUninstall != instance.autoUninstall) {
            PluginLogProxy.formatLog(TAG, "update plugin autoUninstall:%d", instance.autoUninstall);
            this.autoUninstall = instance.autoUninstall;
            retInstance = this;
        }

        if (this.start_icon != instance.start_icon) {
            PluginLogProxy.formatLog(TAG, "update plugin start_icon:%d", instance.start_icon);
            this.start_icon = instance.start_icon;
            retInstance = this;
        }

        if (!TextUtils.equals(this.patches, instance.patches)) {
            PluginLogProxy.formatLog(TAG, "update plugin patches:%s", instance.patches);
            this.patches = instance.patches;
            retInstance = this;
        }

        if (!TextUtils.equals(url, instance.url)) {
            PluginLogProxy.formatLog(TAG, "update plugin download url:%s", instance.url);
            this.url = instance.url;
            retInstance = this;
        }

        if (!TextUtils.equals(icon_url, instance.icon_url)) {
            PluginLogProxy.formatLog(TAG, "update plugin icon_url:%s", instance.icon_url);
            this.icon_url = instance.icon_url;
            retInstance = this;
        }
        if (!TextUtils.equals(plugin_icon_url, instance.plugin_icon_url)) {
            PluginLogProxy.formatLog(TAG, "update plugin plugin_icon_url:%s", instance.plugin_icon_url);
            this.plugin_icon_url = instance.plugin_icon_url;
            retInstance = this;
        }

        if (!TextUtils.equals(h5_url, instance.h5_url)) {
            PluginLogProxy.formatLog(TAG, "update plugin plugin_icon_url:%s", instance.h5_url);
            this.h5_url = instance.h5_url;
            retInstance = this;
        }

        if (!TextUtils.equals(plugin_refs, instance.plugin_refs)) {
            PluginLogProxy.formatLog(TAG, "update plugin plugin_refs:%s", instance.plugin_refs);
            this.plugin_refs = instance.plugin_refs;
            retInstance = this;
        }

        if (pluginTotalSize != instance.pluginTotalSize) {
            PluginLogProxy.formatLog(TAG, "update plugin totalSize:%d", instance.pluginTotalSize);
            this.pluginTotalSize = instance.pluginTotalSize;
            retInstance = this;
        }

        if (!TextUtils.equals(md5, instance.md5)) {
            PluginLogProxy.formatLog(TAG, "update plugin md5:%s", instance.md5);
            this.md5 = instance.md5;
            retInstance = this;
        }

        if (this.priority != instance.priority) {
            PluginLogProxy.formatLog(TAG, "update plugin priority:%d", instance.priority);
            this.priority = instance.priority;
            retInstance = this;
        }

        if (this.recoveryMode != instance.recoveryMode) {
            PluginLogProxy.formatLog(TAG, "update plugin p_r:%s", instance.recoveryMode);
            this.recoveryMode = instance.recoveryMode;
            retInstance = this;
        }

        // The download object is compared by reference, so a different object with equal contents
        // still counts as a change and replaces this one.
        if (this.mPluginDownloadObject != instance.mPluginDownloadObject) {
            PluginLogProxy.formatLog(TAG, "update plugin mPluginDownloadObject:%s", instance.mPluginDownloadObject);
            this.mPluginDownloadObject = instance.mPluginDownloadObject;
            retInstance = this;
        }

        // fromSource and app_ver are always copied but never count as a change, so they alone
        // never make the result non-null.
        this.fromSource = instance.fromSource;
        this.app_ver = instance.app_ver;

        return retInstance;
    }

    @Override
    public int compareTo(OnLineInstance other) {
        // The newer and older checks in getHigherVersionInstalledInstance,
        // getLowVersionInstalledInstance and getUpgradeInstance all rest on this configured
        // version comparison.
        return PluginConfig.comparePluginVersion(this, other);
    }

    @Override
    public void registerPluginObserver(IPluginObserver observer) {
        // Only one observer is held; registering replaces any earlier one without notice.
        mPluginObserver = observer;
    }

    @Override
    public void unRegisterPluginObserver(IPluginObserver observer) {
        // A request from a different observer leaves the current one in place.
        if (mPluginObserver != null && mPluginObserver == observer) {
            mPluginObserver = null;
        }
    }

    public void unRegisterPluginObserver() {
        // Drops the observer, whoever registered it.
        mPluginObserver = null;
    }
}
