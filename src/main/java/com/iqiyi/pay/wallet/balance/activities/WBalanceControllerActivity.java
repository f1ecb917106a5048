/*
 * Picks one wallet balance screen from the intent's integer "actionId" and shows it. onCreate
 * reads the id and then dispatches; each branch builds a state, constructs a presenter with this
 * activity and the state, copies values from the intent's "data" string into the state's argument
 * bundle, and shows it through replaceState. Recharge, withdraw and pay parse "data" as JSON
 * first. On destroy the activity calls BankCardHelper.release().
 */
package com.iqiyi.pay.wallet.balance.activities;

import android.os.Bundle;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.pay.wallet.utils.JsonUtils;
import com.iqiyi.pay.wallet.balance.presenter.BalancePayPresenter;
import com.iqiyi.pay.wallet.balance.presenter.RechargePresenter;
import com.iqiyi.pay.wallet.balance.presenter.TransactionRecordPresenter;
import com.iqiyi.pay.wallet.balance.presenter.WithdrawPresenter;
import org.velreren.android.video.pay.wallet.balance.states.WBalancePayState;
import com.iqiyi.pay.wallet.balance.states.WRechargeState;
import com.iqiyi.pay.wallet.balance.states.WTransactionRecordState;
import com.iqiyi.pay.wallet.balance.states.WWithdrawState;
import com.iqiyi.pay.wallet.bankcard.helper.BankCardHelper;
import com.iqiyi.pay.wallet.base.WBaseActivity;

import org.json.JSONObject;

public class WBalanceControllerActivity extends WBaseActivity {

    private WRechargeState rechargeState;
    private WWithdrawState withdrawState;

    /**
     * Starts at -1, which is also the default when the intent has no "actionId"; no case in
     * dispatchAction matches it.
     */
    private int actionId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id must be read before dispatchAction runs, because the switch reads only this
        // field.
        actionId = getIntent().getIntExtra("actionId", -1);
        dispatchAction();
    }

    private void dispatchAction(){

        // Ids 1000 to 1003 each open one screen. Any other id, including the -1 default, matches
        // no case, so no state is shown.
        switch (actionId){
            case 1000:
                openRecharge();
                break;
            case 1001:
                openWithdraw();
                break;
            case 1002:
                openTransactionRecord();
                break;
            case 1003:
                openPay();
                break;
        }
    }

    private void openTransactionRecord(){
        WTransactionRecordState state = new WTransactionRecordState();
        TransactionRecordPresenter presenter = new TransactionRecordPresenter(this,state);

        Bundle bundle = new Bundle();
        // "data" is passed on as the raw string without parsing. If the extra is absent, the
        // bundle holds null.
        bundle.putString("data", getIntent().getStringExtra("data"));
        state.setArguments(bundle);

        replaceState(state,true,false);
    }

    private void openRecharge(){
        try {
            String data = getIntent().getStringExtra("data");

            // If "data" is absent or is not a JSON object, this line throws. The catch logs the
            // error and no state is shown.
            JSONObject jsonData = new JSONObject(data);
            String is_wallet_pwd_set = JsonUtils.readString(jsonData, "is_wallet_pwd_set");

            rechargeState = new WRechargeState();
            RechargePresenter presenter = new RechargePresenter(this,rechargeState);

            Bundle bundle = new Bundle();
            bundle.putString("is_wallet_pwd_set", is_wallet_pwd_set);
            rechargeState.setArguments(bundle);

            replaceState(rechargeState,true,false);

        }catch(Exception e){
            DbLog.e(e);
        }
    }


    private void openWithdraw(){
        try {
            String data = getIntent().getStringExtra("data");

            JSONObject jsonData = new JSONObject(data);
            String is_wallet_pwd_set = JsonUtils.readString(jsonData, "is_wallet_pwd_set");

            withdrawState = new WWithdrawState();
            WithdrawPresenter presenter = new WithdrawPresenter(this,withdrawState);

            Bundle bundle = new Bundle();
            bundle.putString("is_wallet_pwd_set", is_wallet_pwd_set);
            withdrawState.setArguments(bundle);

            replaceState(withdrawState,true,false);

        }catch(Exception e){
            DbLog.e(e);
        }
    }

    private void openPay(){
        String data = getIntent().getStringExtra("data");
        try{
            JSONObject jsonData = new JSONObject(data);
            // The JSON key "price" is stored under the argument name "fee".
            String fee = JsonUtils.readString(jsonData,"price");
            String subject = JsonUtils.readString(jsonData,"subject");

            WBalancePayState state = new WBalancePayState();
            BalancePayPresenter presenter = new BalancePayPresenter(this,state);

            Bundle bundle = new Bundle();
            // The whole unparsed "data" string goes to the pay state as "payData", alongside the
            // two fields read from it.
            bundle.putString("payData", data);
            bundle.putString("fee", fee);
            bundle.putString("subject", subject);
            state.setArguments(bundle);

            replaceState(state,true,false);
        }catch(Exception e){
            DbLog.e(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after the superclass teardown, once the hosted states are gone.
        BankCardHelper.release();
    }
}
