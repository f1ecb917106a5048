/*
 * Transparent activity that turns an incoming URI into one Google Play purchase through PayCenter
 * and closes when the purchase ends. The URI comes from the launching intent in onCreate or from
 * onNewIntent; both route through switchPages to toGooglePlay. toGooglePlay needs the
 * vippayautorenew and googleappid query values, builds DoPayParams from the query and starts the
 * payment. Results from other activities are forwarded to IabService in onActivityResult, and the
 * PayCenter created lazily for the first payment is cleared in onDestroy.
 */
package com.iqiyi.pay.google;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPay;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.IabExtraView;
import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.iab.IabService;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

import org.velreren.android.video.pay.R;

public class GooglePayActivity extends PayBaseActivity implements IPayView {

    /**
     * Extra view handed to PayCenter along with this activity; it is created together with the
     * PayCenter in initPayCenter.
     */
    private IabExtraView mIabExtraView;

    private PayCenter mPayCenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_trans_maincontainer);
        BaseCoreUtil.hideSoftkeyboard(this);
        Intent intent = getIntent();
        // With no intent or no data URI there is nothing to pay, so the activity finishes at once.
        if (null == intent) {
            finish();
            return;
        } else {
            Uri uri = BaseCoreUtil.getData(intent);
            if (uri == null) {
                PayToast.showDebugToast(this, "URI not found in intent.getData()");

                finish();
                return;
            }
            switchPages(uri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the base-class loading dialog references so the activity no longer holds them
        // after destruction.
        defaultLoadingDialog = null;
        customLoadingDialog = null;

        if (mPayCenter != null) {
            mPayCenter.clear();
            mPayCenter = null;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = BaseCoreUtil.getData(intent);
        // 根据协议路由页面
        switchPages(uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to IabService without filtering by requestCode.
        IabService.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    public void switchPages(Uri uri) {
        if (uri == null) {
            return;
        }
        toGooglePlay(uri);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back ends the activity through close and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    private void toGooglePlay(Uri uri) {
        final String vippayautorenew = uri
                .getQueryParameter("vippayautorenew");
        String googleappId = uri.getQueryParameter("googleappid");
        // Without both values the method returns with no payment and no toast, leaving the
        // activity open.
        if (BaseCoreUtil.isEmpty(vippayautorenew) || BaseCoreUtil.isEmpty(googleappId))
            return;
        if (mPayCenter == null) {
            initPayCenter();
        }
        String payType = null;
        // Only vippayautorenew "3" selects pay type "327"; any other non-empty value, such as "1",
        // selects "326".
        if ("3".equals(vippayautorenew)) {
            payType = "327";
        } else {
            payType = "326";
        }
        // Registers this activity's PayCenter as the current one before paying; a PayCenter kept
        // from an earlier URI is reused.
        PayCenter.setCurPayCenter(mPayCenter);
        mPayCenter.doPay(payType, getPayParams(payType, uri), new IPay.IPayCallback() {

            @Override
            public void onSuccess(Object arg1, Object arg2) {
                finish();
            }

            @Override
            public void onActionError(Object arg1, PayErrorInfo errorInfo) {
                PayToast.showCustomToast(QYPayManager.getInstance().mContext, getString(R.string.pay_failed));
                finish();
            }
        });
    }

    private void initPayCenter() {
        mIabExtraView = new IabExtraView(this);
        mPayCenter = PayCenter.newInstance(1,
                this, this, mIabExtraView);
    }

    private DoPayParams getPayParams(String payType, Uri uri) {
        DoPayParams params = new DoPayParams();
        params.payType = payType;
        final String amount = uri.getQueryParameter("amount");
        if (!BaseCoreUtil.isEmpty(amount)) {
            // amount stays at the DoPayParams default when the query lacks it; otherwise it is
            // parsed with -1 as the fallback argument.
            params.amount = ParseUtil.parseInt(amount, -1);
        }
        params.aid = uri.getQueryParameter("aid");
        params.fc = uri.getQueryParameter("fc");
        params.fr = uri.getQueryParameter("fr");
        params.fv = uri.getQueryParameter("fv");
        // appId repeats the googleappid value already checked non-empty in toGooglePlay; the other
        // query fields may be null.
        params.appId = uri.getQueryParameter("googleappid");
        params.cashierType = "twvip";
        return params;
    }

    @Override
    public void showLoading(int loadingType) {
        showLoadingMessage(getString(R.string.pay_verifying));
    }

    @Override
    public void close() {
        finish();
    }

}
