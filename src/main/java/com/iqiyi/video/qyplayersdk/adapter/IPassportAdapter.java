/*
 * Host-implemented view of the signed-in account: auth cookie, identity and profile, login state
 * and type, the many VIP tier and validity checks, logout, and navigation to the login or coupon
 * screens. isPlatinumVip is deprecated.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.iqiyi.passportsdk.model.UserInfo;

public interface IPassportAdapter {
    String getAuthCookie();

    String getAgentType();

    String getUserIcon();

    String getUserId();

    UserInfo getUserInfo();

    String getUserName();

    boolean isBaijinVip();

    boolean isGoldVip();

    boolean isLiteVip();

    boolean isLogin();

    boolean isSilverVip();

    boolean isTaiwanVip();

    boolean isVip();

    void logout();

    @UiThread
    void toLoginActivity(@NonNull Context context, String page, String block, String position, boolean keepPage, boolean fullScreen);

    boolean isBaseVip();

    String getVipDeadline();

    int getLoginType();

    boolean isChildenVip();

    boolean isDiamondVip();

    boolean isValidVip();

    @UiThread
    void jumpToCouponNative(Context context, int type);

    @Deprecated
    boolean isPlatinumVip();

    String getAllVipTypes();

    boolean isVipValid();

    boolean isVipSuspended();

    boolean isTennisVip();

    boolean isStudentVip();

    boolean isFunVip();

    String getVipLevel();

    boolean isTWVip();

    boolean isSportVip();

    boolean isSuperiorSportVip();
}
