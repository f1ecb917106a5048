/*
 * Receives the string result of a WebView JavaScript evaluation and writes it to the player log
 * under the content-ad tag; nothing else is done with the result.
 */
package com.iqiyi.video.adview.content;

import android.webkit.ValueCallback;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

class GPhoneContentAdView$5 implements ValueCallback<String> {
	final GPhoneContentAdView contentAdView;

	GPhoneContentAdView$5(GPhoneContentAdView adView) {
		contentAdView = adView;
	}

	public void onReceiveValue(String value) {
		PlayerLog.log("PLAY_SDK_AD_CONTENT", "{GPhoneContentAdView}", "evaluateJavascript onReceiveValue:", value);
	}
}
