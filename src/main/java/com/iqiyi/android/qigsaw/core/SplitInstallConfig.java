/*
 * Immutable install settings built through ConfigBuilder. builder() returns a builder preset to a
 * concurrency of 1, auto-confirm on, and the default confirmation dialog class. build() passes
 * that builder to the private constructor, which checks it and copies every field into
 * package-private finals. Fields without a preset start as null.
 */
package com.iqiyi.android.qigsaw.core;

import com.iqiyi.android.qigsaw.core.splitreport.SplitReportListener;
import com.iqiyi.android.qigsaw.core.splitreport.SplitLoadReporter;
import com.iqiyi.android.qigsaw.core.splitreport.SplitStatusReporter;
import com.iqiyi.android.qigsaw.core.splitreport.SplitLaunchReporter;

public class SplitInstallConfig {

    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    final String[] forbiddenWorkProcesses;

    final String[] workProcesses;

    final int concurrency;

    final boolean autoConfirm;

    /**
     * Only ObtainUserConfirmationDialog subclasses are accepted; the builder's default is
     * DefaultObtainUserConfirmationDialog.
     */
    final Class<? extends ObtainUserConfirmationDialog> dialogClass;

    final SplitReportListener reportListener;

    final SplitLoadReporter progressReport;

    final SplitStatusReporter statusReport;

    final SplitLaunchReporter launchReport;

    public static class ConfigBuilder {

        private int concurrency;

        private String[] forbiddenWorkProcesses;

        private String[] workProcesses;

        private boolean autoConfirm;

        private Class<? extends ObtainUserConfirmationDialog> dialogClass;

        private SplitReportListener reportListener;

        private SplitLoadReporter progressReport;

        private SplitStatusReporter statusReport;

        private SplitLaunchReporter launchReport;

        /**
         * Private, so code outside SplitInstallConfig can obtain a builder only through builder().
         */
        private ConfigBuilder() {
            concurrency = 1;
            autoConfirm = true;
            dialogClass = DefaultObtainUserConfirmationDialog.class;
        }

        public SplitInstallConfig build() {
            return new SplitInstallConfig(this);
        }

    }


    /**
     * The two process lists are mutually exclusive. A builder with both non-null throws
     * RuntimeException before any field is copied, while either list alone, or neither, is
     * accepted.
     */
    private SplitInstallConfig(ConfigBuilder configBuilder) {
        if (configBuilder.forbiddenWorkProcesses != null && configBuilder.workProcesses != null) {
            throw new RuntimeException("forbiddenWorkProcesses and workProcesses can't be set at the same time, you should choose one of them.");
        }
        this.concurrency = configBuilder.concurrency;
        // The arrays are assigned by reference, not copied, so the config and the builder share
        // the same array objects.
        this.forbiddenWorkProcesses = configBuilder.forbiddenWorkProcesses;
        this.reportListener = configBuilder.reportListener;
        this.progressReport = configBuilder.progressReport;
        this.launchReport = configBuilder.launchReport;
        this.statusReport = configBuilder.statusReport;
        this.dialogClass = configBuilder.dialogClass;
        this.workProcesses = configBuilder.workProcesses;
        this.autoConfirm = configBuilder.autoConfirm;
    }

}
