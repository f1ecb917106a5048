/*
 * Exposes the logged-in user's account and VIP state to the player SDK and opens the login and
 * coupon screens. Most queries go through the v2 passport API, looked up by name on every call.
 * logout and getUserInfo instead send PassportExBean requests through the icommunication
 * ModuleManager. Composite checks such as isVip and isBaseVip combine the single-tier checks, and
 * isChildenVip and isLiteVip return a fixed false. No state is kept besides constant strings.
 */
package org.teldetix.video.adapter.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;

public class PlayerPassportAdapter implements IPassportAdapter {

    /**
     * Values for the login intent's "plug" extra: PTID_LIVE when the caller passes isLive,
     * PTID_DEMAND otherwise.
     */
    private final String PTID_DEMAND = "211";
    private final String PTID_LIVE = "212";

    private final String TAG = "PlayerPassportUtils";

    /**
     * Looked up on each call instead of cached, so every getter uses whatever module ModuleManager
     * returns at that moment.
     */
    private IPassportApiV2 getPassportModule() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    @Override
    public void logout() {
        // Logout is a one-way request; the method neither waits for nor checks a result.
        PassportExBean obtain = PassportExBean.obtain(201);
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().sendDataToModule(obtain);
    }

    @Override
    public boolean isLogin() {
        return getPassportModule().isLogin();
    }

    @Override
    public UserInfo getUserInfo() {
        PassportExBean exBean = PassportExBean.obtain(101);
        // The reply is cast to UserInfo, so a null reply passes through as null.
        return (UserInfo) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(exBean);
    }

    @Override
    public String getAuthCookie() {
        return getPassportModule().getAuthcookie();
    }

    @Override
    public String getUserId() {
        return getPassportModule().getUserId();
    }

    @Override
    public String getUserName() {
        return getPassportModule().getUserName();
    }

    @Override
    public String getUserIcon() {
        return getPassportModule().getUserIcon();
    }

    @Override
    public String getVipDeadline() {
        return getPassportModule().getVipDeadline();
    }

    @Override
    public String getVipLevel() {
        return getPassportModule().getVipLevel();
    }

    @Override
    public String getAgentType() {
        return getPassportModule().getAgentType();
    }

    @Override
    public boolean isDiamondVip() {
        return getPassportModule().isDiamondVip();
    }


    @Override
    public int getLoginType() {
        return getPassportModule().getLoginType();
    }

    @Override
    public String getAllVipTypes() {
        return getPassportModule().getAllVipTypes();
    }

    /**
     * 是否是台湾会员
     */
    @Override
    public boolean isTaiwanVip() {
        return getPassportModule().isTaiwanVip();
    }

    /**
     * 是否是有效VIP
     */
    @Override
    public boolean isValidVip() {
        // Same call as isVipValid below, so both methods always agree.
        return getPassportModule().isVipValid();
    }

    /**
     * 是否是网球VIP
     */
    @Override
    public boolean isTennisVip() {
        return getPassportModule().isTennisVip();
    }

    /**
     * Same call as isTaiwanVip, so the two interface methods always agree.
     */
    @Override
    public boolean isTWVip() {
        return getPassportModule().isTaiwanVip();
    }

    /**
     * 是否是泛娱乐VIP
     */
    @Override
    public boolean isFunVip() {
        return getPassportModule().isFunVip();
    }

    /**
     * 是否是体育VIP
     */
    @Override
    public boolean isSportVip() {
        return getPassportModule().isSportVip();
    }

    @Override
    public boolean isSuperiorSportVip() {
        // Checked by the raw VIP type "18" through isVipVaildByType.
        return getPassportModule().isVipVaildByType("18");
    }

    /**
     * 是否是黄金VIP
     */
    @Override
    public boolean isGoldVip() {
        return getPassportModule().isHuangjinVip();
    }

    /**
     * 是否是白银VIP
     */
    @Override
    public boolean isSilverVip() {
        return getPassportModule().isBaiyinVip();
    }

    /**
     * 是否是白金VIP
     */
    @Override
    public boolean isPlatinumVip() {
        return getPassportModule().isBaijinVip();
    }

    /**
     * 是否是学生VIP
     */
    @Override
    public boolean isStudentVip() {
        return getPassportModule().isStudentVip();
    }

    /**
     * VIP是否已暂停
     */
    @Override
    public boolean isVipSuspended() {
        return getPassportModule().isVipSuspended();
    }

    /**
     * 是否是有效VIP
     */
    @Override
    public boolean isVipValid() {
        return getPassportModule().isVipValid();
    }

    /**
     * 是否是收费VIP
     */
    @Override
    public boolean isVip() {
        // Paid VIP means any one of gold, tennis, platinum, fun, sport or student. Diamond, Taiwan
        // and type "58" are not counted here, unlike isBaseVip, which in turn leaves out tennis
        // and sport.
        return isGoldVip() || isTennisVip() || isPlatinumVip() || isFunVip() || isSportVip() || isStudentVip();
    }

    @UiThread
    @Override
    public void toLoginActivity(@NonNull Context context, String rpage, String block, String rseat, boolean isLive,
            boolean fullScreen) {
        // A null context makes the call a no-op.
        if (context == null) {
            return;
        }
        try {
            Intent passportIntent = new Intent();
            // The action carries the app's own package name, so it resolves to the passport screen
            // registered for this package. "plug" is set from isLive using the constants above,
            // and fullScreen goes in "key_landscape".
            passportIntent.setAction("com.iqiyi.intent.action.passport." + context.getPackageName());
            passportIntent.putExtra("actionid", 1);
            passportIntent.putExtra("snhm", true);
            passportIntent.putExtra("rpage", rpage);
            passportIntent.putExtra("block", block);
            passportIntent.putExtra("rseat", rseat);
            passportIntent.putExtra("key_landscape", fullScreen);
            String plug = isLive ? PTID_LIVE : PTID_DEMAND;
            passportIntent.putExtra("plug", plug);
            DebugLog.d(TAG, " toLoginActivity rpage = ", rpage, " block = ", block, " rseat = ",
                    rseat, " plug = ", plug);
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context such as the application context, and throws without it.
            if (!(context instanceof Activity)) {
                passportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(passportIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @UiThread
    @Override
    public void jumpToCouponNative(Context context, int fromType) {
    	// The coupon page is opened through the pay module with a fixed partner "player" and fixed
    	// fr and fc values; only the context and fromType come from the caller.
    	ICommunication module = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPayModule();
		PayExBean exbean = PayExBean.obtain(110);
		exbean.context = context;
		exbean.isFromMyTab = false;
		exbean.partner = "player";
		exbean.fromtype = fromType;
		exbean.fr = "W-VIP-0002";
		exbean.fc = "a38a0fc3dcfde5dd";
		module.sendDataToModule(exbean);
    }

    @Override
    public boolean isChildenVip() {
        // Fixed false, as is isLiteVip below, so these tiers are never reported.
        return false;
    }

    /**
     * VIP type "58", as the default PassportAdapter checks it.
     */
    @Override
    public boolean isBaijinVip() {
        return getPassportModule().isVipVaildByType("58");
    }

    /**
     * The base VIP tiers, as the default PassportAdapter counts them: gold, platinum, fun,
     * student, type "58" or diamond.
     */
    @Override
    public boolean isBaseVip() {
        return isGoldVip() || isPlatinumVip() || isFunVip() || isStudentVip() || isBaijinVip() || isDiamondVip();
    }

    @Override
    public boolean isLiteVip() {
        return false;
    }

}
