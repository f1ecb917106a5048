package org.velreren.android.video.pay.order.models;

/**
 * Tw user information.
 * 
 */
public class TwUserInfo
{
	/**
	 * These flags are strings, empty until set, not booleans.
	 */
	public String isAutoRenewing = "";// is auto renewing a package
	public String isOnceAutoRenew = "";// is once auto renew payment
	public String isBindMobile = "";// is bind mobile
}
