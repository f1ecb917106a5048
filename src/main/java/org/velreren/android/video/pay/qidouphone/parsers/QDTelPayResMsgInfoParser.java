/*
 * Parses the reply to the SMS code request into a QiDouPayInfo, with status fields from data and
 * signing fields from data.business_data. The presenter keeps this result and later sends its
 * pay_type, partner_order_no and mobile together with the entered code.
 */
package org.velreren.android.video.pay.qidouphone.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.qidouphone.models.QiDouPayInfo;

/**
 *  获取短信验证码接口数据解析
 */
public class QDTelPayResMsgInfoParser extends PayBaseParser<QiDouPayInfo>
{

	@Override
	public QiDouPayInfo parse(JSONObject jsonObject)
	{
		QiDouPayInfo qiDouLoginInfo = new QiDouPayInfo();
		qiDouLoginInfo.code = readString(jsonObject, "code");
		qiDouLoginInfo.message = readString(jsonObject, "message");
		// Without data, pay_center_order_code and pay_type stay null while the other fields keep
		// their empty-string defaults.
		JSONObject object = readObj(jsonObject, "data");
		if(object != null)
		{
			qiDouLoginInfo.pay_center_order_code = readString(object, "pay_center_order_code");
			qiDouLoginInfo.pay_type = readString(object, "pay_type");
			qiDouLoginInfo.create_time = readString(object, "create_time");
			qiDouLoginInfo.status = readString(object, "status");
			qiDouLoginInfo.partner_order_no = readString(object, "partner_order_no");
			qiDouLoginInfo.mobile = readString(object, "mobile");


			// business_data is optional; when absent, content and the signing fields keep empty
			// strings.
			JSONObject businessDataObject = readObj(object, "business_data");
			if (businessDataObject != null) {
				qiDouLoginInfo.content = readString(businessDataObject, "content");
				qiDouLoginInfo.appid = readString(businessDataObject, "appid");
				// The JSON key package maps to mpackage because package is a reserved word in
				// Java.
				qiDouLoginInfo.mpackage = readString(businessDataObject, "package");
				qiDouLoginInfo.prepayid = readString(businessDataObject, "prepayid");
				qiDouLoginInfo.partnerid = readString(businessDataObject, "partnerid");
				qiDouLoginInfo.noncestr = readString(businessDataObject, "noncestr");
				qiDouLoginInfo.timestamp = readString(businessDataObject, "timestamp");
				qiDouLoginInfo.sign = readString(businessDataObject, "sign");
			}

		}
		return qiDouLoginInfo;
	}
}
