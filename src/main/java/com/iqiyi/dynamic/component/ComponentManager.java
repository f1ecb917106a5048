/*
 * Process-wide singleton registry of dynamic components, kept in concurrent maps keyed by string.
 * Loaded components can be looked up by package name, by class loader, or by whichever one
 * resolves an Intent. Remote components are looked up by one of their class names. Orpheus uses
 * the intent and class-name lookups to decide where a launch should go.
 */
package com.iqiyi.dynamic.component;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.iqiyi.dynamic.component.bean.Component;
import com.iqiyi.dynamic.component.bean.LoadedComponent;
import com.iqiyi.dynamic.component.bean.RemoteComponent;
import com.iqiyi.dynamic.component.exception.ComponentNotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentManager {

	/**
	 * Created eagerly when the class loads, so get never returns null.
	 */
	@SuppressLint("StaticFieldLeak")
	private static ComponentManager sComponentManager = new ComponentManager();


	public static ComponentManager get() {
		return sComponentManager;
	}

	private Map<String, LoadedComponent> mLoadedComponents = new ConcurrentHashMap<>();

	private Map<String, Component> mComponents = new ConcurrentHashMap<>();
	private Map<String, RemoteComponent> mRemoteComponents = new ConcurrentHashMap<>();

	private List<String> mEnabledComponentAlias = new ArrayList<>();

	public LoadedComponent getLoadedComponent(String pkgName) {
		return mLoadedComponents.get(pkgName);
	}

	/**
	 * Compares class loaders by identity and returns the first match in the map's unspecified
	 * iteration order, or null.
	 */
	public LoadedComponent findLoadedComponentByClassLoader(ClassLoader classLoader) {
		Collection<LoadedComponent> loadedComponents = mLoadedComponents.values();
		for (LoadedComponent loadedComponent : loadedComponents) {
			if (loadedComponent.getClassLoader() == classLoader) {
				return loadedComponent;
			}
		}
		return null;
	}


	/**
	 * For each loaded component, tries activity, then service, then receiver resolution. The first
	 * component that resolves any of the three is returned, so with overlapping filters the choice
	 * depends on map iteration order.
	 */
	public LoadedComponent findLoadedComponentByIntent(Intent intent) {
		Collection<LoadedComponent> loadedComponents = mLoadedComponents.values();
		for (LoadedComponent loadedComponent : loadedComponents) {
			if (loadedComponent.resolveActivity(intent) != null) {
				return loadedComponent;
			} else if (loadedComponent.resolveService(intent) != null) {
				return loadedComponent;
			} else if (loadedComponent.resolveReceiver(intent) != null) {
				return loadedComponent;
			}
		}
		return null;
	}

	/**
	 * Throws instead of returning null when no remote component lists the class;
	 * Orpheus.resolveProcess relies on this to abort its rewrite.
	 */
	public RemoteComponent findRemoteComponentByClassName(String className) throws ComponentNotFoundException {
		Collection<RemoteComponent> remoteComponents = mRemoteComponents.values();
		for (RemoteComponent remoteComponent : remoteComponents) {
			if (remoteComponent.getApplicationComponentNames().contains(className)) {
				return remoteComponent;
			}
		}
		throw new ComponentNotFoundException();
	}
}
