/*
 * Builds the list of plugins bundled with the app rather than fetched from a server. For each
 * package in PluginConfigNew.sAllBuildInPlugins, it reads a JSON description from assets, or from
 * an embedded string for the sample plugin. It parses that JSON with PluginListTaskParser and
 * keeps the result only if it describes exactly that package. The sample plugin is appended
 * separately, and only when PluginConfig reports it as a local install.
 */
package org.velreren.android.plugin.core;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.config.PluginConfigNew;
import org.velreren.basecore.io.FileUtils;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;

/**
 * 拉取内置插件信息，非服务器配置数据
 */
public class BuiltInManager {
    private static final String TAG = "BuiltInManager";
    // Sample 插件的内置插件数据
    private static final String SAMPLE_PLUGIN_JSON = "{\"code\": 0,\"data\": {\"plugins\": {\"plugin\": [{" +
            "\"baseplugins\": \"\",\"crc\": \"3CC97747\",\"scrc\": \"3CC97747\",\"url\": \"\",\"remove\": 1,\"size\":" +
            " 69973,\"pak_name\": \"com.iqiyi.plugin.sample\",\"local\": 0,\"invisible\": 0,\"icon_url\": \"\",\"start_" +
            "icon\": 1,\"upgrade_type\": 0,\"plugin_ver\": \"1.0\",\"plugin_gray_ver\": \"\",\"is_base\": 0,\"l_ver\": " +
            "\"1.0\",\"s_pingback\": 0,\"c_dl_mn\": 0,\"dl_mn_step\": 0.0,\"md5\": \"\",\"priority\": 1,\"patch\": []," +
            "\"plugin_id\": \"10000\",\"plugin_name\": \"插件Sample\",\"type\": 1," +
            "\"desc\": \"插件中心的Sample测试插件\"}]}}}";

    private final Context mContext;

    public BuiltInManager(Context context) {
        this.mContext = context;
    }

    public List<CertainPlugin> getPlugins() {
        List<CertainPlugin> result = new ArrayList<>();
        try {
            // One exception stops the rest of the loop, but plugins already collected are kept and
            // the sample check below still runs.
            for (String pkg : PluginConfigNew.sAllBuildInPlugins) {
                CertainPlugin plugin = getBuildInPluginExt(mContext, pkg);
                if (plugin != null) {
                    PluginDebugLog.log(TAG, "pkg : " + pkg);
                    result.add(plugin);
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        // The sample is added last, after all listed built-ins, and only when this check passes.
        if (PluginConfig.isInstallLocalPlugin(mContext, "com.iqiyi.plugin.sample")) {
            CertainPlugin sample = getBuildInPluginExt(mContext, "com.iqiyi.plugin.sample");
            if (sample != null) {
                result.add(sample);
            }
        }
        return result;
    }

    private CertainPlugin getBuildInPluginExt(Context context, String pkg) {
        CertainPlugin plugin = null;
        String buildInPluginData = getBuildInPluginInfo(context, pkg);
        PluginListTaskParser taskParser = new PluginListTaskParser("assets");
        PluginListTaskParser.PlugListInfo plugListInfo = taskParser.parsePluginJson(buildInPluginData);
        // Returns null unless the parsed list has exactly one plugin whose package name equals
        // pkg, so a malformed or mismatched description is dropped instead of being assigned to
        // the wrong package.
        if (plugListInfo != null && plugListInfo.pluginList != null && plugListInfo.pluginList.size() == 1) {
            plugin = plugListInfo.pluginList.get(0);
            if (!pkg.equals(plugin.getPackageName())) {
                plugin = null;
            }
        }
        return plugin;
    }

    /**
     * Returns the raw JSON text, or null when the asset cannot be opened or read.
     */
    private String getBuildInPluginInfo(Context context, String pkg) {
        String result = null;
        // Sample Json 直接由 apk 内置在源代码中
        if (TextUtils.equals(pkg, "com.iqiyi.plugin.sample")) {
            return SAMPLE_PLUGIN_JSON;
        }
        InputStreamReader inputStreamReader = null;
        StringWriter stringWriter = null;
        try {
            // 插件从assets的url中获取预置在内部的插件信息
            InputStream is = context.getAssets().open(PluginConfig.getBuildInPluginByLang(pkg));
            inputStreamReader = new InputStreamReader(is);
            stringWriter = new StringWriter();
            char[] b = new char[1024];
            int n;
            // Copies in chunks of 1024 chars until read returns -1 at end of stream. The finally
            // block closes the reader, and with it the underlying stream, even on failure.
            while ((n = inputStreamReader.read(b)) > 0) {
                stringWriter.write(b, 0, n);
            }
            result = stringWriter.toString();
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            FileUtils.silentlyCloseCloseable(inputStreamReader);
            FileUtils.silentlyCloseCloseable(stringWriter);
        }
        return result;
    }
}
