/*
 * Opens the recharge or withdraw screen named by the launch URI. onCreate reads the URI from the
 * intent, handleUri picks the fragment and pairs it with its presenter, and openFragment passes
 * v_fc and prod as arguments and shows it. Without an intent the activity finishes, and without a
 * URI or a matching page and type nothing is shown.
 */
package com.iqiyi.finance.smallchange.plus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.basefinance.base.PayBaseActivity;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.finance.smallchange.plus.fragment.BaseRechargeAndWithdrawFragment;
import com.iqiyi.finance.smallchange.plus.fragment.RechargeFragment;
import com.iqiyi.finance.smallchange.plus.fragment.WithdrawFragment;
import com.iqiyi.finance.smallchange.plus.presenter.RechargePresenter;
import com.iqiyi.finance.smallchange.plus.presenter.WithdrawPresenter;
import com.iqiyi.pay.finance.R;

import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;

public class RechargeAndWithdrawActivity extends PayBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_white_maincontainer);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Uri data = CommonUtils2.getData(intent);
        // A null URI skips handleUri, leaving the empty container layout on screen.
        if (data != null) {
            handleUri(data);
        }

    }

    @Override
    protected void onDestroy() {
        // After super.onDestroy the custom keyboard and soft keyboard are dismissed and the
        // bank-card helper's listener is unset, so none of them outlive this screen.
        super.onDestroy();
        WCustomKeyBoardUtils.dismissKeyBoard();
        CommonUtils2.hideSoftkeyboard(this);
        WBankCardJumpUtil.unsetStaticListener();
    }

    private void handleUri(Uri data) {
        // The scheme must be iqiyi and page must be recharge; other URIs are ignored.
        if (data != null && "iqiyi".equals(data.getScheme())) {
            String page_key = data.getQueryParameter("page");
            if ("recharge".equals(page_key)) {
                String v_fc = data.getQueryParameter("v_fc");
                String type = data.getQueryParameter("type");
                String prod = data.getQueryParameter("prod");
                // type is compared as text, so only exactly 1 (recharge) or 2 (withdraw) opens a
                // fragment; any other or missing type shows nothing.
                if (String.valueOf(1).equals(type)) {
                    RechargeFragment rechargeNewFragment = new RechargeFragment();
                    // The presenter is built with both the activity and the fragment, and the
                    // fragment is given it before being shown.
                    rechargeNewFragment.setPresenter(new RechargePresenter(this, rechargeNewFragment));
                    openFragment(this, v_fc, prod, rechargeNewFragment);
                } else if (String.valueOf(2).equals(type)) {
                    WithdrawFragment mWithdrawFragment = new WithdrawFragment();
                    mWithdrawFragment.setPresenter(new WithdrawPresenter(this, mWithdrawFragment));
                    openFragment(this, v_fc, prod, mWithdrawFragment);
                }

            }
        }
    }

    private static void openFragment(PayBaseActivity activity, String fcCode, String productChannel,
                                    BaseRechargeAndWithdrawFragment fragment) {
        // v_fc and prod are passed on exactly as read from the URI and may be null when the query
        // lacks them.
        Bundle bundle = new Bundle();
        bundle.putString("v_fc", fcCode);
        bundle.putString("prod", productChannel);
        fragment.setArguments(bundle);
        activity.showFragment(fragment, true, false);
    }

}
