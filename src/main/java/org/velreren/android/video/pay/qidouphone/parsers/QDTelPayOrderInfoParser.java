/*
 * Parses the order-info reply into a QiDouInfo: user fields from data, a list of pay channels
 * filtered to the phone pay types this client supports, the list of product amounts, and the
 * recharge limits. Each list stays null when its array is missing or empty.
 */
package org.velreren.android.video.pay.qidouphone.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.common.constants.SupportCommonPayTypes;
import org.velreren.android.video.pay.paytype.PayTypeSupportHelper;
import org.velreren.android.video.pay.paytype.models.PayType;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;
import org.velreren.android.video.pay.qidouphone.models.QiDouInfo;

public class QDTelPayOrderInfoParser extends PayBaseParser<QiDouInfo> {

	@Override public QiDouInfo parse(JSONObject jsonObject) {
		QiDouInfo qiDouInfo = new QiDouInfo();
		// Only code is read here; message and content keep their model defaults.
		qiDouInfo.code = readString(jsonObject, "code");

		JSONObject dataObj = readObj(jsonObject, "data");
		if (dataObj != null) {
			qiDouInfo.platform = readString(dataObj, "platform");
			qiDouInfo.accessCode = readString(dataObj, "accessCode");
			qiDouInfo.ot = readString(dataObj, "ot");
			qiDouInfo.uid = readString(dataObj, "uid");
			qiDouInfo.latestPayType = readString(dataObj, "latestPayType");
			qiDouInfo.openId = readString(dataObj, "openId");
			qiDouInfo.qd = readString(dataObj, "qd");

			//只保留支持的手机支付类型
			JSONArray channelArr = readArr(dataObj, "channels");
			if (channelArr != null && channelArr.length() > 0) {
				// Whitelist of phone pay types; channels whose payType is not in it are dropped,
				// so qdPayTypes can end up empty but non-null.
				final String[] payTypes = SupportCommonPayTypes.QYCMP_PAYMETHODS_TEL;
				qiDouInfo.qdPayTypes = new ArrayList<>();
				for (int i = 0; i < channelArr.length(); i++) {
					JSONObject channelObj = channelArr.optJSONObject(i);
					// Entries that are not JSON objects are skipped without failing the parse.
					if (channelObj == null) {
						continue;
					}
					String payType = readString(channelObj, "payType");
					//接口返回的新支付类型不在支持的支付类型中，则不显示
					if (PayTypeSupportHelper.isSupportPayType(payType, payTypes)) {
						PayType pto = new PayType();
						pto.payType = readString(channelObj, "payType");
						pto.name = readString(channelObj, "channelName");
						pto.sort = readInt(channelObj, "bySort");
						pto.recommend = readString(channelObj, "checked");
						pto.exchargeRatio = Double.valueOf(readString(channelObj, "exchargeRatio"));
						qiDouInfo.qdPayTypes.add(pto);
					}
				}
			}

			JSONArray productArr = readArr(dataObj, "qds");
			if (productArr != null && productArr.length() > 0) {
				qiDouInfo.qidous = new ArrayList<>();
				for (int i = 0; i < productArr.length(); i++) {
					JSONObject productObj = productArr.optJSONObject(i);
					if (productObj == null) {
						continue;
					}
					QiDouProduct qd = new QiDouProduct();
					qd.amount = readString(productObj, "amount");
					qd.checked = readString(productObj, "checked");
					qd.bySort = readInt(productObj, "bySort", -1);
					// index is the 1-based position among kept products, not in the raw array: for
					// qds [A, 5, B] the number is skipped, so A gets 1 and B gets 2.
					qd.index = qiDouInfo.qidous.size() + 1;
					qiDouInfo.qidous.add(qd);
				}
			}

			// Without rechargeLimit both limits keep their initial -1; each readInt call below
			// also passes -1.
			JSONObject rechargeLimitObj = readObj(dataObj, "rechargeLimit");
			if (rechargeLimitObj != null) {
				qiDouInfo.maxLimit = readInt(rechargeLimitObj, "maxLimit", -1);
				qiDouInfo.minLimit = readInt(rechargeLimitObj, "minLimit", -1);
			}
		}
		return qiDouInfo;
	}
}
