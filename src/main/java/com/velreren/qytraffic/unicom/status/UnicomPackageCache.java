/*
 * Holds the Unicom package status as a single instance. getStatus returns the in-memory
 * WoFlowStatus or parses the "wo_flow_status" file once, and saveStatus sets both. The two clear
 * methods empty that file and the memory; clearCache also wipes the saved user id and may apply
 * filter 4 for Unicom users.
 */
package com.velreren.qytraffic.unicom.status;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.FileStorage;
import com.velreren.qytraffic.basewrapper.OperatorUtil;
import com.velreren.qytraffic.feedback.RecLog;
import com.velreren.qytraffic.operator.CrashReporter;
import com.velreren.qytraffic.operator.FlowLog;
import com.velreren.qytraffic.operator.OperatorHelper;
import com.velreren.qytraffic.common.AppContextHolder;

public class UnicomPackageCache extends UnicomReportLogger {

    private static UnicomPackageCache instance;

    /**
     * -1 is the reset value that both clear methods restore.
     */
    private int state = -1;
    private String packageName = "cuccPackage";
    private WoFlowStatus cachedStatus;

    private UnicomPackageCache() {

    }

    public static UnicomPackageCache getInstance() {
        synchronized (UnicomPackageCache.class) {
            if (instance == null) {
                instance = new UnicomPackageCache();
            }
            return instance;
        }
    }

    public void clearCache(Context context, boolean errorFilter, String from) {
        if (context == null) {
            return;
        }
        String tag;
        FlowLog.log("SettingFlow_base_unicom", tag = "%clear% clearUnicomPackageCache from " + from);
        FileStorage.write("", FileStorage.getFile(context, "content_cache", "wo_flow_status").getPath());
        // Unlike clearCacheNotUserId, this also empties the stored user id and the one held by
        // AppContextHolder.
        FileStorage.write("", FileStorage.getFile(context, "content_cache", "file_key_wo_flow_user_id").getPath());
        setState(-1);
        AppContextHolder.setUserId("");
        cachedStatus = null;

        // With errorFilter on a Unicom SIM, filter 4 is applied if enabled; otherwise event "4" is
        // reported.
        if (errorFilter && OperatorHelper.getOperator(context) == OperatorUtil.OPERATOR.CHINA_UNICOM) {
            if (getInstance().isFilterEnabled(context, 4)) {
                applyFilter(context, 4);
            } else {
                CrashReporter.reportEvent("4");
            }
        }
        RecLog.writeLog(tag);
    }

    /**
     * 只清除流量包状态缓存，保留用户 ID
     *
     * @param context 上下文
     */
    public void clearCacheNotUserId(Context context, String from) {
        if (context == null) {
            return;
        }
        String tag;
        FlowLog.log("SettingFlow_base_unicom", tag = "%clear% clearUnicomPackageCacheNotUserId from " + from);
        FileStorage.write("", FileStorage.getFile(context, "content_cache", "wo_flow_status").getPath());
        cachedStatus = null;
        setState(-1);
        RecLog.writeLog(tag);
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public WoFlowStatus getStatus(Context context) {
        if (cachedStatus != null) {
            return cachedStatus;
        }
        // A null context caches an empty status, so later calls return it without reading the file
        // until a clear or save replaces it.
        cachedStatus = new WoFlowStatus();
        if (context == null) {
            return cachedStatus;
        }
        String job = FileStorage.read(FileStorage.getFile(context, "content_cache", "wo_flow_status"), null);
        cachedStatus = parseWoFlowStatus(job);
        return cachedStatus;
    }

    public void saveStatus(Context context, String job, WoFlowStatus status) {
        FlowLog.log("SettingFlow_base_unicom", "saveUnicomPackageStatus:", job);
        // Memory is set before the write. A null status, as NewCardOrderManager passes, makes the
        // next getStatus re-read the file.
        cachedStatus = status;
        FileStorage.write(job, FileStorage.getFile(context, "content_cache", "wo_flow_status").getPath());
    }
}
