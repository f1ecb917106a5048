/*
 * Hosts a web payment page. Callers build the intent with createIntent; onCreate reads the "url"
 * and "payType" extras back and shows an H5PayFragment for them in the transparent container
 * layout. An empty url finishes the activity at once without showing anything.
 */
package com.iqiyi.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.payment.R;

public class H5PayActivity extends PayBaseActivity {
    private String url;
    private String payType;

    /**
     * These extra keys must match the ones initData reads.
     */
    public static Intent createIntent(Context context, String payType, String url) {
        Intent intent = new Intent(context, H5PayActivity.class);

        intent.putExtra("payType", payType);
        intent.putExtra("url", url);
        return intent;
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            payType = intent.getStringExtra("payType");
        }
    }

    private void initView() {
        H5PayFragment f = H5PayFragment.newInstance(payType, url);
        showFragment(f, true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.O) {
            // android 8.0，透明主题不能指定方向
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.p_base_trans_maincontainer);
        initData();
        if (StringUtils2.isEmpty(url)) {
            finish();
            return;
        }
        initView();
    }
}
