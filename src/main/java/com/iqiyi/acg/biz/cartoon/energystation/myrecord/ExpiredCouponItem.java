package com.iqiyi.acg.biz.cartoon.energystation.myrecord;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.model.CouponModel;

/**
 * A card or coupon that is no longer valid (status other than 1): greyed, labelled "已失效".
 */
public class ExpiredCouponItem extends CouponRowItem {

    @Override
    protected void handleData(CouponModel data) {
        super.handleData(data);
        titleView.setTextColor(getContext().getResources().getColor(R.color.myrecord_expired_app));
        showAction(R.string.myrecord_expired_app);
    }
}
