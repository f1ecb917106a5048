/*
 * Activity that reads a JSON product string from its launch or new intent, parses it into a
 * WLoanModel with Gson and shows one of two fragment states. A product count of one opens the
 * authorized state for the first product; any other count opens the product display state with the
 * raw JSON. Missing data shows a toast and finishes the activity. A secondary container can be
 * shown for extra fragments and is hidden by hideSubContainer or, after a delay, on back press.
 */
package com.iqiyi.pay.finance.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.finance.stateAux.ProductDisplayStateBinder;
import com.iqiyi.pay.finance.stateAux.AuthorizedStateBinder;
import com.iqiyi.pay.finance.models.WLoanModel;
import com.iqiyi.pay.finance.states.WAuthorizedState;
import com.iqiyi.pay.finance.states.WLoanProductDisplayState;
import com.iqiyi.pay.wallet.base.WBaseActivity;

public class WFinanceActivity extends WBaseActivity {

    String productData;
    WLoanModel loanModel;
    private LinearLayout subContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productData = getIntent().getStringExtra("productData");

        if (TextUtils.isEmpty(productData)) {
            showErrorAndFinish(getString(R.string.p_getdata_error));
            return;
        }
        initFromProductData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A reused instance takes the new extra and rebuilds its state from it, with the same
        // checks as onCreate.
        productData = intent.getStringExtra("productData");

        if (TextUtils.isEmpty(productData)) {
            showErrorAndFinish(getString(R.string.p_getdata_error));
            return;
        }
        initFromProductData();
    }

    private void initFromProductData() {
        loanModel = new Gson().fromJson(productData, WLoanModel.class);
        if (loanModel != null) {
            // Example: productSize 1 shows the authorized state, while 0, 2 or more show the
            // display state. The authorized branch reads products.get(0), so it needs a non-empty
            // products list.
            if (loanModel.productSize == 1) {
                showAuthorizedState();
            } else {
                showProductDisplayState();
            }

        } else {
            showErrorAndFinish(getString(R.string.p_getdata_error));
        }

    }

    private void showAuthorizedState() {

        WAuthorizedState authorizedState = new WAuthorizedState();
        Bundle bundle = new Bundle();
        bundle.putString("entryPoint", loanModel.entryPoint);
        bundle.putSerializable("product", loanModel.products.get(0));
        // The binder receives the activity and the state; no reference to it is kept here.
        new AuthorizedStateBinder(this, authorizedState);
        authorizedState.setArguments(bundle);
        showFragment(authorizedState, true, false);
    }

    /**
     * Makes the secondary container visible and returns its view id so a caller can place a
     * fragment there. It also caches the view that hideSubContainer and onBackPressed use.
     */
    public int showSubContainer() {
        subContainer = (LinearLayout) findViewById(R.id.mainContainerSub);
        subContainer.setVisibility(View.VISIBLE);
        return R.id.mainContainerSub;
    }


    /**
     * Needs showSubContainer to have run first, since subContainer is only assigned there.
     */
    public void hideSubContainer() {
        subContainer.setVisibility(View.GONE);
        getSupportFragmentManager().popBackStack();
    }

    private void showProductDisplayState() {

        WLoanProductDisplayState state = new WLoanProductDisplayState();
        Bundle bundle = new Bundle();
        bundle.putString("productData", productData);
        bundle.putString("entryPoint", loanModel.entryPoint);
        state.setArguments(bundle);
        new ProductDisplayStateBinder(this, state);
        showFragment(state, true, false);
    }


    private void showErrorAndFinish(String error) {
        ToastUtils.showToast(this, error);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing and hiding wait 500 ms after the back navigation; the null check skips this
        // when the container was never shown.
        if (subContainer != null) {
            subContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    subContainer.removeAllViews();
                    subContainer.setVisibility(View.GONE);
                }
            }, 500);

        }
    }
}
