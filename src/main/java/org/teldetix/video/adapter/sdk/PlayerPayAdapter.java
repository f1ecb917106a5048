/*
 * Turns the player's purchase requests into PayExBean or FinanceExBean messages for the pay and
 * finance modules, and opens a sports shop page through ActivityRouter. Each purchase method puts
 * the order code in pid, the content-buy value in serviceCode, the album id and the fr and fc
 * tracking values into the bean, then sends it. Gold, tennis, demand and fun VIP purchases forward
 * to the host-process module when not running in the host. Live pay, registration and finance use
 * sendDataToModule in any process. Optional extras arrive as positional varargs.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.pay.finance.bean.FinanceExBean;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerPayAdapter;
import org.velreren.basecore.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.router.ActivityRouter;

public class PlayerPayAdapter implements IPlayerPayAdapter {
	@Override
	public void toGoldVip(String orderCode, String contentBuy, String albumId, String mFAllStr, String mFcAllStr, Object... args) {
		ICommunication	module = ModuleManager.getInstance().getPayModule();
		PayExBean exbean = PayExBean.obtain(100);
		exbean.pid = orderCode;
		exbean.serviceCode = contentBuy;
		exbean.albumId = albumId;
		exbean.fromtype = 50000;
		exbean.fr = mFAllStr;// 购买埋点 fr 参数
		exbean.fc = mFcAllStr;// 购买埋点 fc 参数

		// Extras are read by position: args[0] as test, args[1] as amount, args[2] as
		// vipPayAutoRenew and args[3] as fv. Each one is copied only when its isEmptyArray check
		// passes, the element is a String and the String is non-empty, and the later ones are read
		// only when args[0] is a String. Example: args = {"1", 300} sets test to "1" but leaves
		// amount unset, because 300 is an Integer.
		if (!StringUtils.isEmptyArray(args, 1) && args[0] instanceof String) {
			String test = args[0].toString();
			if (!TextUtils.isEmpty(test)) {
				exbean.test = test;
			}
			
			if (!StringUtils.isEmptyArray(args, 2) && args[1] instanceof String) {
				String price = args[1].toString();
				if (!TextUtils.isEmpty(price)) {
					exbean.amount = price;
				}
			}
			
			if (!StringUtils.isEmptyArray(args, 3) && args[2] instanceof String) {
				String vipPayRenew = args[2].toString();
				if (!TextUtils.isEmpty(vipPayRenew)) {
					exbean.vipPayAutoRenew = vipPayRenew;
				}
			}

            if (!StringUtils.isEmptyArray(args, 4) && args[3] instanceof String) {
                String fv = args[3].toString();
                if (!TextUtils.isEmpty(fv)) {
                    exbean.fv = fv;
                }
            }
		}
		
		// The host process sends straight to the module; any other process forwards the bean
		// through the host-process call.
		if (ModuleManager.getInstance().isHostProcess()) {
			module.sendDataToModule(exbean);
		} else {
			module.sendDataToHostProcessModule(exbean);
		}
	}
	
	@Override
	public void toTennisVip(String orderCode, String contentBuy, String albumId, String mFAllStr, String mFcAllStr, Object... args) {
		ICommunication	module = ModuleManager.getInstance().getPayModule();
		PayExBean exbean = PayExBean.obtain(107);
		exbean.pid = orderCode;
		exbean.serviceCode =contentBuy;
		exbean.albumId = albumId;
		exbean.fromtype = 50000;
		exbean.fr = mFAllStr;// 购买埋点 fr 参数
		exbean.fc = mFcAllStr;// 购买埋点 fc 参数
		
		// Only args[0] is read here, as test, and other varargs are ignored; toDemandPay below
		// does the same.
		if (!StringUtils.isEmptyArray(args, 1) && args[0] instanceof String) {
			String test = args[0].toString();
			if (!TextUtils.isEmpty(test)) {
				exbean.test = test;
			}
		}
		
		if (ModuleManager.getInstance().isHostProcess()) {
			module.sendDataToModule(exbean);
		} else {
			module.sendDataToHostProcessModule(exbean);
		}
	}
	
	@Override
	public void toDemandPay(String orderCode, String contentBuy, String albumId, String mFAllStr, String mFcAllStr, Object... args) {
		ICommunication	module = ModuleManager.getInstance().getPayModule();
		PayExBean exbean = PayExBean.obtain(103);
		exbean.pid = orderCode;
		exbean.serviceCode =contentBuy;
		exbean.albumId = albumId;
		exbean.isFromMyTab = false;
		exbean.fr = mFAllStr;// 购买埋点 fr 参数
		exbean.fc = mFcAllStr;// 购买埋点 fc 参数
		
		if (!StringUtils.isEmptyArray(args, 1) && args[0] instanceof String) {
			String test = args[0].toString();
			if (!TextUtils.isEmpty(test)) {
				exbean.test = test;
			}
		}
		
		if (ModuleManager.getInstance().isHostProcess()) {
			module.sendDataToModule(exbean);
		} else {
			module.sendDataToHostProcessModule(exbean);
		}
	}
	
	@Override
	public void toLivePay(String orderCode, String contentBuy, String albumId, String mFAllStr, String mFcAllStr) {
		ICommunication	module = ModuleManager.getInstance().getPayModule();
		PayExBean exbean = PayExBean.obtain(104);
		exbean.pid = orderCode;
		exbean.serviceCode =contentBuy;
		exbean.albumId = albumId;
		exbean.fr = mFAllStr;// 购买埋点 fr 参数
		exbean.fc = mFcAllStr;// 购买埋点 fc 参数
		exbean.isFromMyTab = false;
		// Sent with sendDataToModule even outside the host process, unlike the VIP purchases
		// above.
		module.sendDataToModule(exbean);
	}
	
	@Override
	public void toFunVip(String orderCode, String contentBuy, String albumId, String mFAllStr, String mFcAllStr) {
		ICommunication	module = ModuleManager.getInstance().getPayModule();
		PayExBean exbean = PayExBean.obtain(115);
		exbean.pid = orderCode;
		exbean.serviceCode = contentBuy;
		exbean.albumId = albumId;
		exbean.fromtype = 50000;
		exbean.fr = mFAllStr;// 购买埋点 fr 参数
		exbean.fc = mFcAllStr;// 购买埋点 fc 参数
		
		if (ModuleManager.getInstance().isHostProcess()) {
			module.sendDataToModule(exbean);
		} else {
			module.sendDataToHostProcessModule(exbean);
		}
	}
	
	@Override
	public void toSportsVip(Context mContext, int vipStateInt) {
		String initParams;
		// vipStateInt 0 or 1 selects the first fixed initParams string; any other value, negatives
		// included, selects the second.
		switch (vipStateInt) {
			case 0:
			case 1:
				initParams = "%7BisLive%3A0%2CisShowMemOnly%3A1%2CqyId%3A238729374%7D";
				break;
			default:
				initParams = "%7BisLive%3A0%2CisShowMemOnly%3A0%2CqyId%3A238729374%7D";
				break;
		}
		
		try {
			// Builds the router request as nested JSON. The outer object holds biz_id "100",
			// plugin "qiyibase" and an inner biz_params object carrying sub id "106", the bizId
			// and componentName query, and initParams. The whole object is serialized to a string
			// for ActivityRouter.
			JSONObject mBiz_params = new JSONObject();
			mBiz_params.put("biz_id", "100");
			mBiz_params.put("plugin", "qiyibase");
			
			JSONObject mBiz_params2 = new JSONObject();
			mBiz_params2.put("biz_sub_id", "106");
			mBiz_params2.put("biz_params",
					"bizId=" + "xinying" + "&" + "componentName=" + "TYSingleMatchShopPage");
			mBiz_params2.put("biz_dynamic_params",
					"initParams=" + initParams);
			mBiz_params2.put("biz_extend_params", "");
			mBiz_params2.put("biz_statistics", "");
			mBiz_params.put("biz_params", mBiz_params2);
			
			ActivityRouter.getInstance().start(mContext, mBiz_params.toString());
		} catch (JSONException e) {
			// On a JSON error the exception is only logged and the page is not opened.
			DebugLog.d("PlayerPayUtils toSportsVip", e);
		}
	}

	@Override
	public void toRegistered(Context mContext, String url) {
		ICommunication	module = ModuleManager.getInstance().getPayModule();
		PayExBean exbean = PayExBean.obtain(113);
		exbean.url = url;
		exbean.context = mContext;
		module.sendDataToModule(exbean);
	}
	
	@Override
	public void toFinance(Context mContext, String url) {
		// Uses the finance module and a FinanceExBean instead of the pay module, and sends only
		// the url and context.
		ICommunication	module = ModuleManager.getInstance().getFinanceModule();
		FinanceExBean exbean = FinanceExBean.obtain(1000);
		exbean.url = url;
		exbean.context = mContext;
		module.sendDataToModule(exbean);
	}
}
