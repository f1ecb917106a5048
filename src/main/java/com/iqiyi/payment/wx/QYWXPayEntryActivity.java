/*
 * Invisible activity that receives the WeChat SDK's pay result, passes it to two payment managers
 * and announces it through a local broadcast before closing. handleIntent dispatches incoming
 * intents to onReq or onResp, and onNewIntent repeats this when the instance is reused.
 */
package com.iqiyi.payment.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.log.Log2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class QYWXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "QYWXPayEntryActivity";
    private IWXAPI payApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.logInfo(TAG, "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Assigning flags replaces all existing window flags with keep-screen-on alone. Alpha 0
        // hides the window while it waits for the result.
        windowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        windowParams.alpha = 0.0f;
        window.setAttributes(windowParams);

        payApi = WXAPIFactory.createWXAPI(this, ApiConfig.getWeixinAppId());

        // A failure closes the activity at once; otherwise it stays open until onResp finishes it.
        try {
            payApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            Log2.logException(e);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent.
        setIntent(intent);
        try {
            payApi.handleIntent(intent, this);
        } catch (Exception e) {
            Log2.logException(e);
        }
        Log2.logInfo(TAG, "onNewIntent");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log2.logInfo(TAG, "onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // errCode goes under "resultcode" only when a response arrived. A null response sends the
        // broadcast without that extra and resets the pay data to an empty string.
        Intent intent = new Intent("BAIDU_MINI_PROGRAM_WX_CALLBACK");
        if (baseResp != null) {
            Log2.logInfo(TAG, "onResp PAY");
            BaseResp payResp = (PayResp) baseResp;
            com.iqiyi.payment.pay.PayManager.attachPayData(payResp);
            // The older cashier's pay center waits for the same answer (its WeChat step).
            com.iqiyi.pay.cashier.pay.PayCenter.setReInvokeData(payResp);
            intent.putExtra("resultcode", baseResp.errCode);
        } else {
            com.iqiyi.payment.pay.PayManager.attachPayData("");
        }
        // The context comes from the basepay PayManager singleton. The activity finishes after
        // every response.
        LocalBroadcastManager.getInstance(com.iqiyi.basepay.api.PayManager.getInstance().context).sendBroadcast(intent);
        finish();
    }
}
