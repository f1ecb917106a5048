/*
 * Coupon selection screen whose content comes entirely from its layout. It acts as the
 * ReaderPayCouponSelectView for a ReaderPayCouponSelectPresenter built around this activity.
 */
package com.iqiyi.acg.pay.coupon;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;

public class ReaderPayCouponSelectActivity extends AcgBaseCompatMvpActivity implements ReaderPayCouponSelectView {

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_pay_coupon_select);
    }

    /**
     * Each call creates a new presenter bound to this activity, including each call made through
     * getPresenter.
     */
    public ReaderPayCouponSelectPresenter createPresenter() {
        return new ReaderPayCouponSelectPresenter(this);
    }
}
