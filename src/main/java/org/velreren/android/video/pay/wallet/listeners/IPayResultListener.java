/*
 * Callback that reports a pay result as an integer code together with a mobile string.
 */
package org.velreren.android.video.pay.wallet.listeners;

/*********************************************
 * 功能描述: 支付结果监听
 *******************************************/

public interface IPayResultListener {

	void onResult(int resultCode, String mobile);

}
