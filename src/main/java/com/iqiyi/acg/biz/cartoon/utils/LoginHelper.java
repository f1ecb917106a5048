package com.iqiyi.acg.biz.cartoon.utils;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

/**
 * The sign-in and charge entries of the biz screens, handed on to {@link UserInfoModule}.
 */
public class LoginHelper {

    public static void userLogin(Context context) {
        UserInfoModule.login(context);
    }

    public static void openRecharge(Context context) {
        UserInfoModule.charge(context);
    }

    /** The energy shop's goods page, by the app's router (its "mall_goodsDetail" route). */
    public static void openGoodsDetail(Context context, Long goodId, String couponCode) {
        Bundle bundle = new Bundle();
        bundle.putString("goodId", String.valueOf(goodId));
        bundle.putString("couponCode", couponCode);
        ComicNavigator.navigate(context, "mall_goodsDetail", bundle);
    }
}
