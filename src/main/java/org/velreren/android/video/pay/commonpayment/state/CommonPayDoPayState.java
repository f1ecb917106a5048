/*
 * Runs the actual payment for an order returned by the submit call, choosing a channel by
 * pay_type. The options are the Alipay SDK on a background job, a WeChat pay request, bank card or
 * wallet pages, or a browser URL for signing. The Alipay path and the card and wallet pages turn
 * their outcome into CashierResultParams and pass it to onStateFinish. That hands it to the
 * callback and clears both the callback and the provider. The WeChat and signing paths only launch
 * the outside flow and do not finish the state here. Throughout, the provider supplies the current
 * activity, order data and order code.
 */
package org.velreren.android.video.pay.commonpayment.state;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import org.velreren.android.video.pay.commonpayment.pingback.CommonPayPingBack;
import org.velreren.android.video.pay.commonpayment.pingback.CommonPayPingBackHelper;
import org.velreren.android.video.pay.commonpayment.request.params.CashierResultParams;
import org.velreren.android.video.pay.tools.PayAppTools;
import org.velreren.android.video.pay.wallet.balance.utils.WBalanceJumpUtil;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.android.video.pay.wallet.listeners.IPayResultListener;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * 统一支付状态机 - 真正调用支付SDK
 */
public class CommonPayDoPayState extends CommonPayBaseState {
	
	private static final String TAG = CommonPayDoPayState.class.getSimpleName();
	
	/**
	 * Message code the Alipay worker posts and the handler switches on.
	 */
	private static final int MSG_WHAT_ALIPAY_HANDLER = 1000;
	
	/**
	 * Held weakly so this state does not keep an Activity alive; getContext can therefore return
	 * null.
	 */
	private WeakReference<Context> contextWeakReference;
	
	/**
	 * The callback is registered here, so it is in place before doPayMethod can send messages.
	 */
	public CommonPayDoPayState(Context context, IPayContextProvider contextProvider, IPayCallback callback) {
		super(contextProvider);
		contextWeakReference = new WeakReference<Context>(context);
		registerPayCallback(callback);
	}
	
	@Override
	public int doPayMethod(Object obj) {
		
		// Dispatch is by exact pay_type string. An unmatched type, or an argument of another
		// class, starts no payment, and 0 is returned in every case.
		if(obj instanceof CashierPayOrderData){
			CashierPayOrderData cashierPayOrderData = (CashierPayOrderData)obj;
			if("ALIPAYEASY".equals(cashierPayOrderData.pay_type)){
				doPayByAli(cashierPayOrderData);
			}else if("WECHATAPPV3".equals(cashierPayOrderData.pay_type)){
				doPayByWx(cashierPayOrderData);
			}else if("CARDPAY".equals(cashierPayOrderData.pay_type)){
				doPayMethodBank(cashierPayOrderData);
			}else if("ALIPAYGLOBAL".equals(cashierPayOrderData.pay_type)){
				doPayByAliGlobal(cashierPayOrderData);
			}else if("IQIYIWALLET".equals(cashierPayOrderData.pay_type)){
				doPayMethodWallet(cashierPayOrderData);
			}else if("ALIPAYDUTV3".equals(cashierPayOrderData.pay_type)){
				doPayByAliSign(cashierPayOrderData);
			}
		}
		return super.doPayMethod(obj);
	}

	@Override
	public int getCurrentState() {
		
		return STATE_DOPAY;
	}
	
	/**
     * 调用支付宝支付  相关操作
     */
    private void doPayByAli(CashierPayOrderData cashierPayOrderData){
    	if(null != mPayContextProvider){
			// Captured once as final for the worker runnable, so the job uses the activity current
			// now, not when it runs.
			final Activity currentActivity = mPayContextProvider.getCurrentActivity();
        	//抽出orderinfo
        	final String orderInfo = cashierPayOrderData.content;
        	if(!TextUtils.isEmpty(orderInfo)){
        		// PayTask.pay is a blocking call, so it runs on a JobManagerUtils job. The
        		// response string is then handed to alipayHandler, which runs on the main thread.
        		JobManagerUtils.postRunnable(new Runnable() {
	        		@Override
	        		public void run() {
    		            //支付宝SDK调用
    		            PayTask alipay = new PayTask(currentActivity);
    		        	String alipayResponse = alipay.pay(orderInfo, true);
    		        	alipayHandler.sendMessage(alipayHandler.obtainMessage(MSG_WHAT_ALIPAY_HANDLER, alipayResponse));
	        		}
	            });
        		// The enter pingback goes out right after the job is posted, so it can come before
        		// the payment itself. It is skipped when either the order data or the request data
        		// is missing.
        		if(null != mPayContextProvider.getCurrentCashierPayOrderData()
        				&& null != mPayContextProvider.getCurrentOrderReqData()){
	        		sendPingBack("enter", 
	        				mPayContextProvider.getCurrentCashierPayOrderData().partner, 
	        				mPayContextProvider.getCurrentCashierPayOrderData().partner_order_no,
	        				"", mPayContextProvider.getCurrentOrderReqData().platform);
        		}
        	}else{
            	//给出提示
        		mPayCallback.sendCallBackMessage(80001, cashierPayOrderData);
            }
    	}
    }
    
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread posted the
     * message.
     */
    private Handler alipayHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
        	// After onStateFinish the provider is null, so a later message is dropped here instead
        	// of finishing the state twice.
        	if(null == mPayContextProvider || null == mPayContextProvider.getCurrentCashierPayOrderData()){
        		return;
        	}
        	
        	String content = "";
        	if(null != msg.obj){
        		content = (String)msg.obj;
        	}
        	
        	// Logged before finishing, because onStateFinish unregisters the callback that
        	// saveLogs goes through.
        	saveLogs(2, "ALIPAY Returns: ", content);
        	
        	switch (msg.what) {
                case MSG_WHAT_ALIPAY_HANDLER: {
                	// Must run before onStateFinish, which nulls the provider this pingback reads.
                	onAlipayFinish(content);
                	
                	// Built from the Alipay result text, the provider's current order code, and
                	// the partner, pay_type and key of the current order data. These are the
                	// inputs of the check request.
                	CashierResultParams resultParams = new CashierResultParams();
                	resultParams.content = content;
                	resultParams.pay_center_order_code = mPayContextProvider.getCurOrderCode();
                	resultParams.partner = mPayContextProvider.getCurrentCashierPayOrderData().partner;
                	resultParams.pay_type = mPayContextProvider.getCurrentCashierPayOrderData().pay_type;
                	resultParams.key = mPayContextProvider.getCurrentCashierPayOrderData().key;
                    
                    onStateFinish(resultParams);
                    break;
                }
        	}
        }
    };
    
    /**
     * 支付结束回调
     */
    private void onAlipayFinish(String alipayContent){
    	// Pingback failures are caught, so they never stop the result from being handed on.
    	try {
			if(null != mPayContextProvider
					&&null != mPayContextProvider.getCurrentOrderReqData()
					&& null != mPayContextProvider.getCurrentCashierPayOrderData()){
				sendPingBack("exit", 
						mPayContextProvider.getCurrentCashierPayOrderData().partner, 
						mPayContextProvider.getCurrentCashierPayOrderData().partner_order_no,
						alipayContent, mPayContextProvider.getCurrentOrderReqData().platform);
			}
		} catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /** 
     * 微信支付 action
     * @param wxorder 
     */
    private void doPayByWx(CashierPayOrderData wxorder){
    	if(null != mPayContextProvider){
			Activity currentActivity = mPayContextProvider.getCurrentActivity();
        	//判断是否安装微信客户端
        	boolean isWxInstalled= PayAppTools.getWeixinInstalledFlagWitdhappid(currentActivity, wxorder.appid);
        	if(!isWxInstalled){
        		sendCallBack(80005, wxorder);
        	}else if(checkWXpayData(wxorder)){
        		sendCallBack(80009, null);
        		PayReq req = new PayReq();
    			req.appId = wxorder.appid;
    			req.partnerId = wxorder.partnerid;
    			req.prepayId = wxorder.prepayid;
    			req.nonceStr = wxorder.noncestr;
    			req.timeStamp = wxorder.timestamp;
    			req.packageValue = wxorder.mpackage;
    			req.sign = wxorder.sign;
    			// extData is set to the current order code so that code travels with the pay
    			// request.
    			req.extData = mPayContextProvider.getCurOrderCode();
    			// Nothing here calls onStateFinish; the method returns once the request is sent.
    			WXAPIFactory.createWXAPI(currentActivity, wxorder.appid, true).sendReq(req);
        	}else{
        		sendCallBack(80001, wxorder);
        	}
    	}
    }
    
    //=============================微信支付宝相关模块=============================================================================
    
    /**
	 * 银行卡相关
	 */
	private void doPayMethodBank(CashierPayOrderData cashierPayOrderData){
		try {
			Context context = getContext();
			// obj is non-null only when data parses and holds a card whose card_id equals cardId.
			// A malformed data string throws into the catch below, and then no page opens.
			JSONObject obj = getJsonObject(cashierPayOrderData);
			if(null != obj && null != context){
				// A matched card, with a live context, goes to the pay-by-card page along with
				// that card's summary. Otherwise the card controller pages open with 1001.
				WBankCardJumpUtil.toPayByBankCardPage(context, 1000,
						cashierPayOrderData.data, obj.toString(), new IPayResultListener() {
					
					@Override
					public void onResult(int code, String msg) {
						// Code 0 finishes with empty content and any other code finishes with the
						// message, so the content of the result tells the two apart.
						switch(code){
							case 0:{
								onBankPayFinish("");
								break;
							}
							default:{
								onBankPayFinish(msg);
								break;
							}
						}
						// The static listener is cleared after each result is handled.
						WBankCardJumpUtil.unsetStaticListener();
					}
				});
			}else{
				WBankCardJumpUtil.toBankCardControllerPages(context, 
						1001, cashierPayOrderData.data,
						new IPayResultListener() {

							@Override
							public void onResult(int code, String msg) {
								switch(code){
									case 0:{
										onBankPayFinish("");
										break;
									}
									default:{
										onBankPayFinish(msg);
										break;
									}
								}
								WBankCardJumpUtil.unsetStaticListener();
							}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Scans the cards array in order and returns a six-field summary of the first card whose
	 * card_id matches. For example, cards [{card_id:"a"},{card_id:"b"}] with cardId "b" gives the
	 * second card's bank_code, bank_icon, bank_name, card_id, card_num_last and card_type. It
	 * returns null when there is no cards array or no match.
	 */
	private JSONObject getJsonObject(CashierPayOrderData cashierPayOrderData) throws JSONException {
		JSONObject obj = new JSONObject(cashierPayOrderData.data);
		JSONArray array = WJsonUtils.readArr(obj, "cards");
		if(null != array){
			for(int i=0; i<array.length(); i++){
				WBankCardModel wBankContractEntity = new WBankCardModel();
				wBankContractEntity.parasCard(array.getJSONObject(i));
				if(wBankContractEntity.card_id.equals(cashierPayOrderData.cardId)){
					JSONObject tem = new JSONObject();
					tem.put("bank_code", wBankContractEntity.bank_code);
					tem.put("bank_icon", wBankContractEntity.bank_icon);
					tem.put("bank_name", wBankContractEntity.bank_name);
					tem.put("card_id", wBankContractEntity.card_id);
					tem.put("card_num_last", wBankContractEntity.card_num_last);
					tem.put("card_type", wBankContractEntity.card_type);
					return tem;
				}
			}
		}
		return null;
	}
	
	private void doPayMethodWallet(CashierPayOrderData cashierPayOrderData) {
		Context context = getContext();
		if(null != context){
			// The wallet page gets the business_data text, not the whole data object the card path
			// uses. Its results map to onBankPayFinish the same way.
			WBalanceJumpUtil.toBalanceControllerPages(context, 1003, 
					cashierPayOrderData.payData, new IPayResultListener() {
				
				@Override
				public void onResult(int code, String msg) {
					switch(code){
						case 0:{
							onBankPayFinish("");
							break;
						}
						default:{
							onBankPayFinish(msg);
							break;
						}
					}
					WBankCardJumpUtil.unsetStaticListener();
				}
			});
		}
	}
	private void onBankPayFinish(String content){
		// Order fields are filled only when current order data exists. Otherwise only content is
		// set and the rest stay empty strings.
		CashierResultParams resultParams = new CashierResultParams();
    	resultParams.content = content;
    	if(null != mPayContextProvider.getCurrentCashierPayOrderData()){
    		resultParams.pay_center_order_code = mPayContextProvider.getCurOrderCode();
        	resultParams.partner = mPayContextProvider.getCurrentCashierPayOrderData().partner;
        	resultParams.pay_type = mPayContextProvider.getCurrentCashierPayOrderData().pay_type;
        	resultParams.key = mPayContextProvider.getCurrentCashierPayOrderData().key;
    	}
        onStateFinish(resultParams);
	}
	
	/**
	 * 检查微信支付所需要的参数是否正确
	 * @param wxorder
	 * @return
	 */
	private boolean checkWXpayData(CashierPayOrderData wxorder){
		// Only partnerid, noncestr and timestamp are checked; appid, prepayid, package and sign
		// pass through unchecked.
		if(TextUtils.isEmpty(wxorder.partnerid)
			|| TextUtils.isEmpty(wxorder.noncestr)
			|| TextUtils.isEmpty(wxorder.timestamp)){
			return false;
		}
		return true;
	}
	
	/**
	 * 支付相关操作  pingback
	 * @param type:enter(开始支付，即拉起支付)、exit(支付结束)
	 * @param partner:支付渠道：alipay、wx、
	 * @param order_code:平台订单号
	 * @param content:支付渠道返回内容  例如支付宝的result
	 */
	private void sendPingBack(String type, String partner, String order_code, String content, String platform){
		try{
			// A missing activity skips the report. Any exception is printed and swallowed, so
			// reporting never interrupts payment.
			Activity currentActivity = mPayContextProvider.getCurrentActivity();
			if(null != currentActivity){
				CommonPayPingBackHelper helper = new CommonPayPingBackHelper();
				CommonPayPingBack commonPayPingBack = new CommonPayPingBack();
				commonPayPingBack.type = type;
				commonPayPingBack.partner = partner;
				commonPayPingBack.order_code = order_code;
				commonPayPingBack.content = content;
				commonPayPingBack.platform = platform;
				helper.sendPayPingback(currentActivity, commonPayPingBack);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
     * 调用支付宝国际支付  相关操作
     */
    private void doPayByAliGlobal(CashierPayOrderData cashierPayOrderData){
    	// Same flow as doPayByAli, sharing alipayHandler and its result handling; only the
    	// pay_type that routes here differs.
    	if(null != mPayContextProvider){
			final Activity currentActivity = mPayContextProvider.getCurrentActivity();
        	//抽出orderinfo
        	final String orderInfo = cashierPayOrderData.content;
        	if(!TextUtils.isEmpty(orderInfo)){
        		JobManagerUtils.postRunnable(new Runnable() {
	        		@Override
	        		public void run() {
    		            //支付宝SDK调用
    		            PayTask alipay = new PayTask(currentActivity);
    		        	String alipayResponse = alipay.pay(orderInfo, true);
    		        	alipayHandler.sendMessage(alipayHandler.obtainMessage(MSG_WHAT_ALIPAY_HANDLER, alipayResponse));
	        		}
	            });
        		if(null != mPayContextProvider.getCurrentCashierPayOrderData()
        				&& null != mPayContextProvider.getCurrentOrderReqData()){
	        		sendPingBack("enter", 
	        				mPayContextProvider.getCurrentCashierPayOrderData().partner, 
	        				mPayContextProvider.getCurrentCashierPayOrderData().partner_order_no,
	        				"", mPayContextProvider.getCurrentOrderReqData().platform);
        		}
        	}else{
            	//给出提示
        		mPayCallback.sendCallBackMessage(80001, cashierPayOrderData);
            }
    	}
    }
    
    /**
     * 支付宝签约免密支付
     * @param cashierPayOrderData
     */
    private void doPayByAliSign(CashierPayOrderData cashierPayOrderData) {

        Context context = getContext();
        if(null != context){
            // channel_data from the submit reply is opened as a URI with ACTION_VIEW; the state is
            // not finished here.
            String url = cashierPayOrderData.channelData;

            Intent aliWebPayIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            // Needed because the stored context need not be an Activity, and Android requires a
            // new task to start an activity from a non-Activity context.
            aliWebPayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(aliWebPayIntent);
        }
    }

    private Context getContext() {
		Context context = null;
    	if(null != contextWeakReference){
    		context = contextWeakReference.get();
    	}
		return context;
	}
}
