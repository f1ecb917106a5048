package com.velreren.financesdk.forpay.listener;

/**
 * Result of the set-pay-password pages.
 */
public interface ISetPayPwdResultListener {

	/**
	 * Receives a single boolean outcome of the set-pay-password step.
	 */
	void onResult(boolean isTrue);

}
