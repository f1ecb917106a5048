package com.iqiyi.acg.biz.cartoon.energystation.myrecord;

import android.view.View;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.model.CouponModel;

/**
 * A valid skill card whose effect shows in the user's own data (couponType 3): its "刷新" runs the
 * listener the list gives it.
 */
public class RefreshUserItem extends CouponRowItem {
    private View.OnClickListener onRefreshClickListener;

    public void setOnRefreshClickListener(View.OnClickListener listener) {
        onRefreshClickListener = listener;
    }

    @Override
    public void setViews() {
        actionView.setOnClickListener(onRefreshClickListener);
    }

    @Override
    protected void handleData(CouponModel data) {
        super.handleData(data);
        showAction(R.string.myrecord_refresh_app);
    }
}
