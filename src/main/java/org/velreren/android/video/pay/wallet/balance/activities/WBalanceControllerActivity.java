/*
 * Routes one intent to one of four wallet balance screens, picked by the integer extra "actionId":
 * recharge, withdraw, transaction record or balance payment. Each branch builds a state fragment
 * and pairs a presenter with it. It fills the fragment's arguments from the intent's string extra
 * "data" and puts the fragment in the container. A missing or unknown actionId shows no fragment.
 * On destroy the activity clears the static listener held by WBankCardJumpUtil.
 */
package org.velreren.android.video.pay.wallet.balance.activities;

import android.os.Bundle;

import org.json.JSONObject;
import org.velreren.android.video.pay.wallet.balance.presenters.WBalancePayPresenter;
import org.velreren.android.video.pay.wallet.balance.presenters.WRechargePresenter;
import org.velreren.android.video.pay.wallet.balance.presenters.WTransactionRecordPresenter;
import org.velreren.android.video.pay.wallet.balance.presenters.WWithdrawPresenter;
import org.velreren.android.video.pay.wallet.balance.states.WBalancePayState;
import org.velreren.android.video.pay.wallet.balance.states.WRechargeState;
import org.velreren.android.video.pay.wallet.balance.states.WTransactionRecordState;
import org.velreren.android.video.pay.wallet.balance.states.WWithdrawState;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.android.video.pay.wallet.base.WBaseActivity;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;

public class WBalanceControllerActivity extends WBaseActivity {

	/**
	 * Read once in onCreate. It is -1 when the extra is absent, which matches no page.
	 */
	private int actionId;
	private WRechargeState wRechargeState;
	private WWithdrawState wWithdrawState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionId = getIntent().getIntExtra("actionId", -1);
        switchPage();
	}

	private void switchPage(){
        // 1000 opens recharge, 1001 withdraw, 1002 records and 1003 balance pay. Any other value
        // leaves the activity with an empty container.
        switch (actionId) {
            case 1000:
                toRechargePage();
                break;
            case 1001:
                toWithdrawPage();
                break;
            case 1002:
                toRecordPage();
                break;
            case 1003:
                toBalancePayPage();
                break;

            default:
                break;
        }
	}

	private void toRecordPage(){
		WTransactionRecordState wState = new WTransactionRecordState();
		new WTransactionRecordPresenter(this,wState);
		Bundle bundle = new Bundle();
		// Unlike the other branches, "data" is passed on unparsed. A missing extra becomes a null
		// argument here instead of an exception.
		bundle.putString("data", getIntent().getStringExtra("data"));
		wState.setArguments(bundle);
		replaceContainerFragmemt(wState,true,false);
	}

	/**
	 * 跳转到充值页面
	 */
	private void toRechargePage() {
	    // new JSONObject throws for missing or malformed data. The catch then only logs, and no
	    // page is shown.
	    try {
            String data = getIntent().getStringExtra("data");
            // Only "is_wallet_pwd_set" is taken from the data JSON and handed to the recharge
            // state as a string argument.
            String is_wallet_pwd_set = WJsonUtils.readString(new JSONObject(data), "is_wallet_pwd_set");
            wRechargeState = new WRechargeState();
            new WRechargePresenter(this, wRechargeState);
            Bundle bundle = new Bundle();
            bundle.putString("is_wallet_pwd_set",is_wallet_pwd_set);
            wRechargeState.setArguments(bundle);
            replaceContainerFragmemt(wRechargeState, true, false);

        }catch (Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * 跳转到提现页面
	 */
	private void toWithdrawPage() {
        // Same flow as recharge, but with the withdraw state and presenter. Bad or missing data is
        // logged and leaves the container empty.
        try {
            String data = getIntent().getStringExtra("data");
            String is_wallet_pwd_set = WJsonUtils.readString(new JSONObject(data), "is_wallet_pwd_set");
            wWithdrawState = new WWithdrawState();
            new WWithdrawPresenter(this, wWithdrawState);
            Bundle bundle = new Bundle();
            bundle.putString("is_wallet_pwd_set",is_wallet_pwd_set);
            wWithdrawState.setArguments(bundle);
            replaceContainerFragmemt(wWithdrawState, true, false);

        }catch (Exception e){
            e.printStackTrace();
        }
	}

    /**
     * 跳转到余额支付确认页面
     */
    private void toBalancePayPage() {
        // The raw string is fetched outside the try, but parsing happens inside it. Malformed JSON
        // therefore ends in the catch with no page.
        String payData = getIntent().getStringExtra("data");
        try {
            JSONObject jsonObject = new JSONObject(payData);
            String fee = WJsonUtils.readString(jsonObject,"price");
            String subject = WJsonUtils.readString(jsonObject, "subject");
            WBalancePayState wBalancePayState = new WBalancePayState();
            new WBalancePayPresenter(this,wBalancePayState);
            Bundle bundle = new Bundle();
            // The whole JSON is forwarded as "payData". Its "price" is passed as "fee", and
            // "subject" is passed on as well.
            bundle.putString("payData", payData);
            bundle.putString("fee", fee);
            bundle.putString("subject", subject);
            wBalancePayState.setArguments(bundle);
            replaceContainerFragmemt(wBalancePayState, true, false);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the static listener kept by WBankCardJumpUtil when this activity ends.
		WBankCardJumpUtil.unsetStaticListener();
	}

}
