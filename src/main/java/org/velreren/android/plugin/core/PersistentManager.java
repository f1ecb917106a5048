/*
 * Stores each plugin instance as JSON under a key of the form package~version, plus one index
 * string listing all such keys joined by #. Reads try PluginCenterCacheManager first and fall back
 * to a SharedPreferences file. Writes go to the cache and reach that file only when the cache put
 * returns false. getPlugins rebuilds CertainPlugin objects from the index, updatePluginKeys
 * rewrites the index, and updateOnLineInstance saves one instance and its installed flags. The
 * class also keeps a debug text dump and a size-bounded exception log.
 */
package org.velreren.android.plugin.core;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.velreren.android.plugin.cache.PluginCenterCacheManager;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

/**
 * 插件json数据管理类，数据保存在sp
 */
public class PersistentManager {
    private static final String TAG = "PersistentManager";
    /**
     * Index format: keys joined by #, each key being package~version, as in a~1.0#a~1.1#b~2.0.
     * Splitting relies on these separators never appearing inside package names or versions.
     */
    private static final String KEY_SEPARATOR = "#";
    private static final String PACKAGE_VERSION_SEPARATOR = "~";

    private static final String SP_NAME_FOR_PLUGIN_CONFIG = "iqiyi_plugins_config";
    private static final String SP_NAME_FOR_PLUGIN_STATUS = "iqiyi_plugins_status";
    /**
     * Holds the index string, and the same key name is used in both the cache and sp.
     */
    private static final String SP_KEY_FOR_PLUGIN_KEYS = "SP_KEY_FOR_PLUGIN_KEYS";

    public static final String SP_KEY_FOR_PLUGIN_JSON = "SP_KEY_FOR_PLUGIN_JSON";
    /**
     * The installed flags use this suffix on both package~version keys and bare package keys.
     */
    public static final String SP_KEY_INSTALLED_SUFFIX = "_installed";
    public static final String SP_KEY_FOR_PLUGIN_EXCEPTION = "SP_KEY_FOR_PLUGIN_EXCEPTION";

    private PersistentManager() {
        throw new IllegalAccessError("Utility class");
    }

    public static List<CertainPlugin> getPlugins(Context context) {
        List<CertainPlugin> plugins = new ArrayList<>();
        // 优先从缓存读取，取不到再读sp
        String pluginKeysStr = PluginCenterCacheManager.getInstance().getString(SP_KEY_FOR_PLUGIN_KEYS);
        if (TextUtils.isEmpty(pluginKeysStr)) {
            pluginKeysStr = SharedPreferencesFactory.get(context, SP_KEY_FOR_PLUGIN_KEYS, null,
                    SP_NAME_FOR_PLUGIN_CONFIG);
        }
        PluginDebugLog.log(TAG, "getPlugins, pluginKeysStr: " + pluginKeysStr);
        if (!TextUtils.isEmpty(pluginKeysStr)) {
            // With a~1.0#a~1.1#b~2.0, this produces two plugins: a with two instances and b with
            // one, in index order.
            String[] pluginKeys = pluginKeysStr.split(KEY_SEPARATOR);
            if (pluginKeys != null && pluginKeys.length > 0) {
                for (String key : pluginKeys) {
                    String[] pkgJson = key.split(PACKAGE_VERSION_SEPARATOR);
                    if (pkgJson == null || pkgJson.length <= 0) {
                        continue;
                    }
                    String packageName = pkgJson[0];
                    CertainPlugin plugin = null;
                    // A linear search groups keys by package name, so keys of one package need not
                    // be adjacent in the index.
                    for (CertainPlugin p : plugins) {
                        if (TextUtils.equals(packageName, p.getPackageName())) {
                            plugin = p;
                            break;
                        }
                    }
                    if (plugin == null) {
                        plugin = new CertainPlugin();
                        plugins.add(plugin);
                    }
                    // The plugin is already in the list, so if no instance loads and it has none
                    // yet, it is removed again below.
                    OnLineInstance onLineInstance = getOnLineInstance(context, key, plugin);
                    if (onLineInstance != null) {
                        boolean foundSameVersion = false;
                        for (OnLineInstance originInstance : plugin.mCertainInstances) {
                            // A compareTo result of 0 marks a duplicate, and the newly loaded
                            // instance is discarded in favour of the one already held.
                            if (originInstance.compareTo(onLineInstance) == 0) {
                                PluginDebugLog.runtimeLog(TAG, "same version plugin from local cache: "
                                        + onLineInstance.packageName);
                                foundSameVersion = true;
                            }
                        }
                        if (!foundSameVersion) {
                            // Marks the instance as restored from local storage.
                            onLineInstance.fromSource = 1;
                            plugin.mCertainInstances.add(onLineInstance);
                        }
                    } else if (plugin.mCertainInstances.size() == 0) {
                        plugins.remove(plugin);
                    }
                }
            }
        }
        for (CertainPlugin plugin : plugins) {
            // Only the last two loaded instances stay, and in reverse order: [i0, i1, i2] becomes
            // [i2, i1]. Load order follows the stored index, which updatePluginKeys writes in
            // HashSet iteration order, not sorted by version.
            if (plugin.mCertainInstances.size() > 2) {
                // 只保留最后两个实例
                List<OnLineInstance> instanceList = new ArrayList<>(plugin.mCertainInstances);
                plugin.mCertainInstances.clear();
                int index = instanceList.size() - 1;
                plugin.mCertainInstances.add(instanceList.get(index--));
                plugin.mCertainInstances.add(instanceList.get(index--));
            }
        }
        return plugins;
    }

    public static boolean updatePluginKeys(Context context, Map<String, CertainPlugin> plugins) {
        // The set removes duplicate package~version keys across plugins; only the instances are
        // used, not the map keys.
        Set<String> pluginKeys = new HashSet<>();
        for (Map.Entry<String, CertainPlugin> entry : plugins.entrySet()) {
            for (OnLineInstance instance : entry.getValue().mCertainInstances) {
                pluginKeys.add(instance.packageName + PACKAGE_VERSION_SEPARATOR + instance.plugin_ver);
            }
            PluginDebugLog.formatLog(TAG, " updatePluginKeys, mCertainInstances.size: %d",
                    entry.getValue().mCertainInstances.size());
        }
        StringBuilder builder = new StringBuilder();
        for (String key : pluginKeys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // Each key gets a trailing #, and StringUtils.removeLastSign strips the last one.
            builder.append(key + KEY_SEPARATOR);
        }
        String keys = StringUtils.removeLastSign(builder.toString(), KEY_SEPARATOR);
        // Falls back to sp only when the cache rejects the write, which is why getPlugins checks
        // the cache first.
        if (!PluginCenterCacheManager.getInstance().put(SP_KEY_FOR_PLUGIN_KEYS, keys)) {
            SharedPreferencesFactory.set(context, SP_KEY_FOR_PLUGIN_KEYS, keys, SP_NAME_FOR_PLUGIN_CONFIG);
        }
        // Returns true whichever store took the write.
        return true;
    }

    public static boolean updateOnLineInstance(Context context, OnLineInstance instance) {
        String jsonValue = instance.toJsonStr();
        // This is the same key that updatePluginKeys lists; the index is not touched here, so
        // getPlugins sees this instance only once its key is in the index.
        String key = instance.packageName + PACKAGE_VERSION_SEPARATOR + instance.plugin_ver;
        if (!PluginCenterCacheManager.getInstance().put(key, jsonValue)) {
            SharedPreferencesFactory.set(context, key, jsonValue, SP_NAME_FOR_PLUGIN_CONFIG);
        }
        // Installed means the current state is an InstalledState; any other state, or null, stores
        // false.
        boolean installed = (instance.mPluginState != null && instance.mPluginState instanceof InstalledState);
        // Status flags go straight to the status sp file, never to the cache. Two flags are
        // written, one per package~version and one per bare package, and the package flag reflects
        // whichever instance of that package was saved last.
        SharedPreferencesFactory.set(context, key + "_installed", installed, SP_NAME_FOR_PLUGIN_STATUS);
        // 同时按包名写入安装状态
        SharedPreferencesFactory.set(context, instance.packageName + SP_KEY_INSTALLED_SUFFIX, installed, SP_NAME_FOR_PLUGIN_STATUS);
        return true;
    }

    public static boolean isPluginInstalledLocal(Context context, String pkgName, String version) {
        String installedKey;
        // An empty version reads the package-level flag, and otherwise the version-specific one;
        // for example a with 1.1 reads a~1.1_installed, and a key never written gives false.
        if (TextUtils.isEmpty(version)) {
            installedKey = pkgName + SP_KEY_INSTALLED_SUFFIX;
        } else {
            installedKey = pkgName + PACKAGE_VERSION_SEPARATOR + version + SP_KEY_INSTALLED_SUFFIX;
        }
        return SharedPreferencesFactory.get(context, installedKey, false, SP_NAME_FOR_PLUGIN_STATUS);
    }

    private static OnLineInstance getOnLineInstance(Context context, String key, CertainPlugin plugin) {
        OnLineInstance instance = null;
        try {
            // 优先从缓存读取，取不到再读sp
            String jsonValue = PluginCenterCacheManager.getInstance().getString(key);
            // Any failure, including bad JSON, is logged and yields null, which getPlugins treats
            // as a missing instance.
            if (TextUtils.isEmpty(jsonValue)) {
                jsonValue = SharedPreferencesFactory.get(context, key, null, SP_NAME_FOR_PLUGIN_CONFIG);
            }
            PluginDebugLog.runtimeFormatLog(TAG, "key=%s, instanceStr=%s", key, jsonValue);
            if (!TextUtils.isEmpty(jsonValue)) {
                instance = OnLineInstance.create(plugin, new JSONObject(jsonValue));
            }
        } catch (Throwable t) {
            PluginDebugLog.log(TAG, "getOnLineInstance error: " + t);
            ExceptionUtils.printStackTrace(t);
        }
        return instance;
    }

    public static String getPluginSP(Context context, String key) {
        // Reads from the sp file named after the exception key, which is where savePluginException
        // writes.
        return SharedPreferencesFactory.get(context, key, null, SP_KEY_FOR_PLUGIN_EXCEPTION);
    }

    public static void updatePluginJson(final Context context, final List<CertainPlugin> data) {
        // 在后台任务中写入插件信息文本
        JobManagerUtils.postPriority(new Runnable() {
            @Override
            public void run() {
                StringBuilder stringBuilder = new StringBuilder();
                for (CertainPlugin plugin : data) {
                    stringBuilder.append(plugin.getPackageName())
                            .append(" : \n");
                    for (OnLineInstance ins : plugin.mCertainInstances) {
                        stringBuilder.append(ins.toStingExt())
                                .append('\n')
                                .append('\n');
                    }
                }
                // The whole text replaces the previous value under one key on each call instead of
                // being appended.
                SPBigStringFileFactory.getInstance(context).addKeySync(SP_KEY_FOR_PLUGIN_JSON,
                        stringBuilder.toString());
            }
        }, 1, TAG);
    }

    /**
     * 保存插件异常信息到sp中
     *
     * @param pluginName 插件名字
     * @param message    错误信息
     */
    public static void savePluginException(Context context, String pluginName, String message) {
        String preValue = "Plugin Exception at " + StringUtils.dateFormat(new Date())
                + " : " + pluginName + " " + message + '\n';
        String oldValue = getPluginSP(context, SP_KEY_FOR_PLUGIN_EXCEPTION);
        String newValue;
        // 旧记录不少于1024个字符时丢弃旧记录
        if (oldValue != null && oldValue.length() < 1024) {
            newValue = preValue + oldValue;
        } else {
            newValue = preValue;
        }
        SharedPreferencesFactory.set(context, SP_KEY_FOR_PLUGIN_EXCEPTION, newValue, SP_KEY_FOR_PLUGIN_EXCEPTION);
    }
}
