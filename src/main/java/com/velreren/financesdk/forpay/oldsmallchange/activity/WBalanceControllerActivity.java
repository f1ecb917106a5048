/*
 * Starts a balance payment from an intent. onCreate reads the int extra "actionId" (default -1),
 * and only action 1003 does anything. That path parses the "data" extra as JSON, takes its "price"
 * and "subject", and pushes a WBalancePayState fragment that carries the raw data plus those two
 * values as arguments. If the data is not valid JSON, the exception is logged and no fragment is
 * shown.
 */
package com.velreren.financesdk.forpay.oldsmallchange.activity;

import android.os.Bundle;

import com.velreren.financesdk.forpay.bankcard.WBankCardJumpUtil;
import com.velreren.financesdk.forpay.base.WBaseActivity;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.oldsmallchange.presenter.WBalancePresenter;
import com.velreren.financesdk.forpay.oldsmallchange.fragment.WBalancePayState;
import com.velreren.financesdk.forpay.util.WJsonUtils;

import org.json.JSONObject;

/**
 * 收银台零钱支付控制器
 */
public class WBalanceControllerActivity extends WBaseActivity{

    private int actionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionId = getIntent().getIntExtra("actionId",-1);
        dispatchAction();
    }

    private void dispatchAction(){
        // 1003: balance payment
        if (actionId == 1003) {
            launchBalancePay();
        }
    }

    private void launchBalancePay() {
        String data = getIntent().getStringExtra("data");
        try {
            JSONObject jsonObject = new JSONObject(data);
            String fee = WJsonUtils.readString(jsonObject,"price");
            String subject = WJsonUtils.readString(jsonObject,"subject");

            WBalancePayState fragment = new WBalancePayState();
            // The presenter is not stored here; it is handed this activity and the fragment in its
            // constructor.
            new WBalancePresenter(this, fragment);

            // The keys payData, fee and subject are the ones WBalancePayState reads back.
            Bundle bundle = new Bundle();
            bundle.putString("payData",data);
            bundle.putString("fee",fee);
            bundle.putString("subject",subject);
            fragment.setArguments(bundle);
            pushFragmentAnimated(fragment,true,false);
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the static pay-result listener when this controller ends.
        WBankCardJumpUtil.unsetStaticListener();
    }
}
