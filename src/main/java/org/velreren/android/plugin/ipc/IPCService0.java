package org.velreren.android.plugin.ipc;

public class IPCService0 extends IPCService1
{
	/**
	 * Names com.velreren.video as the process this service variant serves.
	 */
	@Override
	public String getCurrentPluginProcess() {
		return "com.velreren.video";
	}
}
