/*
 * Drives one payment through three steps: request an order, pay, then query the result. Each step
 * is a fresh state object with this manager as context provider and callback. When a state
 * finishes, onStateFinish maps its id to the next step, and allowTransfer decides whether the
 * switch is allowed. Events reach the caller as Handler messages.
 */
package org.velreren.android.video.pay.commonpayment.state;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.basepay.log.PayLog;
import org.velreren.android.video.pay.common.request.params.CashierInfoParams;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import org.velreren.android.video.pay.commonpayment.request.params.CashierResultParams;

/**
 * 状态机管理类
 */

public class QYCommonPayManager extends CommonPayEvent implements IPayCallback,IPayContextProvider{

	
	private static final String TAG = QYCommonPayManager.class.getSimpleName();
	/**
	 * These three fields are static, so the handler, order data and request params are shared by
	 * every manager instance and the last value set by any of them wins.
	 */
	private static Handler s_cbHandler = null;
	private static CashierPayOrderData mOrderPayData = null;
	private static CashierInfoParams mCashierInfoParams = null;
	private Activity mActivity = null;
	private CommonPayBaseState  mCurrentPayState  = null;	
	
	public QYCommonPayManager(Activity activity) {
		this.setmActivity(activity);
	}
	
	public QYCommonPayManager(Activity activity, Handler payHandler) {
		this.setmActivity(activity);
		this.setCallBackHandler(payHandler);
	}

	public void doCommonPay(Object data) {
		if(allowTransfer(CommonPayReqOrderState.class)) {
			// With no Activity, or one that is finishing, the order request is skipped silently.
			if (isActAvailable()) {
				this.saveCashierInfoReq(data);
				mCurrentPayState = new CommonPayReqOrderState(this,this);
				// Without this, onDoPayMethod would refuse to switch to the payment step.
				mCurrentPayState.addAllowedTransferState(CommonPayDoPayState.class);
				mCurrentPayState.getPayOrder(data);
			}			
		}
	}

	private void saveCashierInfoReq(Object data) {
		if (data != null && data instanceof CashierInfoParams) {
			this.mCashierInfoParams = (CashierInfoParams) data;
		}

		
	}
	

	public void onDoPayMethod(Object data) {
		
		if (allowTransfer(CommonPayDoPayState.class)) {
			this.saveCashierPayOrderData(data);
			mCurrentPayState = new CommonPayDoPayState(this.mActivity,this,this);
			mCurrentPayState.addAllowedTransferState(CommonPayOrderQuaryState.class);
			mCurrentPayState.doPayMethod(data);
		}								
	}
	
	private void saveCashierPayOrderData(Object data) {
		if (data != null && data instanceof CashierPayOrderData) {
			this.mOrderPayData = (CashierPayOrderData) data;
		}
	}

	public void onOrderStateQuary(Object data) {
		
		if (allowTransfer(CommonPayOrderQuaryState.class)) {
			mCurrentPayState = new CommonPayOrderQuaryState(this,this);				
			mCurrentPayState.doPayResultQuary(data);
		}
	}	
	
	/**
	 * 判断状态是否可以切换，当前状态未结束不允许直接切换
	 * @param clz
	 * @return
	 */
	private boolean allowTransfer(Class<? extends IPayState> clz) {

		boolean isAllowTransfer = false;		
		
		if (mCurrentPayState!=null ){			
			isAllowTransfer = mCurrentPayState.allowTransfer(clz);		
		}
		
		if (!isAllowTransfer) {
			// Order request and result query are always allowed, even while a state is unfinished;
			// only the payment step needs the current state's permission. Example: with no current
			// state, onDoPayMethod is refused while doCommonPay goes ahead.
			if (clz.equals(CommonPayReqOrderState.class) ||clz.equals(CommonPayOrderQuaryState.class)) {
				isAllowTransfer = true;
			}			
		}
		
		DebugLog.i(TAG,"check state change from:",mCurrentPayState , " to :",clz, "is allow?",isAllowTransfer);			
		return isAllowTransfer;
	}

	public void onPayFinish(Object data){		
		
		mCurrentPayState = null;
		
	}
	

	
	@Override
	public void sendCallBackMessage(int what, Object obj) {		
			
		// Without a handler the event is dropped.
		if (s_cbHandler != null ) {
			Message msg = new Message();
			msg.what = what;
			if (obj!=null) {
				msg.obj = obj;
			}
			s_cbHandler.sendMessage(msg);
		}
		
	}
	
	@Override
	public void onPayStateFinished(int state, Object data) {

		this.onStateFinish(state, data);		
	}
	
	public void setCallBackHandler(Handler handler) {
		
		s_cbHandler = handler;
	}
	
	private void setmActivity(Activity activity) {
		this.mActivity = activity;
	}
	
	private boolean isActAvailable() {
		
		return (mActivity != null && !mActivity.isFinishing());		
	}
	
	/**
	 * 根据已完成的状态切换到下一个状态
	 * @param state
	 * @param result
	 */
	public void onStateFinish(int state, Object result) {		
		
		// 10000 is the order request state's id, 10002 the query state's; 10001 starts the result
		// query, and any other id is ignored.
		if (state == 10000){
			
			onDoPayMethod(result);
		} 
		else if (state == 10001){
						
			onOrderStateQuary(result);
			
		}
		 else if (state == 10002){
			onPayFinish(result);
			
		}
	}
	

	@Override
	public CashierPayOrderData getCurrentCashierPayOrderData() {
		
		// Returns an empty CashierPayOrderData when none is stored, so callers can read fields
		// without a null check.
		return mOrderPayData != null ? mOrderPayData : new CashierPayOrderData();
	}

	@Override
	public String getCurOrderCode() {

		// Picks the first non-empty of pay_center_order_code, order_code, partner_order_no, else
		// "". For example, an empty pay_center_order_code with order_code "A1" gives "A1".
		return 
			getCurrentCashierPayOrderData() == null ? "" 
			: 
				(
				!TextUtils.isEmpty(getCurrentCashierPayOrderData().pay_center_order_code) ? getCurrentCashierPayOrderData().pay_center_order_code
				:
					(!TextUtils.isEmpty(getCurrentCashierPayOrderData().order_code) ? getCurrentCashierPayOrderData().order_code
					:
						(!TextUtils.isEmpty(getCurrentCashierPayOrderData().partner_order_no) ? getCurrentCashierPayOrderData().partner_order_no
						: ""))
				);
	}

	@Override
	public CashierInfoParams getCurrentOrderReqData() {

		return mCashierInfoParams != null ? mCashierInfoParams : new CashierInfoParams();
	}

	@Override
	public Activity getCurrentActivity() {

		return mActivity;
	}
	
	/**
	 * Emits PSTATE_WXPAY_RESULT and builds query params from the stored order data. It uses the
	 * given code, or getCurOrderCode when that code is empty, then feeds the params in as if state
	 * 10001 had finished, which starts the result query.
	 */
	public void onWxpayFinish(String _pay_center_order_code) {
		
		this.sendCallBackMessage(CommonPayEvent.PSTATE_WXPAY_RESULT, null);
		CashierResultParams params = new CashierResultParams();
		params.content = "";
		if (TextUtils.isEmpty(_pay_center_order_code)) {
			
			params.pay_center_order_code = getCurOrderCode();
		}else {
			params.pay_center_order_code = _pay_center_order_code;
		}
		params.partner = getCurrentCashierPayOrderData().partner;
		params.key = getCurrentCashierPayOrderData().key;
		params.pay_type = getCurrentCashierPayOrderData().pay_type;
		
		
		this.onStateFinish(10001, params);		
	}

	@Override
	public void onSavePayLogs(int type , String url, String body) {
		
		this.saveLogs(type , url, body);
	}
	
	/**
	 * 保存log到调试信息
	 * @param act
	 * @param url
	 * @param result
	 */
	public void saveLogs(int act,  String url, Object result) {
		// Every step logs under one fixed tag; act tells the steps apart, with 1 for the order
		// request and 3 for the query.
		PayLog.saveLogs("QYCommonPayManager.PaySteps", act,  url, result);		
	}
	
}
