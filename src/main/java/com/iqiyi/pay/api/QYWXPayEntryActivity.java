/*
 * Receives payment results from the WeChat open SDK in an invisible activity and hands them to
 * PayCenter. onCreate and onNewIntent pass the incoming intent to IWXAPI.handleIntent, which calls
 * back onResp. onResp casts the response to PayResp, and onPayFinish logs it, stores it with
 * PayCenter.setReInvokeData and closes the activity.
 */
package com.iqiyi.pay.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class QYWXPayEntryActivity  extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "QYWXPayEntryActivity";

    private IWXAPI payApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = this.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Assigning flags replaces any window flags already set with keep-screen-on alone. Alpha 0
        // makes the window fully transparent.
        windowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        windowParams.alpha = 0f;
        window.setAttributes(windowParams);

        payApi = WXAPIFactory.createWXAPI(this, PayBaseInfoUtils.getWeiXinAppId());
        try {
            payApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            DbLog.e(e);
            // If the first intent can't be handled, no callback will come, so the activity closes
            // itself; a failure in onNewIntent below only logs and leaves it open.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // started the activity.
        setIntent(intent);
        try {
            payApi.handleIntent(intent, this);
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    //微信
    @Override
    public void onResp(BaseResp resp) {
        PayResp payResp = (PayResp) resp;
        onPayFinish(payResp);
    }

    /**
     * 微信支付回调
     */
    public void onPayFinish(PayResp response) {
        if (response != null) {
            try {
                DbLog.i(TAG,
                        "PayResp :   resp.errCode:" + response.errCode + " resp.errStr:" + response.errStr + " resp.extData:" + response.extData + " resp.openId:" + response.openId + " resp.prepayId:" + response.prepayId + " resp.returnKey:" + response.returnKey + " resp.transaction:" + response.transaction + " resp.getType():" + response.getType() + " resp.checkArgs():" + response.checkArgs() + " resp.hashCode():" + response.hashCode());
            } catch (Exception e) {
                DbLog.e(e);
            }
            PayCenter.setReInvokeData(response);
            finish();
        } else {
            // With a null response the activity is not finished and nothing reaches PayCenter;
            // only this log line is written.
            DbLog.i(TAG, "onPayFinish, errCode = ", "--------------null ------------------");
        }
    }
}
