/*
 * Launches one bank-card flow chosen by the actionId extra: verifying a card number or unbinding a
 * card. Each flow parses the JSON string in the data extra and copies selected fields into a
 * Bundle. It then builds a state fragment, constructs the matching controller with the activity
 * and that state, and shows the fragment with showFragment. onCreate and onNewIntent both go
 * through dispatchAction, so a new intent starts a flow from its own extras. On destroy, the
 * shared bank-card and resource holders are released.
 */
package com.iqiyi.pay.wallet.bankcard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.utils.JsonUtils;
import com.iqiyi.pay.wallet.utils.resource.ResourceReleaser;
import com.iqiyi.pay.wallet.bankcard.manager.BankCardManager;
import com.iqiyi.pay.wallet.bankcard.controllers.UnbindBankCardController;
import com.iqiyi.pay.wallet.bankcard.controllers.VerifyBankCardNumController;
import org.velreren.android.video.pay.wallet.bankcard.states.WUnbindBankCardState;
import org.velreren.android.video.pay.wallet.bankcard.states.WVerifyBankCardNumState;
import com.iqiyi.pay.wallet.base.WBaseActivity;

import org.json.JSONObject;

public class WBankCardControllerActivity extends WBaseActivity {

    /**
     * The last dispatched action, or -1 when the intent has no actionId; dispatchAction treats -1
     * as a parameter error.
     */
    private int actionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        actionId = intent.getIntExtra("actionId", -1);
        dispatchAction();
    }

    /**
     * Any other id, including the -1 default, only shows a parameter-error toast. The activity is
     * not finished here.
     */
    private void dispatchAction() {
        switch (actionId) {
            case 1001: // verify bank card number
                openVerifyBankCardNum();
                break;
            case 1002: // unbind bank card
                openUnbindBankCard();
                break;
            default:
                ToastUtils.showToast(this, getResources().getString(R.string.p_w_req_param_error));
                break;
        }
    }

    private void openVerifyBankCardNum() {
        try {
            Intent intent = getIntent();
            // If data is absent or is not a JSON object, the constructor throws. The catch only
            // logs the exception, and no fragment is shown.
            String ordreData = intent.getStringExtra("data");
            JSONObject json = new JSONObject(ordreData);
            String orderCode = JsonUtils.readString(json, "order_code");
            String fromPage = JsonUtils.readString(json, "fromPage");
            Bundle bundle = new Bundle();
            bundle.putString("order_code", orderCode);
            bundle.putString("fromPage", fromPage);
            // contract is "1" only when fromPage is non-empty and is not from_bank_card_pay. For
            // example, fromPage null or from_bank_card_pay gives "0", while fromPage "x" gives
            // "1".
            if (!TextUtils.isEmpty(fromPage) && !"from_bank_card_pay".equals(fromPage)) {
                bundle.putString("contract", "1");
            } else {
                bundle.putString("contract", "0");
            }
            WVerifyBankCardNumState bankCardNumState = new WVerifyBankCardNumState();
            // The controller is built against the state before the state is shown, and no
            // reference to it is kept here.
            new VerifyBankCardNumController(this, bankCardNumState);
            bankCardNumState.setArguments(bundle);
            showFragment(bankCardNumState, true, false);
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    private void openUnbindBankCard() {
        try {
            Intent intent = getIntent();
            String cardData = intent.getStringExtra("data");
            JSONObject json = new JSONObject(cardData);
            String bankCode = JsonUtils.readString(json, "bank_code");
            String bankName = JsonUtils.readString(json, "bank_name");
            String cardId = JsonUtils.readString(json, "card_id");
            String cardType = JsonUtils.readString(json, "card_type");
            String bankIcon = JsonUtils.readString(json, "bank_icon");
            String payType = JsonUtils.readString(json, "pay_type");
            String cardNumLast = JsonUtils.readString(json, "card_num_last");
            // The JSON key is_wallet_pwd_set goes into the bundle under isSetPwd; every other key
            // keeps its name.
            String isSetPwd = JsonUtils.readString(json, "is_wallet_pwd_set");
            WUnbindBankCardState unbindCardState = new WUnbindBankCardState();
            new UnbindBankCardController(this, unbindCardState);
            Bundle bundle = new Bundle();
            bundle.putString("bank_code", bankCode);
            bundle.putString("bank_name", bankName);
            bundle.putString("card_id", cardId);
            bundle.putString("card_type", cardType);
            bundle.putString("bank_icon", bankIcon);
            bundle.putString("pay_type", payType);
            bundle.putString("card_num_last", cardNumLast);
            bundle.putString("isSetPwd", isSetPwd);
            unbindCardState.setArguments(bundle);
            showFragment(unbindCardState, true, false);
        } catch (Exception e) {
            DbLog.e(e);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent has to come first, because dispatchAction and the open methods read their
        // extras through getIntent(), which would otherwise still return the launching intent.
        setIntent(intent);
        actionId = getIntent().getIntExtra("actionId", -1);
        dispatchAction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both releases run on every destroy, whichever action was dispatched.
        BankCardManager.release();
        ResourceReleaser.releaseResource();
    }
}
