package com.velreren.financesdk.forpay.smallchange.activity;

import android.os.Bundle;

import com.velreren.financesdk.forpay.base.WBaseActivity;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.velreren.financesdk.forpay.smallchange.fragment.SmallchangePayFragment;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.financesdk.forpay.smallchange.presenter.SmallChangePayPresenter;

import org.json.JSONObject;

/**
 * The small-change pay screen that {@link com.velreren.financesdk.forpay.smallchangeplus.SmallChangeLauncher}
 * opens: a wallet page whose "page_type" extra names its page (1 pay with small change, 2 set the
 * pay password, 3 recommend fingerprint pay). Page 1 pays the order in the "data" extra; pages 2
 * and 3 are not in the build yet, so they show the wallet frame alone.
 */
public class SmallChangePlusPayActivity extends WBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("page_type", 0) == 1) {
            showPayPage();
        }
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
