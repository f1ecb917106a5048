package org.velreren.pluginlibrary.component.processmgr;

import android.text.TextUtils;

/**
 * Which process a plugin runs in. The host's selector decides; without one every plugin runs in
 * the first plugin process.
 */
public class ProcessManager {
    public static final String DEFAULT_PLUGIN_PROCESS_SUFFIX = ":plugin1";

    private static IProcessSelector sOuterSelector;

    private ProcessManager() {
    }

    public interface IProcessSelector {
        /** The process a package runs in. */
        String selectProcess(String packageName);

        /** The index of a plugin process: its proxy components carry that number. */
        int getProcessIndex(String processName);
    }

    public static void setOuterSelector(IProcessSelector selector) {
        sOuterSelector = selector;
    }

    /** The process for a package; null when no selector names one. */
    public static String chooseDefaultProcess(String hostPackage, String packageName) {
        String process = sOuterSelector != null ? sOuterSelector.selectProcess(packageName) : null;
        if (TextUtils.isEmpty(process) && hostPackage != null) {
            process = hostPackage + DEFAULT_PLUGIN_PROCESS_SUFFIX;
        }
        return process;
    }

    /** The index of a plugin process: the selector's answer, else the number after ":plugin". */
    public static int getProcessIndex(String processName) {
        if (sOuterSelector != null) {
            return sOuterSelector.getProcessIndex(processName);
        }
        if (processName != null) {
            int at = processName.lastIndexOf(":plugin");
            if (at >= 0) {
                try {
                    return Integer.parseInt(processName.substring(at + ":plugin".length()));
                } catch (NumberFormatException ignored) {
                    // not a numbered plugin process
                }
            }
            if (processName.indexOf(':') < 0) {
                return 0;
            }
        }
        return 1;
    }
}
