/*
 * Opens one of three small-change flows, chosen by the integer actionId intent extra: 1000 shows
 * recharge, 1001 shows withdraw and 1003 shows balance payment. Each show method parses the JSON
 * string in the data extra, creates the state fragment and its presenter, copies selected values
 * into the fragment's arguments, and then displays it. Parse failures are logged and leave the
 * activity without a fragment. onDestroy clears the listener that WBankCardJumpUtil holds
 * statically.
 */
package com.iqiyi.finance.smallchange.oldsmallchange.activities;

import android.os.Bundle;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.finance.smallchange.oldsmallchange.presenter.BalancePayPresenter;
import com.iqiyi.finance.smallchange.oldsmallchange.presenter.RechargePresenter;
import com.iqiyi.finance.smallchange.oldsmallchange.presenter.WithdrawPresenter;
import com.iqiyi.finance.smallchange.oldsmallchange.states.WBalancePayState;
import com.iqiyi.finance.smallchange.oldsmallchange.states.WRechargeState;
import com.iqiyi.finance.smallchange.oldsmallchange.states.WWithdrawState;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import com.iqiyi.pay.wallet.base.WBaseActivity;

import org.json.JSONObject;

public class WBalanceControllerActivity extends WBaseActivity {

    /**
     * Read once in onCreate; it is -1 when the intent carries no actionId, which falls to the
     * default branch.
     */
    private int actionId;

    private WWithdrawState withdrawState;
    private WRechargeState rechargeState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionId = getIntent().getIntExtra("actionId", -1);
        dispatchAction();
    }

    private void dispatchAction() {

        // Any other value, including the -1 default, does nothing, so the activity stays open with
        // no fragment.
        switch (actionId) {
            case 1000:
                showRechargeFragment();
                break;
            case 1001:
                showWithdrawFragment();
                break;
            case 1003:
                showBalancePayFragment();
                break;
            default:
                break;
        }
    }


    private void showRechargeFragment() {
        try {
            String data = getIntent().getStringExtra("data");
            // Only is_wallet_pwd_set is taken from the data JSON; a missing or malformed data
            // extra throws here, so the catch logs it and no recharge screen appears.
            String is_wallet_pwd_set = WJsonUtils.readString(new JSONObject(data), "is_wallet_pwd_set");
            rechargeState = new WRechargeState();
            new RechargePresenter(this, rechargeState);
            Bundle bundle = new Bundle();
            bundle.putString("is_wallet_pwd_set", is_wallet_pwd_set);
            rechargeState.setArguments(bundle);
            showFragment(rechargeState, true, false);
        } catch (Exception e) {
            DbLog.e(e);
        }
    }


    private void showWithdrawFragment() {
        try {
            String data = getIntent().getStringExtra("data");
            // Same flow as recharge: the password-set flag is the only value forwarded, and any
            // failure leaves the screen empty.
            String is_wallet_pwd_set = WJsonUtils.readString(new JSONObject(data), "is_wallet_pwd_set");
            withdrawState = new WWithdrawState();
            new WithdrawPresenter(this, withdrawState);
            Bundle bundle = new Bundle();
            bundle.putString("is_wallet_pwd_set", is_wallet_pwd_set);
            withdrawState.setArguments(bundle);
            showFragment(withdrawState, true, false);
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    private void showBalancePayFragment() {
        String data = getIntent().getStringExtra("data");
        try {
            // Unlike the other two flows, the whole data string is kept: it goes into payData,
            // alongside the extracted price stored under fee and the subject.
            JSONObject jo = new JSONObject(data);
            String fee = WJsonUtils.readString(jo, "price");
            String subject = WJsonUtils.readString(jo, "subject");
            WBalancePayState payState = new WBalancePayState();
            new BalancePayPresenter(this, payState);
            Bundle bundle = new Bundle();
            bundle.putString("payData", data);
            bundle.putString("fee", fee);
            bundle.putString("subject", subject);
            payState.setArguments(bundle);
            showFragment(payState, true, false);
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statically held listener when this activity is destroyed, since a static
        // reference would otherwise persist beyond it.
        WBankCardJumpUtil.unsetStaticListener();
    }
}
