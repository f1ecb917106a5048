/*
 * Relays a custom broadcast about the free data package status to a network listener. register
 * stores the application context and listener and subscribes to that action, onReceive answers
 * each matching broadcast with the current network status, and unRegister stops delivery.
 */
package org.velreren.basecore.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velreren.baselib.net.DetailedNetworkListener;

public class BuyFreeNetDataReceiver extends BroadcastReceiver {

	/**
	 * 免费流量包状态回调
	 */
	private static String BUY_FREE_NET_DATA_ACTION = "org.velreren.video.traffic.status_change";
	private Context mContext = null;
	private DetailedNetworkListener mCallBack =null;
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Until register succeeds, mContext is null and broadcasts are ignored.
		if(intent==null || mContext==null){
			return ;
		}
		String action = StringUtils.toStr(intent.getAction(), "");
		if(BUY_FREE_NET_DATA_ACTION.equals(action)){
			if(mCallBack != null){
				if (mContext != null) {
					mCallBack.onNetworkChange(NetWorkTypeUtils.getNetworkStatus(mContext));
				}
			}
		}
		return ;
		
	}
	/**
	 * 注册免费流量包回调
	 */
	public void register(Context context,DetailedNetworkListener callback){
		if(context!=null && callback!=null){
			try {
				mContext = context.getApplicationContext();
				IntentFilter filter = new IntentFilter();
				filter.addAction(BUY_FREE_NET_DATA_ACTION);
				mContext.registerReceiver(this, filter);
				// Set only after registerReceiver returns, so a failed registration leaves no
				// callback.
				mCallBack = callback;
			} catch (Exception e) {
				ExceptionUtils.printStackTrace(e);
			}
		}
	}
	
	public void unRegister(){
		//反注册免费流量包广播
		if(mContext!=null){
			try {
				// Exceptions, such as when the receiver was never registered, are logged rather
				// than thrown.
				mContext.unregisterReceiver(this);
			} catch (Exception e) {
				ExceptionUtils.printStackTrace(e);
			}
		}
	}

}
