package com.velreren.qytraffic.operator.stats;

import com.velreren.qytraffic.operator.FlowLog;

/**
 * Hands each diagnostic log line on to the log under its module and tag, marked by where it was
 * kept (the memory buffer or the file).
 */
public class StatsReporter {
    public static void reportBuffer(String module, String tag, String line) {
        FlowLog.log(tag, module, " buffer ", line);
    }

    public static void reportFile(String module, String tag, String line) {
        FlowLog.log(tag, module, " file ", line);
    }
}
