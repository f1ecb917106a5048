/*
 * Assembles a plain-text diagnostic report for the plugin debug screen. The constructor takes one
 * snapshot of every source through DebugInfo.read and fetches the target package's dependency list
 * from PluginPackageManagerNative. generate then writes the basics, an optional per-package
 * summary and the full details into one StringBuilder. Each summary section parses its source as
 * newline-separated JSON records, keeps only those belonging to the target or a dependency, and
 * prints them with a four-space indent. A failure inside a section replaces that section's output
 * with a stack trace instead of ending the report.
 */
package org.velreren.android.plugin.debug.presenter;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.plugin.debug.model.DebugPluginInfoHelper;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.pm.PluginPackageManagerNative;

public class PluginDebugInfoGenerator {

    /**
     * Target package; it is read only by the summary methods, which run only when it is non-empty.
     */
    @Nullable
    private String mPackage;

    private DebugInfo mDebugInfo;
    /**
     * Packages the target refers to; the summaries keep their records alongside the target's own.
     */
    private List<String> mDependencies = new ArrayList<>();
    /**
     * generate appends without clearing, so a second call adds the whole report again after the
     * first.
     */
    private StringBuilder mStringBuilder;

    /**
     * All data is gathered here, so the report reflects the moment of construction even if
     * generate runs later.
     */
    public PluginDebugInfoGenerator(@Nullable String package_) {
        mStringBuilder = new StringBuilder();
        mDebugInfo = DebugInfo.read();

        List<String> dependencies = PluginPackageManagerNative.getInstance(QyContext.sAppContext).getPluginRefs(package_);
        mPackage = package_;
        mDependencies.addAll(dependencies);
    }

    public String generate() {
        // 基础信息
        append("1. 基础信息\n1.1 设备信息：\n", format(mDebugInfo.deviceInfo));
        append("\n1.2 请求Url：\n", format(mDebugInfo.requestUrl));
        append("\n1.3 插件APK下载地址,域名Ping信息: \n", format(mDebugInfo.pingInfo));

        // The summary methods use mPackage directly in equals and startsWith, so they are reached
        // only with a non-empty package.
        if (!TextUtils.isEmpty(mPackage)) {
            // 摘要
            append("\n2. 摘要：");
            summary();
        }
        // 详情
        append("\n3. 详情\n3.1 插件列表：\n", format(mDebugInfo.pluginList));
        append("\n3.2 插件状态: \n", format(mDebugInfo.pluginState));
        append("\n3.3 插件下载状态：\n", format(mDebugInfo.downloadState));
        append("\n3.4 插件安装状态：\n", format(mDebugInfo.installState));
        append("\n3.5 插件安装日志：\n", format(mDebugInfo.installLog));
        append("\n3.6 插件跳转信息：\n", format(mDebugInfo.jumpInfo));
        append("\n3.7 插件启动信息：\n", format(mDebugInfo.runningInfo));
        append("\n3.8 插件中心栈：\n", format(mDebugInfo.pluginStack));
        append("\n\n\n");

        return mStringBuilder.toString();
    }

    /**
     * Pretty-prints each non-blank line as a JSON object with a four-space indent; if any line is
     * not a JSON object the whole input comes back unchanged, so one bad line leaves the section
     * unformatted. The install log begins with a non-JSON header, so it always comes back raw.
     * Null passes through, and append then writes the text null.
     */
    @Nullable
    private static String format(@Nullable String jsonsString) {

        if (jsonsString == null) {
            return null;
        }

        try {
            StringBuilder sb = new StringBuilder();

            for (String json : jsonsString.split("\n")) {
                if (json.trim().length() != 0) {
                    sb.append(new JSONObject(json).toString(4)).append("\n");
                }
            }

            return sb.toString();

        } catch (Throwable e) {
            return jsonsString;
        }
    }

    /**
     * 摘要
     */
    private void summary() {
        append("\n2.1 插件列表信息\n");
        summaryPluginList();

        append("\n2.2 插件当前状态\n");
        summaryPluginState();

        append("\n2.3 插件下载状态\n");
        summaryPluginDownloadState();

        append("\n2.4 插件安装情况\n");
        summaryPluginInstallState();

        append("\n2.5 插件跳转情况\n");
        summaryPluginJumpInfo();

        append("\n2.6 插件运行情况\n");
        summaryPluginRunningInfo();
    }

    /**
     * Keeps running-info records whose package exactly equals the target or a dependency. Every
     * line must parse as JSON: an empty source splits into one empty line, which fails, so the
     * section then shows a stack trace.
     */
    private void summaryPluginRunningInfo() {
        // Each line is a JSON object whose "content" is either a JSON object carrying "pakName"
        // or a "key=value, key=value" text that contains pakName.
        String[] lines;

        final JSONArray jsonArray = new JSONArray();
        try {
            lines = mDebugInfo.runningInfo.split("\n");
            for (String line : lines) {
                JSONObject jsonObject = new JSONObject(line);

                String currentPackage = null;
                Object content = jsonObject.opt("content");
                if (content instanceof JSONObject) {
                    currentPackage = ((JSONObject) content).optString("pakName");
                } else if (content != null) {
                    // Text form example: pakName='com.example.demo', pid=1 splits on commas and
                    // then on =, the key is trimmed and quotes are stripped from the value, giving
                    // com.example.demo.
                    String[] parts = content.toString().split(",");
                    for (String part : parts) {
                        String[] keyValThread = part.split("=");
                        // Parts without exactly one = are ignored, and the first pakName found
                        // ends the search.
                        if (keyValThread.length == 2) {
                            String key = keyValThread[0];
                            if (key.trim().equals("pakName")) {
                                currentPackage = keyValThread[1].replace("'", "");
                                break;
                            }
                        }
                    }
                }

                // Exact match here, unlike the prefix match in the jump and install summaries.
                if (TextUtils.equals(currentPackage, mPackage)) {
                    jsonArray.put(jsonObject);
                } else if (mDependencies.contains(currentPackage)) {
                    jsonArray.put(jsonObject);
                }
            }

            append(jsonArray.toString(4));
        } catch (Throwable e) {
            append(ExceptionUtils.getStackTraceString(e));
        }
    }

    /**
     * Keeps jump records whose target_package value starts with the target or a dependency, so a
     * target of com.example.a also keeps com.example.ab; blank lines are skipped.
     */
    private void summaryPluginJumpInfo() {
        // Each line is a JSON object whose "content" text holds "key=value" pairs, one of them target_package.
        String[] args;

        final JSONArray jsonArray = new JSONArray();
        try {
            for (String item : mDebugInfo.jumpInfo.split("\n")) {
                if (item.trim().length() == 0) {
                    continue;
                }

                JSONObject jsonObject = new JSONObject(item);

                Object content = jsonObject.opt("content");
                if (content != null) {
                    for (String part : content.toString().split(",")) {
                        args = part.split("=");
                        // Only parts that split into exactly a key and a value count; the key is
                        // trimmed but the value is compared as it stands.
                        if (args.length == 2) {
                            String key = args[0];
                            if (key.trim().equals("target_package")) {
                                if (args[1].startsWith(mPackage)) {
                                    jsonArray.put(jsonObject);
                                } else {
                                    // break stops at the first matching dependency so one part
                                    // adds its record only once.
                                    for (String dependency : mDependencies) {
                                        if (args[1].startsWith(dependency)) {
                                            jsonArray.put(jsonObject);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            append(jsonArray.toString(4));
        } catch (Throwable e) {
            append(ExceptionUtils.getStackTraceString(e));
        }
    }

    /**
     * Keeps install-state records by prefix match on a package taken from content: the pkgName
     * field when content is JSON, otherwise the content text itself.
     */
    private void summaryPluginInstallState() {
        final JSONArray jsonArray = new JSONArray();
        try {
            for (String item : mDebugInfo.installState.split("\n")) {
                JSONObject jsonObject = new JSONObject(item);

                // "content" is either a JSON text with "pkgName" or the package name itself

                String content = jsonObject.optString("content");
                // Records without content are skipped, but the outer parse above still needs every
                // line to be valid JSON.
                if (TextUtils.isEmpty(content)) {
                    continue;
                }

                String pkgName = content;

                // A parse failure is ignored, leaving pkgName as the raw text: content
                // com.example.demo gives com.example.demo, and content
                // {"pkgName":"com.example.demo"} gives the same.
                try {
                    JSONObject contentObj = new JSONObject(content);
                    pkgName = contentObj.optString("pkgName");
                } catch (Exception e) {
                }

                if (pkgName.startsWith(mPackage)) {
                    jsonArray.put(jsonObject);
                } else {
                    for (String dependency : mDependencies) {
                        if (pkgName.startsWith(dependency)) {
                            jsonArray.put(jsonObject);
                            break;
                        }
                    }
                }
            }

            append(jsonArray.toString(4));
        } catch (Throwable e) {
            append(ExceptionUtils.getStackTraceString(e));
        }
    }

    /**
     * Exact-match filter on pluginPkgName; records where none is found are skipped.
     */
    private void summaryPluginDownloadState() {
        // Each line is a JSON object whose "content" is either a JSON object carrying "pluginPkgName"
        // or a "key=value, key=value" text.
        final JSONArray jsonArray = new JSONArray();
        try {
            for (String item : mDebugInfo.downloadState.split("\n")) {
                JSONObject jsonObject = new JSONObject(item);

                String content = null;
                Object o = jsonObject.opt("content");
                if (o instanceof JSONObject) {
                    JSONObject contentObj = (JSONObject) o;
                    content = contentObj.optString("pluginPkgName");
                } else if (o != null) {
                    // Each matching part overwrites content, so the last pluginPkgName wins; the
                    // value is trimmed before quotes are stripped, e.g. pluginPkgName =
                    // 'com.example.demo' gives com.example.demo, and extra = signs are tolerated
                    // since only the second piece is read.
                    String[] parts = o.toString().split(",");
                    for (String part : parts) {
                        String[] keyValue = part.split("=");
                        String key = keyValue[0];
                        if (keyValue.length > 1 && key.trim().equals("pluginPkgName")) {
                            content = keyValue[1].trim().replace("'", "");
                        }
                    }
                }

                if (TextUtils.isEmpty(content)) {
                    continue;
                }

                if (TextUtils.equals(content, mPackage)) {
                    jsonArray.put(jsonObject);
                } else if (mDependencies.contains(content)) {
                    jsonArray.put(jsonObject);
                }
            }

            append(jsonArray.toString(4));
        } catch (Throwable e) {
            append(ExceptionUtils.getStackTraceString(e));
        }
    }

    /**
     * Copies the target's and each dependency's entry into a new object, keeping only entries
     * whose value is a JSON array; packages with no such entry are left out.
     */
    private void summaryPluginState() {
        // The state is a JSON object keyed by package name.

        final JSONObject jsonObject = new JSONObject();

        try {
            // The whole state must parse as one JSON object, otherwise the section shows a stack
            // trace.
            JSONObject json = new JSONObject(mDebugInfo.pluginState);
            JSONArray array = json.optJSONArray(mPackage);
            if (array != null) {
                jsonObject.put(mPackage, array);
            }

            for (String dependency : mDependencies) {
                array = json.optJSONArray(dependency);
                if (array != null) {
                    jsonObject.put(dependency, array);
                }
            }

            append(jsonObject.toString(4));
        } catch (Throwable e) {
            append(ExceptionUtils.getStackTraceString(e));
        }
    }

    private void summaryPluginList() {
        // The list is {"content": {"plugin": [...]}} with "pak_name" entries,
        // or {"content": {"pluginList": [...]}} with "packageName" entries.
        final JSONArray jsonArray = new JSONArray();

        try {
            JSONObject plugList = new JSONObject(mDebugInfo.pluginList);
            JSONObject content = plugList.optJSONObject("content");
            if (content == null) {
                // With no content object the method returns before appending, so section 2.1 stays
                // empty under its heading; the same holds below when neither array is present.
                return;
            }

            JSONArray plugins = content.optJSONArray("plugin");
            if (plugins != null) {
                JSONObject info;
                String pkg;
                int index = 0;
                for (int i = 0; i < plugins.length(); ++i) {
                    info = plugins.optJSONObject(i);
                    if (info == null) {
                        continue;
                    }

                    pkg = info.optString("pak_name");
                    if (TextUtils.equals(pkg, mPackage)) {
                        // The target always takes slot 0 and dependencies fill slots 1, 2 and on
                        // in the order found, so the target leads even when listed later;
                        // JSONArray pads any unfilled slot, such as slot 0 when the target is
                        // absent, with null.
                        jsonArray.put(0, info);
                    } else if (mDependencies.contains(pkg)) {
                        jsonArray.put(++index, info);
                    }
                }
            } else {
                JSONArray pluginList = content.optJSONArray("pluginList");
                if (pluginList == null) {
                    return;
                }

                JSONObject info;
                String pkg;
                int index = 0;
                for (int i = 0; i < pluginList.length(); ++i) {
                    info = pluginList.optJSONObject(i);
                    if (info == null) {
                        continue;
                    }

                    pkg = info.optString("packageName");
                    if (TextUtils.equals(pkg, mPackage)) {
                        jsonArray.put(0, info);
                    } else if (mDependencies.contains(pkg)) {
                        jsonArray.put(++index, info);
                    }
                }
            }

            append(jsonArray.toString(4));
        } catch (Throwable e) {
            append(ExceptionUtils.getStackTraceString(e));
        }
    }


    /**
     * Appends each argument in order; a null argument appends the text null.
     */
    private void append(String... strings) {
        for (String string : strings) {
            mStringBuilder.append(string);
        }
    }

    /**
     * One snapshot of every source from DebugPluginInfoHelper; its fields are written only by
     * read.
     */
    private static class DebugInfo {

        private String deviceInfo;
        private String requestUrl;
        private String pingInfo;
        private String pluginList;
        private String pluginState;
        private String downloadState;
        private String installState;
        private String installLog;
        private String jumpInfo;
        private String runningInfo;
        private String pluginStack;

        /**
         * Runs every collector once, in turn, on the calling thread.
         */
        public static DebugInfo read() {
            DebugInfo debugInfo = new DebugInfo();
            debugInfo.deviceInfo = DebugPluginInfoHelper.getCurrentDeviceInfo();
            debugInfo.requestUrl = DebugPluginInfoHelper.getPluginRequestUrl();
            debugInfo.pingInfo = DebugPluginInfoHelper.getLastPingResultInfo();
            debugInfo.pluginList = DebugPluginInfoHelper.getPluginList();
            debugInfo.pluginState = DebugPluginInfoHelper.getAllPluginState();
            debugInfo.downloadState = DebugPluginInfoHelper.getPluginDownloadState();
            debugInfo.installState = DebugPluginInfoHelper.getPluginInstallState();
            debugInfo.jumpInfo = DebugPluginInfoHelper.getPluginJumpInfo();
            debugInfo.runningInfo = DebugPluginInfoHelper.getRunningPluginInfo();
            debugInfo.installLog = DebugPluginInfoHelper.getInstallLog();
            debugInfo.pluginStack = DebugPluginInfoHelper.getPluginStack();
            return debugInfo;
        }
    }
}
