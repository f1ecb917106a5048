/*
 * Default base for pay states. Every IPayState hook is a no-op and each numeric one returns 0. The
 * class keeps the set of state classes this state may hand over to, and the callback through which
 * subclasses report.
 */
package org.velreren.android.video.pay.commonpayment.state;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:通用基础支付逻辑类
 */
public abstract class AbsPayBaseState implements IPayState{
	
	/**
	 * allowTransfer matches by exact Class equality, so a subclass of an allowed state is not
	 * itself allowed. The add method keeps entries unique.
	 */
	private final List<Class<? extends IPayState>> mAllowTransferStates = new ArrayList<Class<? extends IPayState>>();
	
	//Description:支付回调接口
	protected IPayCallback mPayCallback;
	
	@Override
	public void initState() {
		
	}

	@Override
	public void onStateBegin(Object payParam) {
		
	}
	
	@Override
	public void onStateFinish(Object result) {
		
	}
	
	@Override
	public boolean allowTransfer(Class<? extends IPayState> stateClass) {
		return mAllowTransferStates.contains(stateClass);
	}
	
	@Override
	public int getPayOrder(Object order) {
		return 0;
	}

	@Override
	public int doPayMethod(Object methodInfo) {
		return 0;
	}
	
	@Override
	public int doPayResultQuary(Object response) {
		
		return 0;
	}
	
	@Override
	public int getCurrentState() {
		
		return 0;
	}
	
	public void addAllowedTransferState(Class<? extends IPayState> stateClass){
		if(!mAllowTransferStates.contains(stateClass)){
			mAllowTransferStates.add(stateClass);
		}
	}
	
	public void removeAllowedTransferState(Class<? extends IPayState> stateClass){
		// One remove is enough because addAllowedTransferState never stores a duplicate.
		if(mAllowTransferStates.contains(stateClass)){
			mAllowTransferStates.remove(stateClass);
		}
	}
	
	public void registerPayCallback(IPayCallback callback) {
		mPayCallback = callback;
	}

	public void unRegisterPayCallback() {
		mPayCallback = null;
	}
}
