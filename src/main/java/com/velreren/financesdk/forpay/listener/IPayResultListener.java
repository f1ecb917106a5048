package com.velreren.financesdk.forpay.listener;

/**
 * Result of a bank-card pay or card page opened for the cashier.
 */
public interface IPayResultListener {

	/**
	 * Receives the integer result code together with the page's result string.
	 */
	void onResult(int resultCode, String result);

}
