/*
 * Runs IPCService1 unchanged but reports the second plugin process's name.
 */
package org.velreren.android.plugin.ipc;

/**
 * 进程间沟通,
 * 
 *
 */
public class IPCService2 extends IPCService1 {

    @Override
    public String getCurrentPluginProcess() {
        return "com.velreren.video:plugin2";
    }
}
