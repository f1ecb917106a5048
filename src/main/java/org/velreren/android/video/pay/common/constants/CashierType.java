package org.velreren.android.video.pay.common.constants;

/**
 * 收银台类型
 */
@SuppressWarnings("WeakerAccess")
public class CashierType {
	/**
	 * Default cashier interface
	 */
	public static final String CASHIER_TYPE_DEFAULT = "common";
	/**
	 * Withholding cashier interface
	 */
	public static final String CASHIER_TYPE_WITHHOLDING = "withholding";
	/**
	 * Qd recharge interface
	 */
	public static final String CASHIER_TYPE_QD = "qidou";
	/**
	 * Qd telephone recharge by phone number
	 */
	public static final String CASHIER_TYPE_TEL_QD = "tel_qidou";
	/**
	 * single pay interface
	 */
	public static final String CASHIER_TYPE_SINGLE = "single";

}
