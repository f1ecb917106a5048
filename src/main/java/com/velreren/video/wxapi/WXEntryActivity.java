package com.velreren.video.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.psdk.base.PassportSdkFacade;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;

/**
 * The screen WeChat comes back to after the sign-in request that PassportHelper.authFromWechat
 * sends. An authorized request hands its code to the pages that wait for it (the local broadcast
 * "IPassportAction.BroadCast.GET_WX_CODE", extra "code"); a refused or cancelled one sends the
 * broadcast without a code, so that they end their wait. The screen then closes.
 */
public class WXEntryActivity extends AccountBaseActivity implements IWXAPIEventHandler {
    public static final String ACTION_GET_WX_CODE = "IPassportAction.BroadCast.GET_WX_CODE";

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, PassportSdkFacade.getConfig().getSession().getWeixinAppId(), true);
        handleWxIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleWxIntent(intent);
    }

    private void handleWxIntent(Intent intent) {
        // An Intent that is not WeChat's answer has nothing for this screen.
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            Intent codeIntent = new Intent(ACTION_GET_WX_CODE);
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                codeIntent.putExtra("code", ((SendAuth.Resp) resp).code);
            }
            LocalBroadcastManager.getInstance(PassportSdkFacade.getAppContext()).sendBroadcast(codeIntent);
        }
        finish();
    }
}
