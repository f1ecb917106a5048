/*
 * Developer helpers for the passport layer: a long test toast, two GET calls to a development
 * endpoint that act on the signed-in user's id, and a toast helper that can be called from any
 * thread. They share no state, and each call looks up the client core, context or HTTP client from
 * PassportManager.
 */
package org.velreren.android.video.ui.account.util;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.external.http.HttpRequest;

import org.json.JSONObject;

public class PassportApiTest {

	public static final boolean TRUE = true;
	public static final boolean FALSE = false;

	
	public static void todo(){
		// Fifty copies of a four-character token give a 200-character toast text.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 50; i++) {
			sb.append("hfvc");
		}
		PassportManager.getClientCore().showToast(PassportManager.getApplicationContext(), sb.toString());
	}
	
	public static void delMdevice() {
		String url = "http://passport-dev.example/apis/dev/del_master_device.action?key="
				+ PassportUserInfo.getUserId();
		HttpRequest intent = HttpRequest.create(JSONObject.class).get()
				.url(url).callback(null);
		PassportManager.getHttpClient().request(intent);
	}

	public static void clear_verify_phone() {
		String url = "http://passport-dev.example/apis/dev/clear_verify_phone.action?uid="
				+ PassportUserInfo.getUserId();
		HttpRequest intent = HttpRequest.create(JSONObject.class).get()
				.url(url).callback(null);
		PassportManager.getHttpClient().request(intent);
	}
	
	public static void toast(final String msg) {
		// A thread without a Looper hands the toast to the main looper; a thread that has one,
		// main or not, shows it directly.
		if (Looper.myLooper() == null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					PassportManager.getClientCore().showToast(PassportManager.getApplicationContext(), msg);
				}
			});
		} else {
			PassportManager.getClientCore().showToast(PassportManager.getApplicationContext(), msg);
		}
	}

}
