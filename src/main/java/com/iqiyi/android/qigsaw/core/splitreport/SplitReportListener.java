package com.iqiyi.android.qigsaw.core.splitreport;

/**
 * Hears the outcome of split installs; {@code SplitInstallConfig} keeps the one given.
 */
public interface SplitReportListener {
}
