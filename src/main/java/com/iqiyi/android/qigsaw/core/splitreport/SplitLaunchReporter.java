package com.iqiyi.android.qigsaw.core.splitreport;

/**
 * Reports the launch of split components; {@code SplitInstallConfig} keeps the one given.
 */
public interface SplitLaunchReporter {
}
