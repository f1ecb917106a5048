package com.iqiyi.acg.biz.cartoon.energystation.myrecord;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.model.CouponModel;

/**
 * A valid bonus skill card (couponType 2), labelled as such.
 */
public class SkillCardBonusItem extends CouponRowItem {

    @Override
    protected void handleData(CouponModel data) {
        super.handleData(data);
        showAction(R.string.myrecord_bonus_app);
    }
}
