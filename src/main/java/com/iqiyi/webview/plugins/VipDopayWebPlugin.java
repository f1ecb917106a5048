/*
 * Bridges page script to the pay module. doVipPay validates the call, saves it in mLastCall and
 * sends a PayExBean of code 133 carrying the page's vipDopayParams. The outcome returns as an
 * activity result with request code 98600, which handleOnActivityResult routes to
 * handleOnActivityResultForDopay to resolve or reject the saved call. The two install checks ask
 * the same module synchronously and answer "1" or "0".
 */
package com.iqiyi.webview.plugins;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import org.velreren.basecore.utils.StringUtils;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The 98600 here, the fromtype set in doVipPay and the check in handleOnActivityResult must stay
 * equal, or pay results never reach the saved call.
 */
@WebViewPlugin(name = "VipPay", requestCodes = {98600})
public class VipDopayWebPlugin extends Plugin {

    // These key names match the strings used literally below for both the intent extras and the JS
    // result.
    public static final String KEY_DO_PAY_RESULT = "payresult";//支付结果字段
    public static final String KEY_DO_PAY_ORDERCODE = "ordercode";//订单号
    public static final String KEY_DO_PAY_ERRORCODE = "errorcode";//错误码
    private static final String TAG = "VipDopayWebPlugin";
    private PluginCall mLastCall;
    // Last values reported to the page, overwritten on each successful result.
    private String payresult = "";
    private String ordercode = "";
    private String errorcode = "";

    private void handleOnActivityResultForDopay(int resultCode, Intent data) {
        if (mLastCall != null) {
            // On RESULT_OK, payresult starts as "dataNull" and the other two as empty strings, so
            // a null intent still resolves with those placeholders. Otherwise the three extras are
            // copied as they are, possibly null.
            if (Activity.RESULT_OK == resultCode) {
                payresult = "dataNull";
                ordercode = "";
                errorcode = "";
                if (data != null) {
                    payresult = data.getStringExtra("payresult");
                    ordercode = data.getStringExtra("ordercode");
                    errorcode = data.getStringExtra("errorcode");
                }
                JSObject jsObject = new JSObject();
                jsObject.put("payresult", payresult);
                jsObject.put("ordercode", ordercode);
                jsObject.put("errorcode", errorcode);
                mLastCall.resolve(jsObject);
                DebugLog.i(TAG, ", jsObject=", jsObject.toString());
                // Cleared after resolving, so a later result with the same code finds no call.
                mLastCall = null;
            } else {
                // Any result code other than RESULT_OK rejects with the cancel-payment message.
                mLastCall.reject("取消支付");
                DebugLog.e(TAG, ", error=", "取消支付");
            }
        }
    }

    @PluginMethod
    public void doVipPay(PluginCall call) {
        DebugLog.i(TAG, ", start>>>>doVipPay");
        ICommunication communication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(133);
        // Checks run in order: module and bean, then call data, then a non-empty vipDopayParams.
        // The call is saved only after all three pass, so a rejected call is never touched by a
        // later result.
        if (communication == null || bean == null) {
            call.reject("下单失败");
            DebugLog.e(TAG, ", error=", "下单失败");
            return;
        }
        JSObject params = call.getData();
        if (params == null) {
            call.reject("下单参数错误");
            DebugLog.e(TAG, ", data=null, error=", "下单参数错误");
            return;
        }
        String vipDopayParams = params.getString("vipDopayParams");
        if (StringUtils.isEmpty(vipDopayParams)) {
            call.reject("下单参数错误");
            DebugLog.e(TAG, ", error=", "下单参数错误");
            return;
        }
        mLastCall = call;
        bean.context = getContext();
        // fromtype must match the 98600 checked in handleOnActivityResult.
        bean.fromtype = 98600;
        bean.vipDopayParams = vipDopayParams;
        communication.sendDataToModule(bean);
        DebugLog.i(TAG, ", vipDopayParams=", vipDopayParams);
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        if (requestCode == 98600) {
            handleOnActivityResultForDopay(resultCode, data);
        }
    }

    @PluginMethod
    public void isAliInstalled(PluginCall call) {
        DebugLog.i(TAG, ", start>>>>isAliInstalled");
        ICommunication communication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(132);
        JSObject jsObject = new JSObject();
        if (communication != null && bean != null) {
            // The module's answer to request 132 is unboxed to boolean and sent as the string "1"
            // or "0". A missing module or bean also reports "0".
            boolean isInstalled = (Boolean) communication.getDataFromModule(bean);
            jsObject.put("install", isInstalled ? "1" : "0");
            DebugLog.i(TAG, ", isInstalled=", isInstalled);
        } else {
            jsObject.put("install", "0");
            DebugLog.i(TAG, ", isInstalled=", 0);
        }
        call.resolve(jsObject);
    }

    @PluginMethod
    public void isWxInstalled(PluginCall call) {
        DebugLog.i(TAG, ", start>>>>isWxInstalled");
        ICommunication communication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(126);
        JSObject jsObject = new JSObject();
        if (communication != null && bean != null) {
            // Same pattern with request 126: the boolean answer becomes "1" or "0", and a missing
            // module or bean reports "0".
            boolean isInstalled = (Boolean) communication.getDataFromModule(bean);
            jsObject.put("install", isInstalled ? "1" : "0");
            DebugLog.i(TAG, ", isInstalled=", isInstalled);
        } else {
            jsObject.put("install", "0");
            DebugLog.i(TAG, ", isInstalled=", 0);
        }
        call.resolve(jsObject);
    }
}
