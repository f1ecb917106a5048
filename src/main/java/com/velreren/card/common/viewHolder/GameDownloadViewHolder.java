/*
 * A base view holder that keeps an install state for each registered package name and refreshes
 * its card on system package broadcasts. Packages are registered with initPackageState. After the
 * superclass handles a broadcast, onReceive maps ACTION_PACKAGE_ADDED to 1 and
 * ACTION_PACKAGE_REMOVED to 2. It strips the package prefix from the intent data, stores the state
 * through updatePackageState, and then calls the subclass's reBindModel. The broadcast filters
 * come from GameDownloadTool.
 */
package com.velreren.card.common.viewHolder;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.velreren.card.common.tool.GameDownloadTool;

import java.util.HashMap;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class GameDownloadViewHolder extends AbstractCardModel.ViewHolder {
	
	/**
	 * The prefix is removed from the intent data string, so "package:com.example.app" is looked up
	 * as "com.example.app".
	 */
	public static final String PACKAGE_PREFIX = "package:";
	
	public static final int DEFAULT_STATE = -1;
	
	public int mButtonNum;
	
	/**
	 * Holds one flag per button, all false after construction. It is allocated only when the
	 * constructor's count is positive.
	 */
	public boolean[] requestings;
	
	/**
	 * Stays null when the count is zero or negative. In that case every method below either does
	 * nothing or returns DEFAULT_STATE.
	 */
	public HashMap<String, Integer> packageStateMap;
	
	public GameDownloadViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin, int i) {
		super(rootView, resourceToolForPlugin);
		
		if (i > 0) {
			mButtonNum = i;
			
			requestings = new boolean[mButtonNum];
			packageStateMap = new HashMap<String, Integer>(mButtonNum);
			for (int j = 0; j < mButtonNum; j++) {
				requestings[j] = false;
			}
		}
	}

	/**
	 * Returns DEFAULT_STATE both when the map is null and when the package was never registered.
	 */
	public int getPackageState(String packageName)
	{
		if ((packageStateMap != null) && packageStateMap.containsKey(packageName))
		{
			return packageStateMap.get(packageName);
		}
		
		return DEFAULT_STATE;
	}
	
	/**
	 * Registers a non-empty name at DEFAULT_STATE. An existing entry keeps its state, so repeated
	 * calls while binding do not reset it.
	 */
	public void initPackageState(String packageName)
	{
		if ((packageStateMap != null) 
				&& !packageStateMap.containsKey(packageName)
				&& !TextUtils.isEmpty(packageName))
		{
			packageStateMap.put(packageName, DEFAULT_STATE);
		}
	}
	
	@Override
	public IntentFilter[] createSystemBroadcastFilters() {
		
		return GameDownloadTool.createSystemBroadcastFilters();
		
	}
	
	/**
	 * Changes only names already registered by initPackageState. Empty or unknown names are
	 * ignored.
	 */
	public void updatePackageState(String packageName, int state)
	{
		if ((packageStateMap != null) 
				&& !TextUtils.isEmpty(packageName)
				&& packageStateMap.containsKey(packageName))
		{
			packageStateMap.put(packageName, state);
		}
	}
	
	/**
	 * Called after each handled add or remove broadcast with the bare package name, even when that
	 * name was not registered.
	 */
	abstract public void reBindModel(Context context, AbstractCardModel cardModel, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependenceHanler, String packageName);
	
	@Override
	public void onReceive(final Context context, final AbstractCardModel cardModel, String action, Intent intent, 
			final ResourcesToolForPlugin resourceToolForPlugin, final IDependenceHandler dependenceHanler) {
		super.onReceive(context, cardModel, action, intent, resourceToolForPlugin, dependenceHanler);
		int state = DEFAULT_STATE;
		if (Intent.ACTION_PACKAGE_ADDED.equals(action))
		{
			// installed
			state = 1;
		}
		else if (Intent.ACTION_PACKAGE_REMOVED.equals(action))
		{
			// uninstalled
			state = 2;
		}
		
		// Any other action leaves state at DEFAULT_STATE and is ignored here.
		if (state != DEFAULT_STATE)
		{
			String pkgName = intent.getDataString();
			if (!TextUtils.isEmpty(pkgName)) 
			{
				// A data string without the prefix is used as it is.
				if (pkgName.startsWith(PACKAGE_PREFIX)) {
					pkgName = pkgName.substring(PACKAGE_PREFIX.length(), pkgName.length());
				}
				
				updatePackageState(pkgName, state);
				reBindModel(context, cardModel, resourceToolForPlugin, dependenceHanler, pkgName);
			}
		}
	}
}
