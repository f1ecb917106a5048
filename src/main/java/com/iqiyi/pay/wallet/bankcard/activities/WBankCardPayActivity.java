/*
 * Starts a bank-card payment screen. The actionId extra picks the entry. The plus entry shows the
 * pay state with fixed defaults and no card. The data entry reads the order from the data extra
 * and the card either from the extraData extra or from the first element of the cards array. Both
 * entries build a WBankCardPayState, construct a BankCardPayController with it and show it. A back
 * press pops the fragment stack; when the last entry goes, it also refreshes the shared list
 * controller and finishes after a delay. On destroy, the password and bank-card helpers are reset.
 */
package com.iqiyi.pay.wallet.bankcard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.utils.ActivityUtils;
import com.iqiyi.pay.wallet.utils.JsonUtils;
import com.iqiyi.pay.wallet.utils.resource.ResourceReleaser;
import com.iqiyi.pay.wallet.bankcard.manager.BankCardManager;
import com.iqiyi.pay.wallet.bankcard.controllers.BankCardPayController;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;
import com.iqiyi.pay.wallet.bankcard.states.WBankCardPayState;
import com.iqiyi.pay.wallet.base.WBaseActivity;
import com.iqiyi.pay.wallet.pwd.helper.PwdHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class WBankCardPayActivity extends WBaseActivity {

    private int actionId;
    /**
     * The pay state most recently built; each show method replaces it.
     */
    private WBankCardPayState payState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_trans_maincontainer);

        Intent intent = getIntent();
        actionId = intent.getIntExtra("actionId", -1);
        // 1015: pay entered from wallet plus, no card data is passed
        if (actionId == 1015) {
            showPayFromPlus();
        } else {
            showPayFromData();
        }

    }

    @Override
    public void doBackPressed() {
        try {
            // Once resources are released, back presses are ignored entirely.
            if (ResourceReleaser.isReleased()) {
                return;
            }

            // With exactly one entry left, popping empties the stack. The activity then refreshes
            // the shared list controller, if one is set, and schedules its own finish.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                getSupportFragmentManager().popBackStack();

                if (BankCardManager.listController != null) {
                    BankCardManager.listController.updateList(0, null);
                }
                ActivityUtils.finishDelayed(this, 500);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            DbLog.e(e);
            // Any failure while handling back falls through to finishing the activity directly.
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PwdHelper is reset here as well as BankCardManager being released.
        PwdHelper.reset();
        BankCardManager.release();
    }

    private void showPayFromData() {
        try {
            boolean canCardSwitch = false;
            Intent intent = getIntent();
            String ordreData = intent.getStringExtra("data");
            JSONObject dataJson = new JSONObject(ordreData);
            String orderCode = JsonUtils.readString(dataJson, "order_code");
            // The is_wallet_pwd_set value from the data extra goes to the fragment under the
            // isSetPwd key.
            String isSetPwd = JsonUtils.readString(dataJson, "is_wallet_pwd_set");
            String partner = JsonUtils.readString(dataJson, "partner");

            String cardData = getIntent().getStringExtra("extraData");
            WBankCardModel bankCardModel = new WBankCardModel();
            // Card passed explicitly: getString and getBoolean throw on any missing key, and the
            // catch then finishes the activity. Switching cards stays disabled.
            if (!TextUtils.isEmpty(cardData)) {
                JSONObject cardJson = new JSONObject(cardData);
                bankCardModel.card_id = cardJson.getString("card_id");
                bankCardModel.bank_name = cardJson.getString("bank_name");
                bankCardModel.bank_code = cardJson.getString("bank_code");
                bankCardModel.card_num_last = cardJson.getString("card_num_last");
                bankCardModel.card_type = cardJson.getString("card_type");
                bankCardModel.secondCheckIdentity = cardJson.getBoolean("secondCheckIdentity");
                bankCardModel.cardValidityDisplay = cardJson.getBoolean("cardValidityDisplay");
                bankCardModel.cardCvv2Display = cardJson.getBoolean("cardCvv2Display");
            } else {
                // No card passed: the first card of data's cards array is used and switching is
                // allowed. An empty array throws here and the activity is finished.
                JSONArray cards = JsonUtils.readArr(dataJson, "cards");
                bankCardModel.parasCard(cards.getJSONObject(0));
                canCardSwitch = true;
            }
            payState = new WBankCardPayState();
            new BankCardPayController(this, payState);
            Bundle bundle = new Bundle();
            // The card fields always come from bankCardModel, so the fragment gets the same keys
            // whether the card was passed in or taken from cards.
            bundle.putBoolean("canCardSwitch", canCardSwitch);
            bundle.putString("order_code", orderCode);
            bundle.putString("isSetPwd", isSetPwd);
            bundle.putString("partner", partner);
            bundle.putString("card_id", bankCardModel.card_id);
            bundle.putString("bank_name", bankCardModel.bank_name);
            bundle.putString("bank_code", bankCardModel.bank_code);
            bundle.putString("card_num_last", bankCardModel.card_num_last);
            bundle.putString("card_type", bankCardModel.card_type);
            bundle.putBoolean("secondCheckIdentity", bankCardModel.secondCheckIdentity);
            bundle.putBoolean("cardValidityDisplay", bankCardModel.cardValidityDisplay);
            bundle.putBoolean("cardCvv2Display", bankCardModel.cardCvv2Display);
            payState.setArguments(bundle);
            showFragment(payState, true, false);

        } catch (Exception e) {
            DbLog.e(e);
            // Unlike the plus entry, any failure here closes the activity instead of leaving it
            // with no fragment.
            finish();
        }
    }

    /**
     * Plus entry: no order_code, partner or card fields are put in the bundle. isSetPwd is "0",
     * card switching and all three display flags are off, and fromplus marks where the entry came
     * from.
     */
    private void showPayFromPlus() {
        try {
            payState = new WBankCardPayState();
            new BankCardPayController(this, payState);
            Bundle bundle = new Bundle();
            bundle.putBoolean("canCardSwitch", false);
            bundle.putString("isSetPwd", "0");
            bundle.putBoolean("secondCheckIdentity", false);
            bundle.putBoolean("cardValidityDisplay", false);
            bundle.putBoolean("cardCvv2Display", false);

            bundle.putBoolean("fromplus", true);
            payState.setArguments(bundle);
            showFragment(payState, true, false);
        } catch (Exception e) {
            // Failures are only logged, and the activity stays open.
            DbLog.e(e);
        }
    }
}
