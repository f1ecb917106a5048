package com.iqiyi.android.qigsaw.core.splitreport;

/**
 * Reports the install status of splits; {@code SplitInstallConfig} keeps the one given.
 */
public interface SplitStatusReporter {
}
