/*
 * Hosts the bank card payment screen on a transparent layout. onCreate parses the "data" JSON
 * extra and chooses the card either from an "extraData" JSON extra or from the first entry of the
 * "cards" array. It passes the order, password-flag and card fields as arguments to a
 * WBankCardPayState fragment shown through replaceContainerFragmemt. Back presses first close any
 * pop-up window or custom keyboard, then pop the fragment back stack. Leaving the last page or
 * failing setup reports result 0 to the static listener in WBankCardJumpUtil and closes the
 * activity. onDestroy drops that listener and the set-password listener.
 */
package org.velreren.android.video.pay.wallet.bankcard.activities;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.views.CommonPopWindow;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WBankCardPayPresenter;
import org.velreren.android.video.pay.wallet.bankcard.states.WBankCardPayState;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.android.video.pay.wallet.base.WBaseActivity;
import org.velreren.android.video.pay.wallet.pwd.utils.WPwdJumpUtil;
import org.velreren.android.video.pay.wallet.utils.WJsonUtils;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;

/**
 *
 * 银行卡支付转场页面
 *
 */


public class WBankCardPayActivity extends WBaseActivity {
    /**
     * Stays null until toBankCardPayPage reaches its construction, so it remains null when parsing
     * fails earlier.
     */
    private WBankCardPayState wBankCardPayState = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_view_main_transparent);
        toBankCardPayPage();
    }

    @Override
    public  void doBackPressed()
    {
        try {
            CommonPopWindow.dismissPopWindow();
            // Back navigation happens only when dismissKeyBoard returns false, so a press that
            // closes the keyboard does nothing else.
            if (!WCustomKeyBoardUtils.dismissKeyBoard()) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    getSupportFragmentManager().popBackStack();
                    // 退出最后一个页面时通知调用方，然后关闭转场页面
                    if (WBankCardJumpUtil.iPayResultListener != null)
                    {
                        WBankCardJumpUtil.iPayResultListener.onResult(0, null );
                    }
                    WUtitls.delayCloseActivity(this, 500);
                } else {
                    // With more than one entry, only the top page is popped and the activity stays
                    // open.
                    getSupportFragmentManager().popBackStack();
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            // On any error the activity is finished at once, without telling the listener.
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WPwdJumpUtil.unRegisterSetPwdListener();
        WBankCardJumpUtil.unsetStaticListener();
    }

    /**
     * 跳转到银行卡支付页面
     */
    private void toBankCardPayPage(){
        try {
            boolean canCardSwitch = false;
            // Any parse failure below is logged, the caller is told result 0 and the activity closes.
            JSONObject dataJson = new JSONObject(this.getIntent().getStringExtra("data"));

            String orderCode = WJsonUtils.readString(dataJson, "order_code");
            String isSetPwd = WJsonUtils.readString(dataJson,"is_wallet_pwd_set");
            String extraData = this.getIntent().getStringExtra("extraData");

            WBankCardModel wBankCardModel = new WBankCardModel();
            // A non-empty extraData fixes the card and leaves canCardSwitch false; getString
            // throws if any of the five keys is missing.
            if (!TextUtils.isEmpty(extraData))
            {
                JSONObject extraDataJson = new JSONObject(extraData);

                wBankCardModel.card_id = extraDataJson.getString("card_id");
                wBankCardModel.bank_name = extraDataJson.getString("bank_name");
                wBankCardModel.bank_code = extraDataJson.getString("bank_code");
                wBankCardModel.card_num_last = extraDataJson.getString("card_num_last");
                wBankCardModel.card_type = extraDataJson.getString("card_type");
            }
            else {
                JSONArray cards = WJsonUtils.readArr(dataJson, "cards");
                // The first card of the list is used and switching is allowed; an empty "cards"
                // array makes getJSONObject(0) throw, which leads to the catch below.
                wBankCardModel.parasCard(cards.getJSONObject(0));
                canCardSwitch = true;
            }

            wBankCardPayState = new WBankCardPayState();
            WBankCardPayPresenter bankCardPayPresenter = new WBankCardPayPresenter(this, wBankCardPayState);

            Bundle bundle = new Bundle();
            bundle.putBoolean("canCardSwitch",canCardSwitch);
            bundle.putString("order_code", orderCode);
            bundle.putString("isSetPwd",isSetPwd);
            bundle.putString("card_id",wBankCardModel.card_id);
            bundle.putString("bank_name",wBankCardModel.bank_name);
            bundle.putString("bank_code",wBankCardModel.bank_code);
            bundle.putString("card_num_last",wBankCardModel.card_num_last);
            bundle.putString("card_type",wBankCardModel.card_type);

            wBankCardPayState.setArguments(bundle);
            replaceContainerFragmemt(wBankCardPayState,true,false);
        }catch (Exception e){
            e.printStackTrace();
            if (WBankCardJumpUtil.iPayResultListener != null)
            {
                WBankCardJumpUtil.iPayResultListener.onResult(0, null );
            }
            finish();
        }
    }
}
