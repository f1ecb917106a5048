package com.iqiyi.acg.biz.cartoon.energystation.myrecord;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.common.base.BaseItemView;
import com.iqiyi.acg.biz.cartoon.model.CouponModel;

/**
 * The common row of the records list (skill cards and goods coupons): title, validity and
 * description; each kind of row puts its own label or action on the right.
 */
abstract class CouponRowItem extends BaseItemView<CouponModel> {
    TextView titleView;
    TextView timeView;
    TextView descView;
    TextView actionView;

    @Override
    public int getLayoutResId() {
        return R.layout.myrecord_coupon_item_app;
    }

    @Override
    protected void bindView() {
        titleView = getView(R.id.coupon_title_tv);
        timeView = getView(R.id.coupon_time_tv);
        descView = getView(R.id.coupon_desc_tv);
        actionView = getView(R.id.coupon_action_tv);
    }

    @Override
    public void setViews() {
    }

    @Override
    protected void handleData(CouponModel data) {
        titleView.setText(data.title);
        if (TextUtils.isEmpty(data.endTime)) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(getContext().getString(R.string.myrecord_valid_until_app, data.endTime));
        }
        descView.setText(data.description);
    }

    /**
     * Shows the given label on the right, or hides it for 0.
     */
    void showAction(int textRes) {
        if (textRes == 0) {
            actionView.setVisibility(View.GONE);
        } else {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(textRes);
        }
    }
}
