/*
 * Model for the payment confirmation response. QDTelPayInfoParser fills the public fields from the
 * JSON reply. generateCashierResult then copies most of them into a CashierPayResultInternal for
 * the shared cashier result flow, along with the base model's data string.
 */
package org.velreren.android.video.pay.qidouphone.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

/**
 * 付款结果接口的[data]
 */
public class QDTelPayConfirmResult extends PayBaseModel {
	public String code;    //接口处理状态code
	public String msg;     //接口处理状态信息描述
	/**
	 * Fields from status down are read from the response's data object, so they stay null when
	 * that object is absent, while code and msg come from the top level of the reply.
	 */
	public String status;     //订单状态信息描述
	public String order_code;     //订单号码
	public String create_time;     //订单下单时间
	public String pay_time;     //订单支付时间
	public String pay_type;     //支付类型
	public String base_pay_type;     //支付基本类型
	public String fee;     //金额
	public String fee_unit;     //金额单位
	public String fee_code;     //支付接口返回码
	public String service_id;     //服务id
	public String uid;     //用户id
	public String partner;     //合作id
	public String mobile;     //用户电话
	public String partner_order_no;     //合作方订单号
	public String extra_common_param;     //订单回调透传自定参数


	/**
	 * Copies fourteen fields one to one, renaming msg to message and status to order_status;
	 * base_pay_type, fee_unit and fee_code are not carried over.
	 */
	public CashierPayResultInternal generateCashierResult() {
		CashierPayResultInternal cashierPayResultInternal = new CashierPayResultInternal();

		cashierPayResultInternal.setCode(this.code);
		cashierPayResultInternal.setMessage(this.msg);
		cashierPayResultInternal.setUid(this.uid);
		cashierPayResultInternal.setService_id(this.service_id);
		cashierPayResultInternal.setPay_time(this.pay_time);
		cashierPayResultInternal.setOrder_code(this.order_code);
		cashierPayResultInternal.setOrder_status(this.status);
		cashierPayResultInternal.setFee(this.fee);
		cashierPayResultInternal.setExtra_common_param(this.extra_common_param);
		cashierPayResultInternal.setPay_type(this.pay_type);
		cashierPayResultInternal.setCreate_time(this.create_time);
		cashierPayResultInternal.setPartner(this.partner);
		cashierPayResultInternal.setPartner_order_no(this.partner_order_no);
		cashierPayResultInternal.setMobile(this.mobile);

		cashierPayResultInternal.setDataString(getDataString());

		return cashierPayResultInternal;
	}
}
