/*
 * Adds a context provider and the finish protocol. onStateFinish reports the subclass's state code
 * and result to the callback, then drops both the callback and the provider. After that,
 * sendCallBack and saveLogs do nothing.
 */
package org.velreren.android.video.pay.commonpayment.state;

/**
 * 统一支付状态基础类
 */
public abstract class CommonPayBaseState extends AbsPayBaseState {

	/**
	 * 支付订单状态
	 */
	public static final int STATE_PAYORDERREQ = 10000;
	
	/**
	 * 进行支付状态
	 */
	public static final int STATE_DOPAY = 10001;
	
	/**
	 * 查询支付结果
	 */
	public static final int STATE_PAYORDERQUARY = 10002;

	protected IPayContextProvider mPayContextProvider;
	
	public CommonPayBaseState(IPayContextProvider provider) {
		setPayContextProvider(provider);
	}
	
	public void setPayContextProvider(IPayContextProvider contextProvider){
		mPayContextProvider = contextProvider;
	}

	@Override
	public void onStateFinish(Object result) {
		if(null != mPayCallback){
			// Reported before the references are cleared; getCurrentState supplies the code, for
			// example STATE_DOPAY from the pay state.
			mPayCallback.onPayStateFinished(getCurrentState(), result);
		}
		
		unRegisterPayCallback();
		mPayContextProvider = null;
	}
	
	protected void sendCallBack(int value, Object data) {
		if(null != mPayCallback){
			mPayCallback.sendCallBackMessage(value, data);
		}
	}
	
	protected void saveLogs(int type, String tag, String msg) {
		if(null != mPayCallback){
			mPayCallback.onSavePayLogs(type, tag, msg);
		}
	}
}
