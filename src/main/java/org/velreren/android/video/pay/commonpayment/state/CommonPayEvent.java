/*
 * Event codes 80000 to 80010 for order requests, result queries, WeChat steps, timeout and network
 * failure. The states pass them to sendCallBack and the manager passes them to
 * sendCallBackMessage, which posts each as Message.what so a UI handler can switch on it. The
 * manager extends this class to use the codes unqualified.
 */
package org.velreren.android.video.pay.commonpayment.state;

/**
 * 支付相关的事件
 */

public class CommonPayEvent {

	public final static int					PSTATE_REQUEST_TIMEOUT  					= 80000;				// 支付超时
	public final static int					PSTATE_REQUEST_RECHARGEORDER_ERROR  		= 80001;				// 获取订单号(虚拟币或积分)
	public final static int					PSTATE_REQUEST_RECHARGEORDER_SUCCESS  		= 80002;				// 获取订单号(虚拟币或积分)
	public final static int					PSTATE_REQUEST_QUAEY_ERROR  		       	= 80003;				// 对订单是否支付成功查询
	public final static int					PSTATE_REQUEST_QUERY_SUCCESS                = 80004;				//  支付结果查询成功
	public final static int					PSTATE_WX_NOTINSTALL                        = 80005;				// 用户微信未安装或微信版本不支持
	public final static int					PSTATE_3RD_CHARGEFINISH                		= 80006;				// 用户充值结束(微信等场景)	
	public final static int					PSTATE_NETWORK_ERROR                		= 80007;				// 网络错误	
	public final static int					PSTATE_FINAL_TASK                			= 80008;				// 查询结束后需要做的工作
	public final static int					PSTATE_WXPAY_BEFORE                			= 80009;				// 微信进入支付窗口前
	public final static int					PSTATE_WXPAY_RESULT                			= 80010;				// 微信进入支付返回结果
	
}
