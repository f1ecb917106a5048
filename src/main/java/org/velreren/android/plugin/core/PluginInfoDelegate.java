/*
 * Keeps the application context of the given context; a null argument leaves it unset.
 */
package org.velreren.android.plugin.core;

import android.content.Context;

public class PluginInfoDelegate {

	private Context mContext;
	
	public PluginInfoDelegate(Context context) {
		if(null != context) {
			mContext = context.getApplicationContext();
		}
	}
}
