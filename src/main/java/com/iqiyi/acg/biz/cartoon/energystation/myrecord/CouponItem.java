package com.iqiyi.acg.biz.cartoon.energystation.myrecord;

import android.view.View;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.model.CouponModel;
import com.iqiyi.acg.biz.cartoon.utils.LoginHelper;

/**
 * A valid skill card, or a valid goods coupon, whose "去使用" opens its good with the coupon.
 */
public class CouponItem extends CouponRowItem {
    private final boolean isSkillCard;

    public CouponItem(boolean isSkillCard) {
        this.isSkillCard = isSkillCard;
    }

    @Override
    public void setViews() {
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponModel coupon = getData();
                if (coupon != null) {
                    LoginHelper.openGoodsDetail(getContext(), (long) coupon.productId, coupon.couponCode);
                }
            }
        });
    }

    @Override
    protected void handleData(CouponModel data) {
        super.handleData(data);
        showAction(isSkillCard ? 0 : R.string.myrecord_use_app);
    }
}
