package org.velreren.android.video.pay.qidouphone.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class QiDouPayInfo extends PayBaseModel {

	public String pay_center_order_code;    //用户在支付中心的订单号
	public String code;    //返回码
	public String message;    //备注信息
	public String pay_type;    //返回的支付方式
	/**
	 * Defaults of "" keep these fields non-null when the response has no data or business_data
	 * object.
	 */
	public String create_time = "";    //订单创建时间
	public String status = "";      //订单状态
	public String partner_order_no = ""; //合作方订单号
	public String content = ""; //微信返回内容
	public String appid = ""; //开发者的appid
	/**
	 * Holds the business_data "package" key.
	 */
	public String mpackage = ""; //打包的商品数据    (package)
	public String prepayid = ""; //微信预订单id
	public String partnerid = ""; //商户号
	public String noncestr = ""; //随机字符串
	public String timestamp = ""; //时间戳
	public String sign = ""; //签名
	public String mobile = "";    //发送短信用户的手机号

	public QiDouPayInfo() {

	}
}
