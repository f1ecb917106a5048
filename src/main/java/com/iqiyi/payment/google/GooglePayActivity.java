/*
 * Runs a payment described by the query parameters of the intent's data URI and closes itself when
 * it ends. onCreate and onNewIntent pass the URI to startPayment, which needs the auto-renew and
 * app-id parameters. It creates the PayManager once, picks the pay type and builds a PayInfo from
 * the URI, then finishes on success, cancel or error. Activity results go to
 * ActivityResultDispatcher, and onDestroy clears the manager and listeners.
 */
package com.iqiyi.payment.google;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iqiyi.basepay.api.PayConfiguration;
import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.NumberUtil;
import com.iqiyi.basepay.util.PayStrings;
import com.iqiyi.payment.R;
import com.iqiyi.payment.beans.PayErrorInfo;
import com.iqiyi.payment.dispatch.ActivityResultDispatcher;
import com.iqiyi.payment.model.PayInfo;
import com.iqiyi.payment.pay.PayHelper;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.pay.PayView;

/**
 * 自动续费支付activity
 * <p>
 * 用于自动续费的支付，需要接受外部传入的支付信息进行支付。
 */
public class GooglePayActivity extends PayBaseActivity implements PayView {
    /**
     * Both are created together by initPayManager on the first payment and reused for later
     * intents.
     */
    private PayHelper  payHelper;
    private PayManager  payManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_trans_maincontainer);
        BaseCoreUtil.hideSoftkeyboard(this);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // A launch intent with no data URI ends with a toast and finish, since there is nothing to
        // pay for.
        Uri uri = BaseCoreUtil.getData(intent);

        if (uri == null) {
            PayToast.showToast(this, "URI not found in intent.getData()");

            finish();
            return;
        }
        handleUri(uri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are released here, and the manager is cleared only when initPayManager has
        // run.
        mPayListener = null;
        mPayDataListener = null;
        if (null != payManager) {
            payManager.clear();
            payManager = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, a missing URI here is ignored quietly by handleUri, and the activity
        // stays open.
        Uri uri = BaseCoreUtil.getData(intent);
        handleUri(uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so payment steps started from this activity can receive their results through
        // the dispatcher.
        ActivityResultDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void handleUri(Uri uri){
        if(uri != null) {
            startPayment(uri);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the activity and consumes the event, even while a payment is in
        // progress.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startPayment(Uri uri) {
        //判断是否是自动续费
        String autorenew = uri.getQueryParameter("vippayautorenew");
        String appId = uri.getQueryParameter("googleappid");
        // Without either parameter nothing happens, and the activity stays open.
        if (BaseCoreUtil.isEmpty(autorenew) || BaseCoreUtil.isEmpty(appId)) {
            return;
        }

        if (null == payManager) {
            initPayManager();
        }

        String payType;
        // Example: vippayautorenew=3 gives pay type 327, and any other non-empty value, such as 1,
        // gives 326.
        if ("3".equals(autorenew)) {
            payType= "327";
        }
        else {
            payType = "326";
        }

        // The manager is registered again on every payment, before pay is called on it.
        PayManager.register(payManager);
        payManager.pay(payType, buildPayInfo(payType, uri), new com.iqiyi.payment.pay.PayTask.Callback() {

            @Override
            public void onSuccess(Object p1, Object p2) {
                finish();
            }

            @Override
            public void onCancel(Object p1, Object p2, String s) {
                finish();
            }

            @Override
            public void onError(Object p1, PayErrorInfo error) {
                // The error details are not shown: every error gets the same generic message, and
                // the activity then finishes.
                PayToast.showErrorToast(PayConfiguration.getInstance().mContext, PayStrings.getInstance().getString("p_pay_err"));

                finish();
            }
        });
    }

    private void initPayManager() {
        payHelper = new PayHelper(this);
        payManager = PayManager.create(1,this,this,payHelper);
    }

    private PayInfo buildPayInfo( String payType, Uri uri) {
        PayInfo payInfo = new PayInfo();

        payInfo.payType = payType;
        String amount = uri.getQueryParameter("amount");
        if (!BaseCoreUtil.isEmpty(amount)) {
            // An amount that does not parse becomes -1, and a missing amount leaves the PayInfo
            // default. Example: amount=abc gives -1.
            payInfo.amount = NumberUtil.parseInt(amount, -1);
        }
        payInfo.aid = uri.getQueryParameter("aid");
        payInfo.fc = uri.getQueryParameter("fc");
        payInfo.fr = uri.getQueryParameter("fr");
        payInfo.fv = uri.getQueryParameter("fv");
        payInfo.appId = uri.getQueryParameter("googleappid");
        payInfo.cashierType = "twvip";

        return payInfo;
    }

    @Override
    public void showLoading(int code) {
        showLoadingDialog(PayStrings.getInstance().getString("p_pay_ing1") + "\n" + PayStrings.getInstance().getString("p_pay_ing2"), R.drawable.loading_style_17, 0);
    }

    @Override
    public void close() {
        finish();
    }
}
