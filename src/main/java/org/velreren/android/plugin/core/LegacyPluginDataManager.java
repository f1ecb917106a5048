/*
 * Migrates plugin records from an older SharedPreferences file into CertainPlugin objects. The
 * constructor derives that file's on-disk path from the app package name, and hasLegacyData checks
 * whether the file exists. getLegacyPluginData parses the JSON array stored under the packages key
 * into one CertainPlugin holding one OnLineInstance per entry. It then deletes the file, so the
 * data is read at most once.
 */
package org.velreren.android.plugin.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.pm.PluginPackageInfoExt;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * <b>插件信息变量统一reformat后，原有就版本的管理接口不再使用，兼容最近几个版本的数据</b>
 * <p>
 * 插件数据存储管理类
 */
@Deprecated
public class LegacyPluginDataManager {
    private static final String TAG = "LegacyPluginDataManager";

    /**
     * This stays null when the constructor gets a null context, and then hasLegacyData returns
     * false and the delete step does nothing.
     */
    private String mPreferencePath;

    private static final String SHARED_PREFERENCE_NAME = "pluginapp";
    /**
     * Key of the stored JSON array; the tags below name the fields of each array element.
     */
    static final String SP_APP_LIST = "packages";
    static final String TAG_PKG_NAME = "pkgName";
    static final String TAG_APK_PATH = "srcApkPath";
    static final String TAG_INSTALL_STATUS = "install_status";
    static final String INFO_EXT = "info_ext";

    /**
     * 构造时计算旧版sp文件的路径
     *
     * @param context application context
     */
    public LegacyPluginDataManager(Context context) {
        if (context != null) {
            // The path is built to match where SharedPreferences keeps this file, so its existence
            // can be checked without opening the preferences.
            mPreferencePath = "/data/data/" + context.getPackageName() + "/shared_prefs/"
                    + SHARED_PREFERENCE_NAME + ".xml";
        }
    }

    /**
     * 旧版sp文件是否存在
     *
     * @return 文件是否存在
     */
    public boolean hasLegacyData() {
        return !TextUtils.isEmpty(mPreferencePath) && new File(mPreferencePath).exists();
    }

    private SharedPreferences getPluginNameSharedPreferences(Context context) {
        return SharedPreferencesFactory.getSharedPrefs(context, SHARED_PREFERENCE_NAME);
    }

    /**
     * 根据full插件和之前安装过的轻插件信息生成插件instance实例
     *
     * @param instance CertainPlugin
     * @param info     PluginLiteInfo
     * @param extInfo  PluginPackageInfoExt
     * @return OnLineInstance
     */
    private OnLineInstance createPluginInstance(CertainPlugin instance, PluginLiteInfo info, PluginPackageInfoExt extInfo) {
        // Returns null if either input is null, and the caller skips such entries.
        OnLineInstance newInstance = null;
        if (info != null && instance != null) {
            newInstance = OnLineInstance.create(instance, info, extInfo);
        }
        return newInstance;
    }

    /**
     * 数据恢复，在升级前，之前采用sharedPreference存储的数据，读取并写入到插件的实例中
     * 为了保证数据升级过程不丢失，这里需要保证线上所有sp中的packages字段能被正常读取到数据
     *
     * @param context 全局上下文
     * @return 本地存储的插件列表
     */
    public List<CertainPlugin> getLegacyPluginData(Context context) {
        PluginDebugLog.log(TAG, "getLegacyPluginData begin");
        SharedPreferences pluginNamePreferences = getPluginNameSharedPreferences(context);
        List<CertainPlugin> legacyPluginList = new ArrayList<>();
        // The file is deleted below whenever the preferences object is obtained, even if the array
        // is empty or cannot be parsed, so a second call finds nothing.
        if (pluginNamePreferences != null) {
            String jsonList = pluginNamePreferences.getString(SP_APP_LIST, "");
            if (!TextUtils.isEmpty(jsonList)) {
                JSONArray jsonArray = null;
                try {
                    // A malformed array is logged and produces an empty result instead of an
                    // exception.
                    jsonArray = new JSONArray(jsonList);
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }
                if (jsonArray != null) {
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        CertainPlugin plugin = null;
                        try {
                            JSONObject jObject = (JSONObject) jsonArray.get(i);
                            // optString returns an empty string for a missing field, so an entry
                            // without pkgName still yields an instance with an empty package name.
                            String pkgName = jObject.optString(TAG_PKG_NAME);
                            String srcApkPath = jObject.optString(TAG_APK_PATH);
                            String installStatus = jObject.optString(TAG_INSTALL_STATUS);
                            JSONObject packageExtObj = jObject.optJSONObject(INFO_EXT);
                            PluginPackageInfoExt extInfo = null;
                            if (packageExtObj != null) {
                                // Extended info is optional, and without info_ext the instance is
                                // created with a null ext.
                                extInfo = new PluginPackageInfoExt(packageExtObj); // parser sp data
                            }
                            PluginLiteInfo litePackageInfo = new PluginLiteInfo();
                            litePackageInfo.packageName = pkgName;
                            litePackageInfo.srcApkPath = srcApkPath;
                            litePackageInfo.installStatus = installStatus;

                            plugin = new CertainPlugin();
                            // The new plugin is passed as the owner of its instance; a null
                            // instance makes the loop continue before the add below, so that
                            // plugin is dropped.
                            OnLineInstance instance = createPluginInstance(plugin, litePackageInfo, extInfo);
                            if (instance == null) {
                                continue;
                            }
                            // This is the same fromSource value that PersistentManager sets on
                            // instances restored from storage.
                            instance.fromSource = 1;
                            plugin.mCertainInstances.add(instance);
                        } catch (JSONException e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                        // If the exception comes before the plugin is created, plugin is still
                        // null and the entry is skipped.
                        if (plugin != null) {
                            legacyPluginList.add(plugin);
                        }
                    }
                }
            }
            clearLegacyPluginList();
        }
        // Each migrated plugin is dumped only when DebugLog reports debug mode.
        if (DebugLog.isDebug()) {
            for (CertainPlugin plugin : legacyPluginList) {
                DebugLog.d(TAG, plugin.toString());
            }
        }
        PluginDebugLog.log(TAG, "getLegacyPluginData end");
        return legacyPluginList;
    }

    /**
     * Removes the XML file directly and ignores the result of the delete.
     */
    private void clearLegacyPluginList() {
        if (!TextUtils.isEmpty(mPreferencePath)) {
            File plugins = new File(mPreferencePath);
            if (plugins.exists()) {
                //noinspection unused
                boolean ignore = plugins.delete();
            }
        }
    }
}
