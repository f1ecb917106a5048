/*
 * Callback that reports whether setting the pay password succeeded.
 */
package org.velreren.android.video.pay.wallet.listeners;

/*********************************************
 * 功能描述: 设置支付密码监听 
 *******************************************/

public interface ISetPayPwdResultListener {

	void onResult(boolean isTrue);

}
