/*
 * Routes a launch URI to one of two flows: page=recharge with type 1 or 2 opens the plus recharge
 * fragment, and page=upgrade opens the upgrade fragment. Each open method builds the fragment,
 * creates its presenter with the activity and fragment, puts v_fc and the page-specific value into
 * the arguments, and shows it. The open methods are static and take the activity as a parameter,
 * so any PayBaseActivity can call them.
 */
package com.iqiyi.finance.smallchange.plus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iqiyi.basefinance.base.PayBaseActivity;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.finance.smallchange.plus.fragment.PlusRechargeFragment;
import com.iqiyi.finance.smallchange.plus.fragment.PlusUpgradeFragment;
import com.iqiyi.finance.smallchange.plus.presenter.PlusRechargePresenter;
import com.iqiyi.finance.smallchange.plus.presenter.PlusUpgradePresenter;
import com.iqiyi.pay.finance.R;

import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;

public class WPlusActivity extends PayBaseActivity {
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
        // With no URI nothing is routed and the activity stays on its empty container.
        if (data != null) {
            handleUri(data);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WCustomKeyBoardUtils.dismissKeyBoard();
        CommonUtils2.hideSoftkeyboard(this);
        WBankCardJumpUtil.unsetStaticListener();
    }

    public void handleUri(Uri data) {
        if (data != null && "iqiyi".equals(data.getScheme())) {
            String page_key = data.getQueryParameter("page");
            if ("recharge".equals(page_key)) {
                String vc = data.getQueryParameter("v_fc");
                String type = data.getQueryParameter("type");
                // The type string becomes the int RechargeType argument; a missing or other type
                // opens nothing.
                if ("1".equals(type))
                    openRecharge(this, 1, vc);
                else if ("2".equals(type))
                    openRecharge(this, 2, vc);
            } else if ("upgrade".equals(page_key)) {
                String vc = data.getQueryParameter("v_fc");
                // jumptocardinfo is forwarded as the raw string, null when absent, for the upgrade
                // fragment to read from its arguments.
                String upgradeWithCard = data.getQueryParameter("jumptocardinfo");
                openUpgrade(this, vc, upgradeWithCard);
            }
        }
    }

    public static void openUpgrade(PayBaseActivity activity, String fc, String upgradeWithCard) {
        PlusUpgradeFragment fragment = new PlusUpgradeFragment();
        // The presenter is created with the activity and fragment before the arguments are set and
        // the fragment is shown.
        new PlusUpgradePresenter(activity, fragment);
        Bundle bundle = new Bundle();
        bundle.putString("v_fc", fc);
        bundle.putString("jumptocardinfo", upgradeWithCard);
        fragment.setArguments(bundle);
        activity.showFragment(fragment, true, false);
    }

    /**
     * baseTile is stored under the RechargeType key, so from handleUri the fragment receives 1 or
     * 2.
     */
    public static void openRecharge(PayBaseActivity activity, int baseTile, String fc) {
        PlusRechargeFragment fragment = new PlusRechargeFragment();
        new PlusRechargePresenter(activity, fragment);
        Bundle bundle = new Bundle();
        bundle.putInt("RechargeType", baseTile);
        bundle.putString("v_fc", fc);
        fragment.setArguments(bundle);
        activity.showFragment(fragment, true, false);
    }
}
