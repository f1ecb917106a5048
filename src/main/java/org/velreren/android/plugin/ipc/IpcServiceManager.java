/*
 * Assigns plugin packages to IPC service classes, one per plugin process slot, and records in a
 * static map which packages run under which service. dispatchProcessForPlugin picks a process
 * through ProcessSelecter, turns its index into a service class name and adds the package to that
 * service's list, mirroring each change into PluginHistoryRecorder. recycleService removes entries
 * by service name or by package name, and asignPluginRecord puts back a saved record. Dispatch and
 * recycle are synchronized on the class; the read methods and asignPluginRecord are not.
 */
package org.velreren.android.plugin.ipc;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.velreren.pluginlibrary.component.processmgr.ProcessManager;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

public class IpcServiceManager {
    /**
     * 不同插件进程的映射关系
     */
    private static List<String> sIpcServiceList = new ArrayList<>(10);

    static {
        sIpcServiceList.add(IPCService0.class.getName());
        sIpcServiceList.add(IPCService1.class.getName());
        sIpcServiceList.add(IPCService2.class.getName());
    }

    /**
     * 运行状态中的service映射关系
     * key=>Service  value=>packageName
     */
    private static Map<String, List<String>> sRunningServices = new HashMap<>(10);
    private static final String TAG = "IpcServiceManager";

    public static List<String> getPluginPackagesNameByServiceName(String serviceName) {
        if (sRunningServices.get(serviceName) != null) {
            // Read-only view of the live list; null when the service has no entry.
            return Collections.unmodifiableList(sRunningServices.get(serviceName));
        }
        return null;
    }

    /**
     * dispatch the ipc service for plugin package
     */
    public synchronized static String dispatchProcessForPlugin(String pakName) {
        PluginDebugLog.runtimeLog(TAG, "IpcServiceManager dispatchProcessForPlugin: " + pakName);
        String serviceName = null;

        if (!TextUtils.isEmpty(pakName)) {
            if (PluginDebugLog.isDebug()) {
                PluginDebugLog.runtimeLog(TAG, "Current running service process as below");
                Set<Map.Entry<String, List<String>>> entry = sRunningServices.entrySet();
                for (Map.Entry<String, List<String>> info : entry) {
                    PluginDebugLog.runtimeLog(TAG, "PackageName: " + info.getValue() + " service cls: " + info.getKey());
                }
                PluginDebugLog.runtimeLog(TAG, "Current running service process end");
            }

            ProcessSelecter processSelecter = new ProcessSelecter();
            String processName = processSelecter.selectProcess(pakName);
            int index = processSelecter.getProcessIndex(processName);

            //using index to find the corresponding service
            serviceName = IPCService1.class.getName();
            if (index == 0) {
                serviceName = IPCService0.class.getName();
            } else if (index == 1) {
                serviceName = IPCService1.class.getName();
            } else if (index == 2) {
                serviceName = IPCService2.class.getName();
            } else if (index == 3) {
                serviceName = IPCService3.class.getName();
            }
            List<String> packageNames = sRunningServices.get(serviceName);
            if (packageNames == null) {
                packageNames = new Vector<>(2);
                sRunningServices.put(serviceName, packageNames);
            }
            if (!packageNames.contains(pakName)) {
                packageNames.add(pakName);
                // The recorder gets a copy, so later changes to the live list do not alter the
                // stored record; a package already listed changes nothing.
                PluginHistoryRecorder.getInstance().addPluginRecord(new Vector<>(packageNames), serviceName);
            }
        }
        return serviceName;
    }

    public synchronized static void recycleService(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        Set<Map.Entry<String, List<String>>> entries = sRunningServices.entrySet();
        if (entries == null) {
            return;
        }

        // A name that is not a service key is treated as a package name: the first list containing
        // it loses it, and a list left empty drops its service. Empty lists met earlier are pruned
        // through the iterator; the break ends the scan right after the map-level removal, so
        // next() is never called after it.
        if (!sRunningServices.containsKey(name)) {
            Iterator<Map.Entry<String, List<String>>> iterator = sRunningServices.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> entry = iterator.next();
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    if (entry.getValue().contains(name)) {
                        entry.getValue().remove(name);
                        PluginHistoryRecorder.getInstance().removePluginRecordByPackageName(name);
                        PluginDebugLog.runtimeLog(TAG, "IpcServiceManager recycleService by package name: " + name);
                        if (entry.getValue().isEmpty()) {
                            sRunningServices.remove(entry.getKey());
                            PluginHistoryRecorder.getInstance().removePluginRecordByServiceName(entry.getKey());
                        }
                        break;
                    }
                } else {
                    iterator.remove();
                    PluginHistoryRecorder.getInstance().removePluginRecordByServiceName(entry.getKey());
                }
            }
        } else {
            sRunningServices.remove(name);
            PluginHistoryRecorder.getInstance().removePluginRecordByServiceName(name);
            PluginDebugLog.runtimeLog(TAG, "IpcServiceManager recycleService by service name: " + name);
        }
    }

    /**
     * 给IpcService重新设置plugin运行记录
     */
    public static void asignPluginRecord(PluginHistoryRecorder.PluginRecord record){
        if(record != null){
            // Replaces any existing entry for that service with the record's own list object.
            sRunningServices.put(record.serviceName,record.packageNames);
        }
    }

    /**
     * 通过进程名称获取对应的service名字
     */
    public static String getRunningIPCServiceNameByProcessName(String processName) {
        // Uses ProcessManager's index for the process, which must lie within 0 to 2 to find an
        // entry in this list.
        int index = ProcessManager.getProcessIndex(processName);
        return sIpcServiceList.get(index);
    }

    public static ArrayList<String> getRunningService() {
        // A fresh list of the service keys currently mapped, skipping empty names.
        ArrayList<String> serviceList = new ArrayList<>();
        Set<Map.Entry<String, List<String>>> entry = sRunningServices.entrySet();
        for (Map.Entry<String, List<String>> info : entry) {
            String serviceName = info.getKey();
            if (!TextUtils.isEmpty(serviceName)) {
                serviceList.add(serviceName);
            }
        }
        return serviceList;
    }
}
