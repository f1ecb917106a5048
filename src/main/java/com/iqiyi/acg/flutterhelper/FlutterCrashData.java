/*
 * Serializable holder of a crash report timestamp, set in the constructor and read back through
 * its getter.
 */
package com.iqiyi.acg.flutterhelper;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

class FlutterCrashData extends AcgSerializeBean {
    private long currentCrashReportTime;
    public FlutterCrashData(long currentCrashReportTime, String appVersion, String pluginVersion) {
        this.currentCrashReportTime = currentCrashReportTime;
    }

    public long getCurrentCrashReportTime() {
        return currentCrashReportTime;
    }
}
