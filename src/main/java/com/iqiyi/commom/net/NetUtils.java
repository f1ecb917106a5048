/*
 * Network helpers. getNetType maps the active connection to a small integer code. uploadPingback
 * posts one string under the key "msg" through HttpUtils and reports whether the status was 200.
 */
package com.iqiyi.commom.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.iqiyi.commom.log.LogUtils;

public class NetUtils {

	/**
	 * @return 1 wifi, 2 3G, 3 4G, 4 GPRS/2G or unknown, 5 ethernet
	 */
	public static int getNetType(Context context) {
		if (context != null) {
			ConnectivityManager connectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectMgr != null) {
				NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
				// No active network returns 4, the same code as a missing context or service, so
				// offline cannot be told apart from 2G.
				if (networkInfo == null) {
					LogUtils.logd("NetUtils", "networkInfo == null return GPRS type");
					return 4;
				} else {
					int type = networkInfo.getType();
					if (type == ConnectivityManager.TYPE_WIFI) {
						return 1;
					} else if (type == ConnectivityManager.TYPE_ETHERNET) {
						return 5;
					} else {
						// Every transport other than wifi and ethernet, mobile included, is
						// classified by subtype; unlisted subtypes fall to the default of 4.
						int subType = networkInfo.getSubtype();
						switch (subType) {
							case TelephonyManager.NETWORK_TYPE_GPRS:
							case TelephonyManager.NETWORK_TYPE_EDGE:
							case TelephonyManager.NETWORK_TYPE_CDMA:
							case TelephonyManager.NETWORK_TYPE_1xRTT:
							case TelephonyManager.NETWORK_TYPE_IDEN:
								// 2G
								return 4;
							case TelephonyManager.NETWORK_TYPE_UMTS:
							case TelephonyManager.NETWORK_TYPE_EVDO_0:
							case TelephonyManager.NETWORK_TYPE_EVDO_A:
							case TelephonyManager.NETWORK_TYPE_HSDPA:
							case TelephonyManager.NETWORK_TYPE_HSUPA:
							case TelephonyManager.NETWORK_TYPE_HSPA:
							case TelephonyManager.NETWORK_TYPE_EVDO_B:
							case TelephonyManager.NETWORK_TYPE_EHRPD:
							case TelephonyManager.NETWORK_TYPE_HSPAP:
								// 3G
								return 2;
							case TelephonyManager.NETWORK_TYPE_LTE:
								// LTE
								return 3;
							default:
								return 4;
						}
					}
				}
			}
		}
		return 4;
	}

	public static boolean uploadPingback(String params) {
		// Null or empty params return true without sending any request.
		if (params == null || params.isEmpty()) {
			return true;
		}
		try {
			Bundle data = new Bundle();
			data.putString("msg", params);
			int code = HttpUtils.doPostRequestCode("http://pingback.example/v5/ypt/kepler", data);
			LogUtils.logd("NetUtils uploadPingback, code: " + code);
			// Only status 200 counts as success. Any other code returns false, and so does any
			// Throwable, which is logged first.
			if(code != 200) {
                return false;
            }
		} catch (Throwable e) {
            LogUtils.loge("NetUtils uploadPingback", e.getMessage());
			return false;
		}
		return true;
    }
}
