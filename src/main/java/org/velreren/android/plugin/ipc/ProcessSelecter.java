/*
 * Maps plugin package names to the proxy process each should run in, and maps those process names
 * back to small indexes for the plugin process manager.
 */
package org.velreren.android.plugin.ipc;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import org.velreren.pluginlibrary.component.processmgr.ProcessManager;

public class ProcessSelecter implements ProcessManager.IProcessSelector {


    /**
     * 在主进程中运行的插件白名单
     */
    public static final Set<String> mainProcessPlugins = new HashSet<>();

    public static final String PROXY_PROCESS0 = "com.velreren.video";
    public static final String PROXY_PROCESS1 = "com.velreren.video:plugin1";
    public static final String PROXY_PROCESS2 = "com.velreren.video:plugin2";
    public static final String PROXY_PROCESS3 = "com.velreren.video:downloader";

    static {
        // These package names are checked in selectProcess before any other rule.
        mainProcessPlugins.add("com.velreren.module.voice");
        mainProcessPlugins.add("com.velreren.traffic");
        mainProcessPlugins.add("domain.qiyi.dementor");
        mainProcessPlugins.add("org.velreren.dynamic.card");
    }

    public String selectProcess(String pkgName) {

        if (TextUtils.isEmpty(pkgName)) {

            // A null or empty name gets no process rather than a default.
            return null;
        }
        if (mainProcessPlugins.contains(pkgName)) {
            //使用主进程代理的插件放在白名单中
            return PROXY_PROCESS0;
        }
        if ("tv.pps.bi.biplugin".equals(pkgName)) {
            return PROXY_PROCESS3;
        }
        // Any other package goes to the plugin1 process, so a new plugin needs a change here to
        // run elsewhere.
        return PROXY_PROCESS1;
    }

    /**
     * 返回代理进程名对应的序号，未知的进程名返回1
     * @param processName 进程名
     * @return 进程序号
     */
    @Override
    public int getProcessIndex(String processName) {

        int index = 1;
        // Worked case: selectProcess("tv.pps.bi.biplugin") returns the downloader name, which maps
        // to 3 here; a null name matches none of the equals checks and keeps index 1.
        if (PROXY_PROCESS0.equals(processName)) {

            index = 0;
        } else if (PROXY_PROCESS1.equals(processName)) {

            index = 1;
        } else if (PROXY_PROCESS2.equals(processName)) {

            index = 2;
        } else if (PROXY_PROCESS3.equals(processName)) {

            index = 3;
        }
        return index;
    }
}
