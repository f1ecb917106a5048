/*
 * Hosts an H5 payment page. The static getIntent packs a pay type and a URL into the launch
 * intent. onCreate sets the container layout, reads both extras back in initData, and then either
 * finishes at once or shows an H5PayFragment built from them.
 */
package com.iqiyi.pay.paymethods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.base.PayBaseActivity;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

import org.velreren.android.video.pay.R;

public class H5PayActivity extends PayBaseActivity {

    private String mUrl;
    private String mPayType;

    /**
     * The extra keys "payType" and "url" written here must match the ones initData reads.
     */
    public static Intent getIntent(Context context, String payType, String url) {
        Intent intent = new Intent(context, H5PayActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_trans_maincontainer);
        initData();
        // With no URL there is nothing to load, so the activity closes and no fragment is ever
        // added.
        if (BaseCoreUtil.isEmpty(mUrl)) {
            finish();
        } else {
            initView();
        }
    }

    private void initData() {
        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra("url");
            mPayType = getIntent().getStringExtra("payType");
        }
    }

    private void initView() {
        showFragment(H5PayFragment.newInstance(mPayType,mUrl), true);
    }
}
