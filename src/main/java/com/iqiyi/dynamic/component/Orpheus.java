/*
 * Rewrites an outgoing Intent so that a target in a component not yet loaded is first routed to an
 * installer activity. makeIntent resolves the target's process from its remote component and
 * checks whether the component can already handle the intent, locally or over IPC. If not, it
 * wraps the original intent under "_intent" in an installer intent chosen per process. A processed
 * flag keeps the same intent from being wrapped twice.
 */
package com.iqiyi.dynamic.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import androidx.collection.ArrayMap;

import com.iqiyi.dynamic.component.bean.RemoteComponent;
import com.iqiyi.dynamic.component.exception.ComponentNotFoundException;
import com.iqiyi.dynamic.component.installer.ComponentInstallActivity;
import com.iqiyi.dynamic.component.service.IPCNative;

import java.util.Map;

public class Orpheus {

	public final static String ORPHEUS_EXTRA_INTENT = "_intent";
	public final static String ORPHEUS_EXTRA_INTENT_PROCESSED = "_intent_processed_orpheus";

	/**
	 * Maps a process name to an installer activity class name; a process with no entry falls back
	 * to ComponentInstallActivity.
	 */
	public static Map<String, String> sProcessInstallerMap = new ArrayMap<>();
	public static Map<String, String> sProcessIpcMap = new ArrayMap<>();

	/**
	 * Intents already flagged are returned untouched, so re-sending a rewritten intent passes
	 * straight through. If the target class has no remote component, the exception is logged and
	 * the original intent comes back unflagged.
	 */
	public static Intent makeIntent(Context context, Intent intent) {
		if (intent.getBooleanExtra(ORPHEUS_EXTRA_INTENT_PROCESSED, false)) {
			return intent;
		}
		try {

			String process = resolveProcess(context, intent);
			if (!isComponentLoaded(context, intent, process)) {
				Intent tIntent = createInstallerIntent(context, intent, process);
				// Copies the caller's launch flags onto the installer intent so the launch behaves
				// the same way.
				tIntent.setFlags(intent.getFlags());
				intent = tIntent;
			}
			// The flag goes on whichever intent is returned, the original or the installer
			// wrapper.
			intent.putExtra(ORPHEUS_EXTRA_INTENT_PROCESSED, true);
		} catch (ComponentNotFoundException e) {
			e.printStackTrace();
		}
		return intent;
	}

	/**
	 * A null process means the target runs locally, so the local registry is asked. Otherwise that
	 * process is asked over IPC. On a RemoteException it rebinds and reports not loaded, which
	 * sends the launch through the installer.
	 */
	private static boolean isComponentLoaded(Context context, Intent intent, String process) {
		if (process == null) {
			return ComponentManager.get().findLoadedComponentByIntent(intent) != null;
		} else {
			try {
				return IPCNative.getInstance(process).canHandle(intent);
			} catch (RemoteException e) {
				e.printStackTrace();
				IPCNative.getInstance(process).bindToService(context);
				return false;
			}
		}
	}

	private static Intent createInstallerIntent(Context context, Intent intent, String process) {
		String installerClass = sProcessInstallerMap.get(process);
		String installerClassName;

		if (installerClass != null) {
			installerClassName = installerClass;
		} else {
			installerClassName = ComponentInstallActivity.class.getName();
		}

		Intent tIntent = new Intent();
		tIntent.setClassName(context, installerClassName);
		tIntent.putExtra(ORPHEUS_EXTRA_INTENT, intent);
		return tIntent;
	}

	/**
	 * Returns null when the intent resolves to no activity, since only activity resolution is
	 * tried. Throws ComponentNotFoundException when it resolves but no remote component lists the
	 * class.
	 */
	private static String resolveProcess(Context context, Intent intent)
			throws ComponentNotFoundException {
		String process = null;
		ComponentName componentName = intent.resolveActivity(context.getPackageManager());
		if (componentName != null) {
			String className = componentName.getClassName();
			RemoteComponent remoteComponent = ComponentManager.get()
					.findRemoteComponentByClassName(className);
			process = remoteComponent.getProcess(className);
		}
		return process;
	}
}
