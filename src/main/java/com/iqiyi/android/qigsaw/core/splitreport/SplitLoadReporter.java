package com.iqiyi.android.qigsaw.core.splitreport;

/**
 * Reports the loading of splits; {@code SplitLoadReporterManager} keeps the one installed.
 */
public interface SplitLoadReporter {
}
