/*
 * Network callback for the switch request. A response body goes to SwitchCenter.handleResponse; a
 * failure only logs its message and leaves stored switches as they are.
 */
package com.velreren.switcher;

import com.velreren.net.adapter.INetworkCallback;

import com.iqiyi.pushsdk.log.DebugLog;

class SwitchCenter$1 implements INetworkCallback<String> {
	
	SwitchCenter$1() {
	}
	
	public void onErrorResponse(Exception e) {
		DebugLog.log("SwitchCenter", new Object[] { "request failed:" + e.getMessage() });
	}
	
	public void onResponse(String response) {
		SwitchCenter.handleResponse(response);
	}
}
