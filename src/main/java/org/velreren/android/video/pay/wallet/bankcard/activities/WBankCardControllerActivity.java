/*
 * Routes a bank card request to a screen by reading an integer "actionId" extra and a JSON string
 * "data" extra. onCreate and onNewIntent both reload actionId and call switchPages, which picks
 * the bind flow for 1001 and the unbind flow for 1002, and shows a parameter error toast for
 * anything else. Each flow parses the data JSON, copies selected fields into a Bundle, and
 * attaches it as the arguments of a new state fragment paired with its presenter. It then hands
 * that fragment to replaceContainerFragmemt. When the activity is destroyed it clears the static
 * result listener in WBankCardJumpUtil.
 */
package org.velreren.android.video.pay.wallet.bankcard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WUnbindBankCardPresenter;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WVerifyBankCardNumPresenter;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WVerifyPwdPresenter;
import org.velreren.android.video.pay.wallet.bankcard.states.WUnbindBankCardState;
import org.velreren.android.video.pay.wallet.bankcard.states.WVerifyBankCardNumState;
import org.velreren.android.video.pay.wallet.bankcard.states.WVerifyPwdState;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.android.video.pay.wallet.base.WBaseActivity;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;

/**
 *
 * 银行卡相关业务页面转场管理类
 * 只接收业务标识id，根据id跳转到对应页面
 *
 */

public class WBankCardControllerActivity extends WBaseActivity {

    /**
     * Holds the most recently read actionId; it is -1 when the extra is absent, which falls
     * through to the error toast in switchPages.
     */
    private int actionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionId = this.getIntent().getIntExtra("actionId",-1);

        switchPages();
    }

    /**
     * 所有银行卡页面的转场点
     */
    private void switchPages(){
        switch (actionId)
        {
            case 1001:
                toBindBankCardPage();
                break;
            case 1002:
                toUnbindBankCardPage();
                break;
            default:
                PayToast.showPayToast(this,this.getString(R.string.p_w_req_param_error));
                break;
        }
    }

    /**
     * 跳转到绑定银行卡页面
     */
    private void toBindBankCardPage(){
        try {
            // A data extra that is not valid JSON throws here; the catch only logs it, so no page
            // is shown and nothing in this method closes the activity.
            JSONObject dataJson = new JSONObject(this.getIntent().getStringExtra("data"));
            String isSetPwd = WJsonUtils.readString(dataJson,"is_wallet_pwd_set");
            String orderKey = WJsonUtils.readString(dataJson,"order_code");
            String fromPage = WJsonUtils.readString(dataJson,"fromPage");

            Bundle bundle = new Bundle();
            bundle.putString("order_code",orderKey);
            bundle.putString("fromPage",fromPage);
            // contract becomes "0" when fromPage is empty or equals "from_bank_card_pay", and "1"
            // for any other value; for example, fromPage "wallet" gives "1".
            if (TextUtils.isEmpty(fromPage) )
            {
                bundle.putString("contract","0");
            }
            else if ("from_bank_card_pay".equals(fromPage))
            {
                bundle.putString("contract","0");
            }
            else {
                bundle.putString("contract","1");
            }

            // Only the exact string "1" leads to the password check first; null, "0" or any other
            // value goes straight to card number verification, and both states receive the same
            // Bundle.
            if ("1".equals(isSetPwd)) {
                WVerifyPwdState wVerifyPwdState = new WVerifyPwdState();
                WVerifyPwdPresenter wVerifyPwdPresenter = new WVerifyPwdPresenter(this, wVerifyPwdState);
                wVerifyPwdState.setArguments(bundle);
                replaceContainerFragmemt(wVerifyPwdState,true,false);
            }
            else {
                WVerifyBankCardNumState wVerifyBankCardNumState = new WVerifyBankCardNumState();
                WVerifyBankCardNumPresenter wVerifyBankCardNumPresenter = new WVerifyBankCardNumPresenter(this, wVerifyBankCardNumState);
                wVerifyBankCardNumState.setArguments(bundle);
                replaceContainerFragmemt(wVerifyBankCardNumState,true,false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 跳转到解绑银行卡页面
     */
    private void toUnbindBankCardPage(){
        try {
            JSONObject dataJson = new JSONObject(this.getIntent().getStringExtra("data"));

            String bankCode = WJsonUtils.readString(dataJson,"bank_code");
            String bankName = WJsonUtils.readString(dataJson,"bank_name");
            String cardId = WJsonUtils.readString(dataJson,"card_id");
            String cardType = WJsonUtils.readString(dataJson,"card_type");
            String bankIcon = WJsonUtils.readString(dataJson,"bank_icon");
            String payType = WJsonUtils.readString(dataJson,"pay_type");
            String cardNumLast = WJsonUtils.readString(dataJson,"card_num_last");
            String isSetPwd = WJsonUtils.readString(dataJson,"is_wallet_pwd_set");

            WUnbindBankCardState wUnbindBankCardState = new WUnbindBankCardState();
            WUnbindBankCardPresenter wUnbindBankCardPresenter = new WUnbindBankCardPresenter(this, wUnbindBankCardState);

            Bundle bundle = new Bundle();
            bundle.putString("bank_code", bankCode);
            bundle.putString("bank_name", bankName);
            bundle.putString("card_id", cardId);
            bundle.putString("card_type", cardType);
            bundle.putString("bank_icon", bankIcon);
            bundle.putString("pay_type", payType);
            bundle.putString("card_num_last", cardNumLast);
            // The JSON key is_wallet_pwd_set is passed on under the different key isSetPwd.
            bundle.putString("isSetPwd", isSetPwd);

            wUnbindBankCardState.setArguments(bundle);
            replaceContainerFragmemt(wUnbindBankCardState,true,false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is required because the page methods read data through getIntent; without it a
        // reused activity would parse the extras of the first Intent again.
        this.setIntent(intent);
        actionId = this.getIntent().getIntExtra("actionId",-1);
        switchPages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static listener so one stored for this flow is not kept after the screen is
        // gone.
        WBankCardJumpUtil.unsetStaticListener();
    }
}
