/*
 * Reports whether a pay type string exactly equals an entry of the given array. An empty type, a
 * null array or an empty array all yield false.
 */
package org.velreren.android.video.pay.paytype;

import android.text.TextUtils;

public class PayTypeSupportHelper {

	/**
	 * @param supportPayTypeArray 支持的支付类型数组
	 */
	public static boolean isSupportPayType(String payType, String[] supportPayTypeArray) {
		if (TextUtils.isEmpty(payType) || supportPayTypeArray == null || supportPayTypeArray.length == 0 ) {
			return false;
		}
		for (String payTypeItem : supportPayTypeArray) {
			if (payTypeItem.equals(payType)) {
				return true;
			}
		}
		return false;
	}
}
