package com.velreren.financesdk.forpay.smallchange.activity;

import android.os.Bundle;

import com.velreren.financesdk.forpay.bankcard.presenters.FingerprintRecommandPresenter;
import com.velreren.financesdk.forpay.base.WBaseActivity;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.velreren.financesdk.forpay.smallchange.fragment.FingerprintRecommendFragment;
import com.velreren.financesdk.forpay.smallchange.fragment.SetPwdFirstStepFragment;
import com.velreren.financesdk.forpay.smallchange.fragment.SmallchangePayFragment;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.financesdk.forpay.smallchange.presenter.PlusPaySetPwdPresenter;
import com.velreren.financesdk.forpay.smallchange.presenter.SmallChangePayPresenter;

import org.json.JSONObject;

/**
 * The small-change pay screen that {@link com.velreren.financesdk.forpay.smallchangeplus.SmallChangeLauncher}
 * opens: a wallet page whose "page_type" extra names its page (1 pay with small change, 2 set the
 * pay password, 3 recommend fingerprint pay). Page 1 pays the order in the "data" extra; page 2
 * asks for the new password twice; page 3 recommends fingerprint pay where its presenter does.
 */
public class SmallChangePlusPayActivity extends WBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pageType = getIntent().getIntExtra("page_type", 0);
        if (pageType == 1) {
            showPayPage();
        } else if (pageType == 2) {
            showSetPwdPage();
        } else if (pageType == 3) {
            showFingerprintPage();
        }
    }

    private void showFingerprintPage() {
        FingerprintRecommendFragment fragment = new FingerprintRecommendFragment();
        new FingerprintRecommandPresenter(this, fragment);
        pushFragment(fragment, true);
    }

    private void showSetPwdPage() {
        SetPwdFirstStepFragment fragment = new SetPwdFirstStepFragment();
        new PlusPaySetPwdPresenter(fragment);
        pushFragment(fragment, true);
    }

    private void showPayPage() {
        try {
            // Malformed data is only logged and no page is added, as the wallet's balance pay does.
            OrderInfoModel orderInfo = OrderInfoModel.parse(new JSONObject(getIntent().getStringExtra("data")));
            SmallchangePayFragment fragment = new SmallchangePayFragment();
            new SmallChangePayPresenter(fragment);
            Bundle bundle = new Bundle();
            bundle.putSerializable("OrderInfoModel", orderInfo);
            fragment.setArguments(bundle);
            pushFragment(fragment, true);
        } catch (Exception e) {
            LogFacade.logException(e);
        }
    }
}
