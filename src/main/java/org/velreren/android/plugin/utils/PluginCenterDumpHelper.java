/*
 * Collects diagnostic text for a plugin-center dump: a device summary, the plugin list fetched
 * from the host over IPC, and the running plugin packages. The device summary is a JSON object of
 * memory, CPU and storage figures. These are read from ActivityManager, sysfs files and
 * StorageCheckor, and the object is turned into a string with commas swapped for line breaks. Each
 * file read catches its own IOException and falls back to an empty or zero value, so one
 * unreadable source does not drop the rest.
 */
package org.velreren.android.plugin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.commonData.StringData;
import org.velreren.android.plugin.ipc.IpcPlugin;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.storage.StorageItem;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class PluginCenterDumpHelper {
    // Dump设备信息：fingerprint, api level, 内存, cpu, 存储空间
    public static String genDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("Fingerprint", Build.FINGERPRINT);
            json.put("ApiLevel", String.valueOf(Build.VERSION.SDK_INT));
            json.put("TotalMemory", String.valueOf(getTotalMemorySize(context)));
            json.put("UsedMemory", String.valueOf(getUsedMemorySize(context)));
            json.put("CpuOnline", getOnlineCpu());
            json.put("CpuOffline", getOfflineCpu());
            json.put("TotalDisk", String.valueOf(getTotalDataSize()));
            json.put("UsedDisk", String.valueOf(getUsedDataSize()));
            json.put("TotalSdcard", String.valueOf(getTotalInternalSdcardSize()));
            json.put("UsedSdcard", String.valueOf(getUsedInternalSdcardSize()));
            json.put("TotalExSdcard", String.valueOf(getTotalExternalSdcardSize()));
            json.put("UsedExSdcard", String.valueOf(getUsedExternalSdcardSize()));
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // The replacement hits every comma, including any inside values such as the fingerprint or
        // a CPU list like 0,2-3. The output is meant for reading, not for parsing back as JSON.
        return json.toString().replaceAll(",", "\n");
    }

    public static String getPluginList() {
        PluginDeliverData data = new PluginDeliverData();
        // The request is a StringData wrapped in a PluginDeliverData. The host's reply data is
        // returned with commas turned into line breaks, or an empty string when the IPC call
        // returns null.
        StringData coreData = new StringData(38);
        data.setData(coreData.toJson());
        PluginDeliverData pluginData = IpcPlugin.getInstances().pluginDeliverToHost(data);
        return pluginData != null ? pluginData.getData().replaceAll(",", "\n") : "";
    }

    public static String getCurrentRunningPlugins() {
        return ContextUtils.getRunningPluginPackage().toString();
    }

    private static long getTotalMemorySize(Context context) {
        long mem = 0;
        // On Jelly Bean and later the total comes from ActivityManager; older systems parse the
        // first line of /proc/meminfo instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
            mem = mi.totalMem;
        } else {
            String memInfoLine = null;
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader("/proc/meminfo"), 2048);
                memInfoLine = br.readLine();
                memInfoLine = memInfoLine.substring(memInfoLine.indexOf("MemTotal:"));
                // All non-digits are stripped and the kB figure is scaled to bytes: MemTotal:
                // 1955636 kB gives 1955636 * 1024 = 2002571264. An IOException leaves mem at 0.
                mem = Integer.parseInt(memInfoLine.replaceAll("\\D+", "")) * 1024L;
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return mem;
    }

    private static long getUsedMemorySize(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        // Used memory is derived, not read: it is the total from getTotalMemorySize minus the
        // available memory reported by ActivityManager.
        return getTotalMemorySize(context) - mi.availMem;
    }

    private static long getTotalDataSize() {
        return StorageCheckor.getTotalInternalMemorySize();
    }

    private static long getUsedDataSize() {
        // Used internal storage is total minus available, both taken from StorageCheckor in
        // separate calls.
        return StorageCheckor.getTotalInternalMemorySize()
                - StorageCheckor.getAvailableInternalMemorySize();

    }

    private static long getTotalInternalSdcardSize() {
        return StorageCheckor.getInnerSDItemSize();
    }

    private static long getUsedInternalSdcardSize() {
        StorageItem innerSDCardItem = StorageCheckor.getInternalSDCardItem();
        // A missing SD card item counts as 0 rather than raising an error; the same rule applies
        // to the external card below.
        return innerSDCardItem == null ? 0 : (innerSDCardItem.getTotalSize() - innerSDCardItem.getAvailSize());
    }

    private static long getTotalExternalSdcardSize() {
        StorageItem externalSDCardItem = StorageCheckor.getDefaultExternalSDCardItem();
        return externalSDCardItem == null ? 0 : externalSDCardItem.getTotalSize();
    }

    private static long getUsedExternalSdcardSize() {
        StorageItem externalSDCardItem = StorageCheckor.getDefaultExternalSDCardItem();
        return externalSDCardItem == null ? 0 : (externalSDCardItem.getTotalSize() - externalSDCardItem.getAvailSize());
    }

    private static String getOnlineCpu() {
        BufferedReader reader = null;
        String online = "";
        try {
            reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/online"), 2048);
            // Only the first line is kept, where the sysfs file lists CPU ranges such as 0-7. A
            // missing or unreadable file returns an empty string.
            online = reader.readLine();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return online;
    }

    private static String getOfflineCpu() {
        BufferedReader reader = null;
        String offline = "";
        try {
            reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/offline"), 2048);
            // Mirrors getOnlineCpu for the offline list, with the same empty-string fallback.
            offline = reader.readLine();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return offline;
    }
}
