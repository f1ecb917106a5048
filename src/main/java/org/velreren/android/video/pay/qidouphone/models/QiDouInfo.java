/*
 * Order-page data for paying with a phone bill, filled by QDTelPayOrderInfoParser. The presenter
 * reads ot, qidous and qdPayTypes from it when requesting an SMS code.
 */
package org.velreren.android.video.pay.qidouphone.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.paytype.models.PayType;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;

public class QiDouInfo extends PayBaseModel implements Serializable {
	public String platform; //终端类型
	public String accessCode; //登录APP后得到的accessCode
	public String ot; // 运营商类型
	public String uid; // 用户uid
	public String latestPayType; //用户上一次支付使用的支付类型
	public String openId;    //oid
	public String qd; //奇豆
	public ArrayList<QiDouProduct> qidous = null; //几个奇豆档次
	/**
	 * Both limits stay -1 unless the reply holds a rechargeLimit object.
	 */
	public int maxLimit = -1;
	public int minLimit = -1; //充值限制
	public List<PayType> qdPayTypes = null;
	public String code;
	public String message;
	public String content = "";
}
