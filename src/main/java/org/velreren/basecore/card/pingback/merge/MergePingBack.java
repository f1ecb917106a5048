/*
 * Holds one process-wide reporter and reporter builder factory in static fields, so card code can
 * fetch them without passing them around. Both getters return null until registerReporter has been
 * called.
 */
package org.velreren.basecore.card.pingback.merge;

import org.velreren.basecore.card.pingback.IPingbackReporter;
import org.velreren.basecore.card.pingback.IReporterBuilderFactory;

/**
 * Merge Pingback 上报数据入口,MergeCard 的数据上报通过该类访问.
 */
public final class MergePingBack {
    private static IPingbackReporter sReporter;

    private static IReporterBuilderFactory sReporterFactory;

    private MergePingBack() {
    }

    /**
     * 注册 Pingback 上报 API .
     */
    public static void registerReporter(IPingbackReporter reporter, IReporterBuilderFactory reporterFactory) {
        // A later call replaces both values, and passing null clears them.
        sReporter = reporter;
        sReporterFactory = reporterFactory;
    }

    public static IPingbackReporter getReporter() {
        return sReporter;
    }

    public static IReporterBuilderFactory getReporterFactory() {
        return sReporterFactory;
    }
}
