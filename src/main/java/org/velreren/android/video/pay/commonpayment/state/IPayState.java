/*
 * Contract for one step of the payment state machine: lifecycle hooks, a numeric state id,
 * order/pay/query actions, and a transfer check.
 */
package org.velreren.android.video.pay.commonpayment.state;

public interface IPayState {

	//支付状态开始
	public void onStateBegin(Object data);
	//支付状态完成
	public void onStateFinish(Object result);
	//状态初始化
	public void initState();
	//获取当前状态 ID  
	public int getCurrentState();
	//获取订单号
	public int getPayOrder(Object data);
	//发起支付
	public int doPayMethod(Object data);
	//轮询查询订单状态
	public int doPayResultQuary(Object data);	
	//判断状态是否可切换
	public boolean allowTransfer(Class<? extends IPayState> clz);
	
}
