package org.velreren.pluginlibrary.debug;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Hands the framework's and plugin center's debugging records to the host's helper; without one
 * nothing is recorded and every record reads empty.
 */
public class PluginDebugCacheProxy implements IPluginDebugHelper {
    private static final PluginDebugCacheProxy sInstance = new PluginDebugCacheProxy();

    private volatile IPluginDebugHelper mHelper;

    private PluginDebugCacheProxy() {
    }

    public static PluginDebugCacheProxy getInstance() {
        return sInstance;
    }

    public void setProxy(IPluginDebugHelper helper) {
        mHelper = helper;
    }

    @Override
    public void savePluginRequestUrl(Context context, String url) {
        IPluginDebugHelper helper = mHelper;
        if (helper != null) {
            helper.savePluginRequestUrl(context, url);
        }
    }

    @Override
    public List<String> getPluginRequestUrl(Context context) {
        IPluginDebugHelper helper = mHelper;
        List<String> records = helper != null ? helper.getPluginRequestUrl(context) : null;
        return records != null ? records : Collections.<String>emptyList();
    }

    @Override
    public void savePluginList(Context context, String content) {
        IPluginDebugHelper helper = mHelper;
        if (helper != null) {
            helper.savePluginList(context, content);
        }
    }

    @Override
    public List<String> getPluginList(Context context) {
        IPluginDebugHelper helper = mHelper;
        List<String> records = helper != null ? helper.getPluginList(context) : null;
        return records != null ? records : Collections.<String>emptyList();
    }

    @Override
    public String getPluginInfo(Context context, String pkgName) {
        IPluginDebugHelper helper = mHelper;
        return helper != null ? helper.getPluginInfo(context, pkgName) : "";
    }

    @Override
    public void savePluginDownloadState(Context context, String stateInfo) {
        IPluginDebugHelper helper = mHelper;
        if (helper != null) {
            helper.savePluginDownloadState(context, stateInfo);
        }
    }

    @Override
    public List<String> getPluginDownloadState(Context context) {
        IPluginDebugHelper helper = mHelper;
        List<String> records = helper != null ? helper.getPluginDownloadState(context) : null;
        return records != null ? records : Collections.<String>emptyList();
    }

    @Override
    public void savePluginInstallState(Context context, String message) {
        IPluginDebugHelper helper = mHelper;
        if (helper != null) {
            helper.savePluginInstallState(context, message);
        }
    }

    @Override
    public List<String> getPluginInstallState(Context context) {
        IPluginDebugHelper helper = mHelper;
        List<String> records = helper != null ? helper.getPluginInstallState(context) : null;
        return records != null ? records : Collections.<String>emptyList();
    }

    @Override
    public void saveRunningPluginInfo(Context context, String info) {
        IPluginDebugHelper helper = mHelper;
        if (helper != null) {
            helper.saveRunningPluginInfo(context, info);
        }
    }

    @Override
    public List<String> getRunningPluginInfo(Context context) {
        IPluginDebugHelper helper = mHelper;
        List<String> records = helper != null ? helper.getRunningPluginInfo(context) : null;
        return records != null ? records : Collections.<String>emptyList();
    }

    @Override
    public void savePluginActivityAndServiceJump(Context context, String info) {
        IPluginDebugHelper helper = mHelper;
        if (helper != null) {
            helper.savePluginActivityAndServiceJump(context, info);
        }
    }

    @Override
    public List<String> getPluginJumpInfo(Context context) {
        IPluginDebugHelper helper = mHelper;
        List<String> records = helper != null ? helper.getPluginJumpInfo(context) : null;
        return records != null ? records : Collections.<String>emptyList();
    }

    @Override
    public void savePluginLogBuffer(Context context, String logTag, String logMsg) {
        IPluginDebugHelper helper = mHelper;
        if (helper != null) {
            helper.savePluginLogBuffer(context, logTag, logMsg);
        }
    }

    @Override
    public List<String> getPluginLogBuffer(Context context, String logTag) {
        IPluginDebugHelper helper = mHelper;
        List<String> records = helper != null ? helper.getPluginLogBuffer(context, logTag) : null;
        return records != null ? records : Collections.<String>emptyList();
    }
}
