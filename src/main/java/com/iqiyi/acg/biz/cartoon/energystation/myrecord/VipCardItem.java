package com.iqiyi.acg.biz.cartoon.energystation.myrecord;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.model.CouponModel;

/**
 * A valid membership card among the goods coupons (vipCard 1), labelled as such.
 */
public class VipCardItem extends CouponRowItem {

    @Override
    protected void handleData(CouponModel data) {
        super.handleData(data);
        showAction(R.string.myrecord_vip_card_app);
    }
}
