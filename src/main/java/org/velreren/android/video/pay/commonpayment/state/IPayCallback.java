package org.velreren.android.video.pay.commonpayment.state;

/**
 * 状态机事件回调
 */

public interface IPayCallback {

	//发通知到消息机制
	public void sendCallBackMessage(int i, Object data);
	//发送状态机 
	public void onPayStateFinished(int state, Object data);
	
	//发送保存log
	public void onSavePayLogs(int type , String url, String body);
	
}
