/*
 * Holds the string codes of the payment types and groups them into arrays of supported methods.
 * QYCMP_PAYMETHODS lists five codes, including the global and sign codes. QYCMP_PAYMETHODS_TEL
 * holds only the phone-fee code.
 */
package org.velreren.android.video.pay.common.constants;

/**
 * Support pay types<br>
 */
public class SupportCommonPayTypes {

	/**
	 * 操作系统下的支付宝支付<br>
	 */
	public static final String QYCMP_PAYTYPE_ALI = "ALIPAYEASY";
	/**
	 * 微信支付
	 */
	public static final String QYCMP_PAYTYPE_WX = "WECHATAPPV3";
	/**
	 * 绑卡支付
	 */
	@SuppressWarnings("unused")
	public static final String QYCMP_PAYTYPE_CARDPAY = "CARDPAY";

	/**
	 * 支付宝签约代扣支付
	 */
	public static final String QYCMP_PAYTYPE_ALIPAY_SIGN = "ALIPAYDUTV3";

	/**
	 * Support pay types Constants
	 */
	@SuppressWarnings("unused")
	public static final String[] QYCMP_PAYMETHODS = new String[]{SupportCommonPayTypes.QYCMP_PAYTYPE_ALI,
			SupportCommonPayTypes.QYCMP_PAYTYPE_WX, SupportCommonPayTypes.QYCMP_PAYTYPE_CARDPAY, SupportCommonPayTypes.QYCMP_PAYTYPE_ALIPAYGLOBAL, QYCMP_PAYTYPE_ALIPAY_SIGN};

	/**
	 * Support phone pay types Constants
	 */
	@SuppressWarnings("unused")
	public final static String[] QYCMP_PAYMETHODS_TEL = new String[]{SupportCommonPayTypes.QD_PAYTPPE_PHONE};


	/**
	 * Support wallet pay types Constants <br>
	 */
	public static final String QYCMP_PAYTYPE_WALLET = "IQIYIWALLET"; // 奇异币
	/**
	 * 支付宝国际版扣费支付
	 */
	public static final String QYCMP_PAYTYPE_ALIPAYGLOBAL = "ALIPAYGLOBAL";


	/**
	 * Lists four codes: it adds the wallet code but leaves out the global and sign codes found in
	 * QYCMP_PAYMETHODS.
	 */
	public static final String[] QD_PAYMETHODS = new String[]{SupportCommonPayTypes.QYCMP_PAYTYPE_ALI,
			SupportCommonPayTypes.QYCMP_PAYTYPE_WX, SupportCommonPayTypes.QYCMP_PAYTYPE_CARDPAY, QYCMP_PAYTYPE_WALLET};


	/**
	 * 手机号支付
	 */
	public static final String QD_PAYTPPE_PHONE = "MOBILEFEE";
}
