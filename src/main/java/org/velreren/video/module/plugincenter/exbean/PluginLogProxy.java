/*
 * Routes plugin log lines to one RootHandler installed at runtime, tagging each with a channel:
 * general, runtime, install or download. Until an adapter is set, every call does nothing and
 * isDebug() reports false. Each channel has a plain method and a format variant that builds the
 * text with the default locale before delegating to the plain one.
 */
package org.velreren.video.module.plugincenter.exbean;

import com.velreren.xplugin.neptune.state.RootHandler;

import java.util.Locale;

import org.velreren.basecore.utils.ExceptionUtils;

public class PluginLogProxy {

    /**
     * Volatile so readers see a newly set adapter without locking; only the setter synchronizes.
     */
    private static volatile RootHandler pluginLogAdapter;

    public static synchronized void setPluginLogAdapter(RootHandler pluginLogAdapter) {
        PluginLogProxy.pluginLogAdapter = pluginLogAdapter;
    }

    public static boolean isDebug() {
        if(null == pluginLogAdapter){
            return false;
        }
        return pluginLogAdapter.isDebug();
    }

    public static void log(String tag, Object msg) {
        if(null == pluginLogAdapter){
            return;
        }
        pluginLogAdapter.log("general_plugin", tag, msg);
    }

    /**
     * formatLog("t", "%d items", 3) logs "3 items". A null args array passes msg through
     * unformatted; a bad pattern or argument makes String.format throw, the trace is printed and
     * the line is dropped. The other format variants behave the same way.
     */
    public static void formatLog(String tag, String msg, Object... args) {
        if(null == pluginLogAdapter){
            return;
        }
        try {
            log(tag, (args != null) ? String.format(Locale.getDefault(), msg, args) : msg);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public static void runtimeLog(String tag, Object msg) {
        if(null == pluginLogAdapter){
            return;
        }
        // Unlike the other channels this hands the adapter a String: null stays null, a String
        // passes as is, anything else goes through toString().
        pluginLogAdapter.log("runtime_plugin", tag, (msg == null || msg instanceof String) ? (String) msg : msg.toString());
    }

    public static void runtimeFormatLog(String tag, String msg, Object... args) {
        if(null == pluginLogAdapter){
            return;
        }
        try {
            runtimeLog(tag, (args != null) ? String.format(Locale.getDefault(), msg, args) : msg);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public static void installLog(String tag, Object msg) {
        if(null == pluginLogAdapter){
            return;
        }
        pluginLogAdapter.log("install_plugin", tag, msg);
    }

    public static void installFormatLog(String tag, String msg, Object... args) {
        if(null == pluginLogAdapter){
            return;
        }
        try {
            installLog(tag, (args != null) ? String.format(Locale.getDefault(), msg, args) : msg);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public static void downloadLog(String tag, Object msg) {
        if(null == pluginLogAdapter){
            return;
        }
        pluginLogAdapter.log("download_plugin", tag, msg);
    }

    public static void downloadFormatLog(String tag, String msg, Object... args) {
        if(null == pluginLogAdapter){
            return;
        }
        try {
            downloadLog(tag, (args != null) ? String.format(Locale.getDefault(), msg, args) : msg);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
