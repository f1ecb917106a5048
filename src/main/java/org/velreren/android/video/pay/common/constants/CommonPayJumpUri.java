/*
 * Holds the query-parameter names of the common payment Uri and two builders that put that Uri
 * together as a string. Both builders produce the same fixed scheme and path followed by key=value
 * pairs. The cashierType and fromtype pairs they write are the ones QYCommonPayActivity reads back
 * when it picks a page.
 */
package org.velreren.android.video.pay.common.constants;

import org.velreren.android.video.pay.configuration.PayConfiguration;

public class CommonPayJumpUri {
	public static final String URI_NEED_RECHARGE_QD = "needRechargeQD";
	public static final String URI_RSEAT = "rseat";
	public static final String URI_BLOCK = "block";
	public static final String URI_RPAGE = "rpage";
	/**
	 * Same key that getFromType in QYCommonPayActivity reads and parses as an int.
	 */
	public static final String URI_FROMTYPE = "fromtype";
	public static final String URI_PARTNER = "partner";
	public static final String URI_PARTNERORDERNO = "partner_order_no";
	public static final String URI_PLATFORM = "platform";
	public static final String URI_PACKAGENAME = "packageName";
	/**
	 * switchPages reads this key first; a value of "common" opens the default cashier.
	 */
	public static final String URI_CASHIER_TYPE = "cashierType";

	/**
	 * Takes every value from the configuration, including platform. Values are joined by string
	 * concatenation, so a null getter result appears as the text null in the Uri.
	 */
	public static String buildUriString(PayConfiguration payConfiguration) {
		return "iqiyi://mobile/payment/common?packageName=" + payConfiguration.getPackageName() + "&platform="
				+ payConfiguration.getPlatform() + "&partner_order_no=" + payConfiguration.getPartnerOrderNo()
				+ "&partner=" + payConfiguration.getPartner() + "&fromtype=" + payConfiguration.getFromtype()
				+ "&needRechargeQD=" + payConfiguration.getNeedRechargeQD() + "&rpage=" + payConfiguration.getRpage()
				+ "&block=" + payConfiguration.getBlock() + "&rseat=" + payConfiguration.getRseat() + "&cashierType="
				+ payConfiguration.getCommonCashierType();
	}

	/**
	 * Unlike the configuration overload, this writes no platform pair. formType is turned into
	 * text, so 1005 becomes "&fromtype=1005", which getFromType parses back to 1005.
	 */
	public static String buildUriString(String packageName, String partnerOrderNo, String partner, int formType,
			String needRechargeQD, String rpage, String block, String rseat, String commonCashierType) {
		return "iqiyi://mobile/payment/common?packageName=" + packageName + "&partner_order_no=" + partnerOrderNo
				+ "&partner=" + partner + "&fromtype=" + String.valueOf(formType) + "&needRechargeQD="
				+ needRechargeQD + "&rpage=" + rpage + "&block=" + block + "&rseat=" + rseat + "&cashierType="
				+ commonCashierType;
	}
}
