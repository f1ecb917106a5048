/*
 * Carries a payment from order creation to server confirmation. doPayAction asks the server for an
 * order, keeps a successful response in a static field, and switchPayMethod routes it by payType.
 * The route may be a client SDK, a wallet or bank-card page, an external link, a callback message
 * only, or straight confirmation. Every confirmation ends in doPayConfirm, which reads the stored
 * order data and reports outcomes as integer-coded Messages to a static callback Handler. Delayed
 * confirmations and the Alipay SDK result both run on one main-looper Handler. Each doPayAction
 * clears the shared order data, and the two-argument constructor replaces the shared callback
 * Handler.
 */
package org.velreren.android.video.pay.vippayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.basepay.log.PayLog;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.WXAppId;
import org.velreren.android.video.pay.R;
import com.iqiyi.pay.baidu.BaiDuAPKHelper;
import org.velreren.android.video.pay.tools.PayAppTools;
import org.velreren.android.video.pay.vippayment.models.PayDoPayData;
import org.velreren.android.video.pay.vippayment.models.PayResultData;
import org.velreren.android.video.pay.vippayment.request.VipPaymentRequestBuilder;
import org.velreren.android.video.pay.vippayment.request.params.DoPayParams;
import org.velreren.android.video.pay.vippayment.request.params.PayResultParams;
import org.velreren.android.video.pay.wallet.balance.utils.WBalanceJumpUtil;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.android.video.pay.wallet.listeners.IPayResultListener;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;

public class QYPayController
{
	public static final String TAG = "QYPayController";
	/**
	 * Held weakly so the controller does not keep the Activity alive; getmActivity yields null
	 * once it is collected, and the SDK paths that need an Activity check for that.
	 */
	private WeakReference<Activity> activityWeakReference;
	/**
	 * 获取支付结果后自动确认的信息的延迟时间：3000
	 */
	private static final int WX_CONFIRM_DELAY_TIME = 3000;
	/**
	 * Milliseconds to wait before confirming after a wallet or bank-card page reports its result,
	 * used by doQYPluginPayConfirmDelay.
	 */
	private static final int QYWALLET_CONFIRM_DELAY_TIME = 5000;
	/**
	 * Static, so every instance shares it. Only the two-argument constructor sets it, and while it
	 * is null sendCallBackMessage drops every result.
	 */
	private static Handler cbHandler = null;

	/**
	 * Order data from the last "A00000" order response, shared across instances. All the
	 * getCurPayData* getters and the delayed confirmations read it at the moment they run.
	 */
	private static PayDoPayData curPayDoPayData = null;

	/**
	 * Application context rather than the Activity, which is why doPayMethodAliSign must add
	 * FLAG_ACTIVITY_NEW_TASK before startActivity.
	 */
	private Context mContext = null;

	/**
	 * Retries left when a payType "65" confirmation returns "S00000"; doPayMethodWeiXinSign resets
	 * it to 3. So the fourth "S00000" in a row yields 10014 instead of another confirm 3 s later.
	 */
	private int WX_CONFIRM_COUNT = 3;

	/**
	 * Bound to the main looper, so the Alipay result sent from the worker job and every runnable
	 * from sendDelayConfirm run doPayConfirm on the main thread.
	 */
	private Handler alipayHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			String resultStr = "";
			if(msg.obj!=null)
				resultStr = (String) msg.obj;
			switch (msg.what)
			{
				// 10009 is the what-code doPayMethodAli posts. The confirm fixes payType "49" and
				// stype "alisecure", sets orderId only when stored data exists, and lets orderCode
				// fall back to "".
				case 10009:
					PayLog.saveLogs("PayController.PaySteps", 2, "ALIPAYSDK RETURN RESULT", resultStr);
					PayResultParams mPayResultParams = new PayResultParams();
					mPayResultParams.P00001 = UserInfoTools.getUserToken();
					mPayResultParams.content = resultStr;
					mPayResultParams.payType = "49";
					mPayResultParams.stype = "alisecure";
					mPayResultParams.serviceCode = getCurPayDataServiceCode();
					if (curPayDoPayData != null)
					{
						mPayResultParams.orderId = curPayDoPayData.orderId;
					}
					mPayResultParams.orderCode = getCurPayDataOrderCodeStr();
					doPayConfirm(mPayResultParams);
					DebugLog.i(TAG,"aliFastPay return str:",resultStr);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Sets no callback Handler, so results go to whatever Handler an earlier two-argument
	 * constructor installed, or nowhere.
	 */
	public QYPayController(Activity activity)
	{
		activityWeakReference = new WeakReference<Activity>(activity);
		this.mContext = activity.getApplicationContext();
	}
	
	/**
	 * Besides holding the Activity, replaces the shared callback Handler for every existing
	 * instance.
	 */
	public QYPayController(Activity activity,Handler handler)
	{
		activityWeakReference = new WeakReference<Activity>(activity);
		this.mContext = activity.getApplicationContext();
		setCbHandler(handler);
	}	

	private static synchronized void setCbHandler(Handler handler)
	{
		cbHandler = handler;
	}

	/**
	 * Without a context or network, only 10006 is sent. With null params nothing is sent at all.
	 */
	public void doPayAction(DoPayParams mDoPayParams)
	{
		if (mContext != null && BaseCoreUtil.isNetAvailable(mContext))
		{

		}
		else
		{
			sendCallBackMessage(10006, null);
			return;
		}

		if (mDoPayParams != null)
		{
			DebugLog.i(TAG," 1: ","in dopayaction.....");
			// && binds tighter than ||, so this reads: payType is not "64", "55" or "65", or the
			// WeChat app is installed. These three types later go to the WeChat paths, so a
			// missing app is caught here with a toast and 10019 carrying null.
			if (!"64".equals(mDoPayParams.payType) && !"55".equals(mDoPayParams.payType) && !"65".equals(mDoPayParams.payType)
					|| PayAppTools.getWeixinInstalledFlag(mContext))
			{
				// Cleared before the request so a failed or rejected order leaves no earlier order
				// behind for later confirmations.
				setCurPayDoPayData(null);
				final Request<PayDoPayData> finalRequest = VipPaymentRequestBuilder.buildVipDoPayRequest(mContext, mDoPayParams);
				finalRequest.sendRequest(new IHttpCallback<PayDoPayData>()
				{
					@Override
					public void onResponse(PayDoPayData payDoPayData)
					{
						String respodata = "";
						if(payDoPayData!=null)
						{
							respodata = payDoPayData.getDataString();
						}else
						{
							respodata = "------ doPayAction data empty-------------";
						}
						PayLog.saveLogs("PayController.PaySteps", 1, finalRequest.toString(), respodata);
						if (payDoPayData != null)
						{
							// Only "A00000" stores the data and dispatches. switchPayMethod runs
							// before 10019 is queued, so the payment route has started when the
							// callback Handler sees success. Every other code, including a null
							// response, sends 10001.
							if ("A00000".equals(payDoPayData.code))
							{
								setCurPayDoPayData(payDoPayData);
								switchPayMethod(payDoPayData);
								sendCallBackMessage(10019, payDoPayData);
							}
							else if ("Q00301".equals(payDoPayData.code))
							{
								sendCallBackMessage(10001, payDoPayData);
							}
							else if ("Q00311".equals(payDoPayData.code))
							{
								sendCallBackMessage(10001, payDoPayData);
							}
							else
							{
								sendCallBackMessage(10001, payDoPayData);
							}
						}else
						{
							sendCallBackMessage(10001, payDoPayData);
						}
					}

					@Override
					public void onErrorResponse(HttpException arg0)
					{
						// Transport failure, reported as 10007 with no data.
						sendCallBackMessage(10007, null);
					}
				});
			}
			else
			{
				PayToast.showPayToast(mContext, mContext.getString(R.string.p_install_wx_toast));
				sendCallBackMessage(10019, null);
			}
		}

	}
	
	/**
	 * Shared last step of every route. "A00000" gives 10003. "S00000" gives 10014, or a retry for
	 * payType "65". Any other reply gives 10004, and a transport error gives 10007 with the
	 * params. If the builder returns null, nothing is sent.
	 */
	public void doPayConfirm(final PayResultParams mPayResultParams)
	{
		if (mContext != null && BaseCoreUtil.isNetAvailable(mContext))
		{

		}
		else
		{
			sendCallBackMessage(10006, null);
			return;
		}

		if (mPayResultParams != null)
		{
			
			// Always overwritten from the stored order data, "" when none, whatever the caller
			// set.
			mPayResultParams.peopleId = getCurPayDataPeopleID();
			DebugLog.i(TAG, " 3: ", "in doPayConfirm.....",mPayResultParams.toString());
			final Request request = VipPaymentRequestBuilder.getVipPayConfirmRequest(mContext, mPayResultParams);
			if(request!=null)
			{
				request.sendRequest(new IHttpCallback<PayResultData>()
				{

					@Override
					public void onErrorResponse(HttpException arg0)
					{
						sendCallBackMessage(10007, mPayResultParams);
					}

					@Override
					public void onResponse(PayResultData payResultData)
					{
						String respodata = "";
						if(payResultData!=null)
						{
							respodata = payResultData.getDataString();
						}else
						{
							respodata = "------ get payResult data empty-------------";
						}
						PayLog.saveLogs("PayController.PaySteps", 3, request.toString(), respodata);
						if (payResultData != null && "A00000".equals(payResultData.getCode()))
						{
							sendCallBackMessage(10003, payResultData);
						}
						else if (payResultData != null && "S00000".equals(payResultData.getCode()))
						{

							// Only this type polls again. Each retry goes through sendDelayConfirm
							// method 1, which rebuilds the params in doWxSign.
							if ("65".equals(payResultData.getPayType()))
							{
								if (WX_CONFIRM_COUNT > 0)
								{
									WX_CONFIRM_COUNT--;
									sendDelayConfirm(WX_CONFIRM_DELAY_TIME, 1, "");
								}
								else
								{
									sendCallBackMessage(10014, payResultData);
								}
							}
							else
							{
								sendCallBackMessage(10014, payResultData);
							}
						}
						else
						{
							sendCallBackMessage(10004, payResultData);
						}
					}
				});
			}
		}

	}

	/**
	 * payType values not matched below do nothing here, though the caller still sends 10019. Any
	 * exception escaping a route, such as a failed cast, becomes 10008.
	 */
	private void switchPayMethod(PayDoPayData payDoPayData)
	{
		try
		{
			String payType = payDoPayData.payType;
			DebugLog.i(TAG, " 2: ", "in switchPayMethod paytype is:",payType);

			if ("49".equals(payType))
			{
				doPayMethodAli(payDoPayData);
			}
			else if ("64".equals(payType) || "55".equals(payType))
			{
				doPayMethodWeiXin(payDoPayData);
			}
			else if ("48".equals(payType) || "2".equals(payType))
			{
				doPayMethodBaidu(payDoPayData);
			}
			else if ("70".equals(payType))
			{
				doPayMethodSM(payDoPayData);
			}
			else if ("6".equals(payType))
			{
				doPayMethodExpCode(payDoPayData);
			}
			else if ("101".equals(payType))
			{
				doPayMethodTK0(payDoPayData);
			}
			else if ("33".equals(payType))
			{
				doPayMethod0(payDoPayData);
			}
			else if ("65".equals(payType))
			{
				doPayMethodWeiXinSign(payDoPayData);
			}
			else if ("84".equals(payType))
			{
				doPayMethodAliSign(payDoPayData);
			}
			else if ("78".equals(payType))
			{
				doPayMethodBaiduSdkS1(payDoPayData, payType);
			}
			else if ("87".equals(payType))
			{
				doPayMethodBaiduSdkS1(payDoPayData, payType);
			}
			else if ("88".equals(payType))
			{
				doPayMethodQYWallet(payDoPayData);
			}
			else if ("95".equals(payType))
			{
				doPayMethodBank(payDoPayData);
			}
			else if ("32".equals(payType))
			{
				doPayMethodQidou(payDoPayData);
			}
			else if ("72".equals(payType) || "94".equals(payType) || "73".equals(payType)
					||"93".equals(payType))
			{
				doPayMethodTWH5(payDoPayData);
			}
			else if ("310".equals(payType) || "312".equals(payType) || "302".equals(payType))
			{
				doPayMethodTWH5(payDoPayData);
			}



		}
		catch (Exception e)
		{
			sendCallBackMessage(10008, null);
			e.printStackTrace();
		}
	}

	/**
	 * Parses content as JSON. If it has a non-empty "cards" array and the Activity is alive, it
	 * opens the pay-by-card page with request code 1000; otherwise it opens the bank-card pages
	 * with 1001. A parse failure is caught here and sends no callback.
	 */
	private void doPayMethodBank(Object ob)
	{
		try
		{
			Activity mActivity = getmActivity();
			String orderIfno = ((PayDoPayData) ob).content;

			JSONObject contentJsonObject = new JSONObject(orderIfno);

			JSONArray cardJsonArr = WJsonUtils.readArr(contentJsonObject, "cards");
			if(cardJsonArr!=null && cardJsonArr.length()>0 && mActivity!=null)
			{
				WBankCardJumpUtil.toPayByBankCardPage(mActivity, 1000, orderIfno, null, new IPayResultListener()
				{
					@Override
					public void onResult(int code, String desc)
					{
						// Result code 0 confirms with empty content; any other code passes desc on
						// as the confirm content.
						if(code==0)
							doQYPluginPayConfirmDelay("");
						else
							doQYPluginPayConfirmDelay(desc);

						// Sent at once, before the confirm that doQYPluginPayConfirmDelay
						// schedules 5 s later. The static listener is then released so the next
						// payment can register its own.
						sendCallBackMessage(10020, null);
						WBankCardJumpUtil.unsetStaticListener();
					}
				});
			}else
			{
				WBankCardJumpUtil.toBankCardControllerPages(mActivity, 1001, orderIfno, new IPayResultListener()
				{
					@Override
					public void onResult(int code, String desc)
					{
						if(code==0)
							doQYPluginPayConfirmDelay("");
						else
							doQYPluginPayConfirmDelay(desc);

						sendCallBackMessage(10020, null);
						WBankCardJumpUtil.unsetStaticListener();
					}
				});
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same result handling as the bank-card route but sends no 10020. If the Activity is gone,
	 * only a toast appears and no callback message is sent.
	 */
	private void doPayMethodQYWallet(Object ob)
	{
		Activity mActivity = getmActivity();

		if(mActivity!=null)
		{
			String orderIfno = ((PayDoPayData) ob).content;
			WBalanceJumpUtil.toBalanceControllerPages(mActivity, 1003, orderIfno, new IPayResultListener()
			{
				@Override
				public void onResult(int code, String desc)
				{
					if(code==0)
						doQYPluginPayConfirmDelay("");
					else
						doQYPluginPayConfirmDelay(desc);

					WBankCardJumpUtil.unsetStaticListener();
				}
			});
		}
		else {
			PayToast.showPayToast(mContext, "activity is destory");
		}
	}

	/**
	 * 五秒钟后再去支付确认
	 *
     */
	private void doQYPluginPayConfirmDelay(String content)
	{
		sendDelayConfirm(QYWALLET_CONFIRM_DELAY_TIME,3,content);
	}

	/**
	 * Reads the stored data when the delayed runnable fires, so a doPayAction in the 5 s gap
	 * changes which order is confirmed. stype appends the payType, e.g. "88" gives
	 * "qypluginpaysecure88". The order code fills both orderCode and out_trade_no.
	 */
	private void doQYPluginPayConfirm(String content)
	{
		DebugLog.i(TAG,"doQYPluginPayConfirm return str:",content);
		PayResultParams mPayResultParams = new PayResultParams();
		mPayResultParams.P00001 = UserInfoTools.getUserToken();
		mPayResultParams.content = content;
		mPayResultParams.payType = getCurPayDataPayType();
		mPayResultParams.stype = "qypluginpaysecure" + getCurPayDataPayType();
		mPayResultParams.serviceCode = getCurPayDataServiceCode();
		if (curPayDoPayData != null)
		{
			mPayResultParams.orderId = curPayDoPayData.orderId;
		}
		mPayResultParams.orderCode = getCurPayDataOrderCodeStr();
		mPayResultParams.out_trade_no = getCurPayDataOrderCodeStr();
		doPayConfirm(mPayResultParams);
	}

	/**
	 * PayTask.pay blocks until the user finishes, so it runs as a JobManagerUtils job. The result
	 * string comes back to alipayHandler as 10009. Empty content or a collected Activity sends
	 * 10001 instead.
	 */
	private void doPayMethodAli(Object ob)
	{
		final Activity mActivity = getmActivity();
		final String orderIfno = ((PayDoPayData) ob).content;
		if (!BaseCoreUtil.isEmpty(orderIfno) && mActivity != null)
		{
			JobManagerUtils.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					PayTask apliphaySDK = new PayTask(mActivity);
					String callBackResult = apliphaySDK.pay(orderIfno, true);
					alipayHandler.sendMessage(alipayHandler.obtainMessage(10009, callBackResult));
				}
			});
		}
		else
		{
			sendCallBackMessage(10001, ob);
		}
	}

	/**
	 * content is used as a URI and opened with ACTION_VIEW. Nothing is confirmed here;
	 * doAliSignPayConfirm schedules that. If Alipay is not installed, 10016 is sent.
	 */
	private void doPayMethodAliSign(Object ob)
	{
		String orderIfno = ((PayDoPayData) ob).content;
		if (!BaseCoreUtil.isEmpty(orderIfno))
		{
			if (PayAppTools.getAlipayInstalledFlag(mContext))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(orderIfno));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
			else
			{
				sendCallBackMessage(10016, ob);
			}
		}
		else
		{
			sendCallBackMessage(10001, ob);
		}

	}

	/**
	 * Shared by payTypes 72, 94, 73, 93, 310, 312 and 302; only the data is forwarded as 10015.
	 */
	private void doPayMethodTWH5(Object ob)
	{
		sendCallBackMessage(10015, ob);
	}

	/**
	 * Sends 10013 when WeChat is missing and 10001 when checkWXpayData fails. extData carries
	 * order_code, which doWxSign later reads back as out_trade_no. No confirmation is scheduled
	 * here.
	 */
	private void doPayMethodWeiXin(Object ob)
	{
		PayReq req = new PayReq();
		PayDoPayData PayDoPayData = (PayDoPayData) ob;
		if (!PayAppTools.getWeixinInstalledFlag(mContext))
		{
			sendCallBackMessage(10013, ob);
		}
		else
		{
			if (checkWXpayData(PayDoPayData))
			{
				req.appId = WXAppId.get_WEIXIN_APP_ID(mContext);
				req.partnerId = PayDoPayData.partnerId;
				req.prepayId = PayDoPayData.prepayId;

				req.nonceStr = PayDoPayData.nonceNum;
				req.timeStamp = PayDoPayData.timeStamp;
				req.packageValue = PayDoPayData.wpackage;
				req.sign = PayDoPayData.sign;
				req.extData = PayDoPayData.order_code;

				IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, WXAppId.get_WEIXIN_APP_ID(mContext), true);
				msgApi.sendReq(req);
			}
			else
			{
				sendCallBackMessage(10001, ob);
			}
		}

	}

	/**
	 * Resets the retry budget before opening wxsign_url through OpenWebview. An empty URL gives
	 * 10001, and confirmation is left to doWXSignPayConfirm.
	 */
	private void doPayMethodWeiXinSign(Object ob)
	{
		reSetWX_CONFIRM_COUNT();
		PayDoPayData PayDoPayData = (PayDoPayData) ob;
		if (!PayAppTools.getWeixinInstalledFlag(mContext))
		{
			sendCallBackMessage(10013, ob);
		}
		else
		{
			if (!TextUtils.isEmpty(PayDoPayData.wxsign_url))
			{
				IWXAPI api = WXAPIFactory.createWXAPI(mContext, WXAppId.get_WEIXIN_APP_ID(mContext));
				OpenWebview.Req req = new OpenWebview.Req();
				req.url = PayDoPayData.wxsign_url;
				PayToast.showDebugToast(mContext, "req.url : " + req.url);
				api.sendReq(req);
			}
			else
			{
				sendCallBackMessage(10001, ob);
			}
		}

	}

	/**
	 * Confirms at once using orderId. A missing or empty orderId sends nothing.
	 */
	private void doPayMethodTK0(Object ob)
	{
		if (ob != null && ob instanceof PayDoPayData)
		{
			PayDoPayData PayDoPayData = (PayDoPayData) ob;
			if (!BaseCoreUtil.isEmpty(PayDoPayData.orderId))
			{
				PayResultParams mPayResultParams = new PayResultParams();
				mPayResultParams.P00001 = UserInfoTools.getUserToken();
				mPayResultParams.orderId = PayDoPayData.orderId;
				mPayResultParams.payType = PayDoPayData.payType;
				mPayResultParams.stype = "tk0";
				mPayResultParams.serviceCode = getCurPayDataServiceCode();

				doPayConfirm(mPayResultParams);
			}
		}
	}

	/**
	 * Confirms at once using orderCode, without the empty check its sibling routes make.
	 */
	private void doPayMethod0(Object ob)
	{
		if (ob != null && ob instanceof PayDoPayData)
		{
			PayDoPayData PayDoPayData = (PayDoPayData) ob;
			PayResultParams mPayResultParams = new PayResultParams();
			mPayResultParams.P00001 = UserInfoTools.getUserToken();
			mPayResultParams.orderCode = PayDoPayData.orderCode;
			mPayResultParams.payType = PayDoPayData.payType;
			mPayResultParams.stype = "vip0";
			mPayResultParams.serviceCode = getCurPayDataServiceCode();
			doPayConfirm(mPayResultParams);
		}
	}

	/**
	 * Hands content, the two credential strings and payDesk to BaiDuAPKHelper. The response is
	 * confirmed only while a stored order code exists, with the auth cookie as P00001 and the
	 * order code reused as orderId. Exceptions are only logged.
	 */
	private void doPayMethodBaiduSdkS2(Object ob, String bd_access_token, String bd_bduss, String payDesk)
	{

		try
		{
			Activity mActivity = getmActivity();
			String orderIfno = ((PayDoPayData) ob).content;
			if (!BaseCoreUtil.isEmpty(orderIfno) && mActivity != null)
			{
				BaiDuAPKHelper.getInstance().doPayMethodAPK(orderIfno, bd_access_token, bd_bduss, payDesk, new BaiDuAPKHelper.ResponseDataInterface()
				{
					@Override
					public void onResponse(String type, String content)
					{
						PayLog.saveLogs("PayController.PaySteps", 2, "BAIDU SDK PAY RESULT", type + " " + content);
						// A reply judged native by isNativeResponse is confirmed with empty
						// content instead of the raw string.
						if (isNativeResponse(type, content))
							content = "";
						if (!BaseCoreUtil.isEmpty(getCurPayDataOrderCodeStr()))
						{
							PayResultParams mPayResultParams = new PayResultParams();
							mPayResultParams.P00001 = UserInfoTools.getUserAuthCookie();
							mPayResultParams.out_trade_no = getCurPayDataOrderCodeStr();
							mPayResultParams.content = content;
							mPayResultParams.payType = getCurPayDataPayType();
							mPayResultParams.stype = "baidusdksecure";
							mPayResultParams.serviceCode = getCurPayDataServiceCode();
							mPayResultParams.orderId = getCurPayDataOrderCodeStr();
							doPayConfirm(mPayResultParams);
						}
					}
				}, mActivity);
			}
		}
		catch (Exception e)
		{
			PayLog.saveLogs("PayController.PaySteps", 2, "BAIDU SDK PAY RESULT", "invoke baidu pay app has exception!!!!!");
			e.printStackTrace();

		}

	}

	/**
	 * True only when both strings are non-empty, equal to each other and contain "QY_".
	 */
	private boolean isNativeResponse(String type, String content)
	{
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(content))
		{
			if (type.equals(content) && type.contains("QY_") && content.contains("QY_"))
				return true;
		}
		return false;
	}

	/**
	 * Empty content gives 10001. Otherwise it asks the passport module for credentials via
	 * PassportExBean.obtain(211). With both bduid and bduss it continues: payType "78" maps to
	 * payDesk "0" and "87" to "1". Missing values send 10017 with -1, and a failure sends 10017
	 * with the failure data.
	 */
	private void doPayMethodBaiduSdkS1(final Object ob, final String payType)
	{

		try
		{
			String orderIfno = ((PayDoPayData) ob).content;
			if (!BaseCoreUtil.isEmpty(orderIfno))
			{
				UserInfoTools.initBaiduSapi();
				final String payTypeTemp = payType;
				ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(211), new Callback<PassportExBean>()
				{

					@Override
					public void onSuccess(PassportExBean data)
					{
						if (!TextUtils.isEmpty(data.bduid) && !TextUtils.isEmpty(data.bduss))
						{
							if ("78".equals(payTypeTemp))
							{
								doPayMethodBaiduSdkS2(ob, data.bduid, data.bduss, "0");
							}
							else if ("87".equals(payTypeTemp))
							{
								doPayMethodBaiduSdkS2(ob, data.bduid, data.bduss, "1");
							}
						}
						else
						{
							sendCallBackMessage(10017, -1);
						}
					}

					@Override
					public void onFail(Object data)
					{
						sendCallBackMessage(10017, data);
					}
				});
			}
			else
			{
				sendCallBackMessage(10001, ob);
			}
		}
		catch (Exception e)
		{
			PayLog.saveLogs("PayController.PaySteps", 2, "BAIDU SDK PAY RESULT", "invoke baidu BaiduPassportBinder has exception!!!!!");
			e.printStackTrace();

		}

	}

	/**
	 * "" when there is no stored order or its orderCode is empty.
	 */
	public String getCurPayDataOrderCodeStr()
	{
		return (getCurPayData() != null && !BaseCoreUtil.isEmpty(getCurPayData().orderCode) ? getCurPayData().orderCode : "");
	}

	/**
	 * Only partnerId, nonceNum and timeStamp are required; prepayId, wpackage and sign are sent
	 * unchecked.
	 */
	private boolean checkWXpayData(PayDoPayData PayDoPayData)
	{
		if (BaseCoreUtil.isEmpty(PayDoPayData.partnerId) || BaseCoreUtil.isEmpty(PayDoPayData.nonceNum) || BaseCoreUtil.isEmpty(PayDoPayData.timeStamp))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * payTypes "48" and "2" are only forwarded as 10010.
	 */
	private void doPayMethodBaidu(Object ob)
	{
		sendCallBackMessage(10010, ob);
	}

	/**
	 * Same shape as doPayMethodExpCode and doPayMethodQidou, differing only in stype. An empty
	 * orderCode sends nothing.
	 */
	private void doPayMethodSM(Object ob)
	{
		if (ob != null && ob instanceof PayDoPayData)
		{
			PayDoPayData PayDoPayData = (PayDoPayData) ob;
			if (!BaseCoreUtil.isEmpty(PayDoPayData.orderCode))
			{
				PayResultParams mPayResultParams = new PayResultParams();
				mPayResultParams.P00001 = UserInfoTools.getUserToken();
				mPayResultParams.orderCode = PayDoPayData.orderCode;
				mPayResultParams.payType = PayDoPayData.payType;
				mPayResultParams.stype = "smsmsecure";
				mPayResultParams.serviceCode = getCurPayDataServiceCode();
				doPayConfirm(mPayResultParams);
			}
		}
	}

	private void doPayMethodExpCode(Object ob)
	{
		if (ob != null && ob instanceof PayDoPayData)
		{
			PayDoPayData PayDoPayData = (PayDoPayData) ob;
			if (!BaseCoreUtil.isEmpty(PayDoPayData.orderCode))
			{
				PayResultParams mPayResultParams = new PayResultParams();
				mPayResultParams.P00001 = UserInfoTools.getUserToken();
				mPayResultParams.orderCode = PayDoPayData.orderCode;
				mPayResultParams.payType = PayDoPayData.payType;
				mPayResultParams.stype = "jhmsecure";
				mPayResultParams.serviceCode = getCurPayDataServiceCode();
				doPayConfirm(mPayResultParams);
			}
		}
	}

	private void doPayMethodQidou(Object ob)
	{
		if (ob != null && ob instanceof PayDoPayData)
		{
			PayDoPayData PayDoPayData = (PayDoPayData) ob;
			if (!BaseCoreUtil.isEmpty(PayDoPayData.orderCode))
			{
				PayResultParams mPayResultParams = new PayResultParams();
				mPayResultParams.P00001 = UserInfoTools.getUserToken();
				mPayResultParams.orderCode = PayDoPayData.orderCode;
				mPayResultParams.payType = PayDoPayData.payType;
				mPayResultParams.stype = "qidou";
				mPayResultParams.serviceCode = getCurPayDataServiceCode();
				doPayConfirm(mPayResultParams);
			}
		}
	}

	/**
	 * obj may be null, request params, response data or the Integer -1, depending on the
	 * what-code.
	 */
	private void sendCallBackMessage(int msgResultCode, Object obj)
	{
		if (cbHandler != null)
		{
			Message msg = cbHandler.obtainMessage(msgResultCode, obj);
			cbHandler.sendMessage(msg);
		}
	}

	private void setCurPayDoPayData(PayDoPayData mPayDoPayData)
	{
		curPayDoPayData = mPayDoPayData;
	}

	public PayDoPayData getCurPayData()
	{
		return curPayDoPayData;
	}

	/**
	 * This getter and the two below return "" rather than null when there is no stored data or the
	 * field is empty.
	 */
	public String getCurPayDataServiceCode()
	{
		return (getCurPayData() != null ? (!BaseCoreUtil.isEmpty(getCurPayData().serviceCode) ? getCurPayData().serviceCode : "") : "");
	}

	public String getCurPayDataOrderId()
	{
		return (getCurPayData() != null ? (!BaseCoreUtil.isEmpty(getCurPayData().orderId) ? getCurPayData().orderId : "") : "");
	}

	public String getCurPayDataPayType()
	{
		return (getCurPayData() != null ? (!BaseCoreUtil.isEmpty(getCurPayData().payType) ? getCurPayData().payType : "") : "");
	}

	public String getCurPayDataPeopleID()
	{
		return (getCurPayData() != null ? (!BaseCoreUtil.isEmpty(getCurPayData().peopleId) ? getCurPayData().peopleId : "") : "");
	}

	private void reSetWX_CONFIRM_COUNT()
	{
		WX_CONFIRM_COUNT = 3;
	}

	/**
	 * Public entry after returning from the WeChat sign flow: one confirm 3 s later, without
	 * resetting the retry count.
	 */
	public void doWXSignPayConfirm()
	{
		sendDelayConfirm(WX_CONFIRM_DELAY_TIME,1, "");
	}

	public void doAliSignPayConfirm()
	{
		sendDelayConfirm(WX_CONFIRM_DELAY_TIME,2, "");
	}


	/**
	 * payMethod 1 runs the WeChat sign confirm, 2 the Alipay sign confirm, 3 the plugin confirm
	 * with content; any other value does nothing. Posted runnables are never removed.
	 */
	private void sendDelayConfirm(int delay, final int payMethod, final String content)
	{
		alipayHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (1 == payMethod)
					doWxSign();
				else if (2 == payMethod)
					doAlipaySign();
				else if (3 == payMethod)
					doQYPluginPayConfirm(content);
			}
		}, delay);
	}

	/**
	 * The token is added only for a logged-in user. Unlike doAlipaySign, no orderCode is set;
	 * out_trade_no comes from order_code.
	 */
	private void doWxSign()
	{
		PayResultParams mPayResultParams = new PayResultParams();
		if (UserInfoTools.getUserIsLogin())
		{
			mPayResultParams.P00001 = UserInfoTools.getUserToken();
		}
		if (getCurPayData() != null)
		{
			mPayResultParams.out_trade_no = getWXorder_code();
		}
		mPayResultParams.payType = getCurPayDataPayType();
		mPayResultParams.stype = "wxsecure";
		mPayResultParams.serviceCode = getCurPayDataServiceCode();
		mPayResultParams.orderId = getCurPayDataOrderId();
		doPayConfirm(mPayResultParams);
	}

	/**
	 * Unlike the other getters, returns order_code as stored, without the empty fallback.
	 */
	public String getWXorder_code()
	{
		return (getCurPayData() != null ? getCurPayData().order_code : "");
	}

	/**
	 * The order code fills both orderCode and out_trade_no, and orderId is set only when stored
	 * data exists.
	 */
	private void doAlipaySign()
	{
		PayResultParams mPayResultParams = new PayResultParams();
		mPayResultParams.P00001 = UserInfoTools.getUserToken();
		mPayResultParams.payType = getCurPayDataPayType();
		mPayResultParams.stype = "alisecure";
		mPayResultParams.serviceCode = getCurPayDataServiceCode();
		if (curPayDoPayData != null)
		{
			mPayResultParams.orderId = curPayDoPayData.orderId;
		}
		mPayResultParams.orderCode = getCurPayDataOrderCodeStr();
		mPayResultParams.out_trade_no = getCurPayDataOrderCodeStr();
		doPayConfirm(mPayResultParams);
	}

	private Activity getmActivity(){
		return activityWeakReference != null ? activityWeakReference.get() : null;
	}



}
