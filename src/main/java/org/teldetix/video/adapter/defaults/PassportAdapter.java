/*
 * Exposes login and membership state to the player. Most calls are forwarded to the passport API,
 * fetched from the v2 ModuleManager under "passport". getUserInfo and logout send PassportExBean
 * requests 101 and 201 through the older ICommunication ModuleManager, and jumpToCouponNative
 * sends a pay request the same way. isVip and isBaseVip combine several membership checks, while
 * isChildenVip and isLiteVip are constant false. toLoginActivity builds a router intent carrying
 * the page, block, seat, orientation and night-mode values, then starts the login page.
 */
package org.teldetix.video.adapter.defaults;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.platform.mode.PlayerVersionChecker;

import org.teldetix.video.adapter.modules.ModuleApiProvider;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class PassportAdapter implements IPassportAdapter {

    /**
     * The module is looked up again on every call and nothing is cached, so each forwarding method
     * makes a fresh lookup.
     */
    private IPassportApiV2 getPassportApi() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    @Override
    public String getAgentType() {
        return getPassportApi().getAgentType();
    }

    @Override
    public String getAllVipTypes() {
        return getPassportApi().getAllVipTypes();
    }

    @Override
    public String getAuthCookie() {
        return getPassportApi().getAuthcookie();
    }

    @Override
    public int getLoginType() {
        return getPassportApi().getLoginType();
    }

    @Override
    public String getUserIcon() {
        return getPassportApi().getUserIcon();
    }

    @Override
    public String getUserId() {
        return getPassportApi().getUserId();
    }

    @Override
    public UserInfo getUserInfo() {
        return (UserInfo) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
    }

    @Override
    public String getUserName() {
        return getPassportApi().getUserName();
    }

    @Override
    public String getVipDeadline() {
        return getPassportApi().getVipDeadline();
    }

    @Override
    public String getVipLevel() {
        return getPassportApi().getVipLevel();
    }

    @Override
    public boolean isBaijinVip() {
        // Checked by membership type code "58". isPlatinumVip instead forwards to the API's
        // isBaijinVip, so the two methods use different checks.
        return getPassportApi().isVipVaildByType("58");
    }

    @Override
    public boolean isBaseVip() {
        // Short-circuit OR of six checks, each making its own API call, so evaluation stops at the
        // first true. For example, gold false and platinum true returns true after two calls.
        // Silver, sport, tennis and Taiwan membership are not counted.
        return isGoldVip() || isPlatinumVip() || isFunVip() || isStudentVip() || isBaijinVip() || isDiamondVip();
    }

    @Override
    public boolean isDiamondVip() {
        return getPassportApi().isDiamondVip();
    }

    @Override
    public boolean isFunVip() {
        return getPassportApi().isFunVip();
    }

    @Override
    public boolean isGoldVip() {
        return getPassportApi().isHuangjinVip();
    }

    @Override
    public boolean isLogin() {
        return getPassportApi().isLogin();
    }

    @Override
    public boolean isPlatinumVip() {
        return getPassportApi().isBaijinVip();
    }

    @Override
    public boolean isSilverVip() {
        return getPassportApi().isBaiyinVip();
    }

    @Override
    public boolean isSportVip() {
        return getPassportApi().isSportVip();
    }

    @Override
    public boolean isStudentVip() {
        return getPassportApi().isStudentVip();
    }

    @Override
    public boolean isSuperiorSportVip() {
        // Checked by membership type code "18" instead of a dedicated API method.
        return getPassportApi().isVipVaildByType("18");
    }

    @Override
    public boolean isTWVip() {
        // isTWVip and isTaiwanVip forward to the same API method, so they always agree.
        return getPassportApi().isTaiwanVip();
    }

    @Override
    public boolean isTaiwanVip() {
        return getPassportApi().isTaiwanVip();
    }

    @Override
    public boolean isTennisVip() {
        return getPassportApi().isTennisVip();
    }

    @Override
    public boolean isValidVip() {
        // isValidVip and isVipValid both forward to isVipValid.
        return getPassportApi().isVipValid();
    }

    @Override
    public boolean isVip() {
        // Covers everything isBaseVip checks plus tennis, sport and superior sport, with up to
        // nine API calls. Silver and Taiwan membership are still excluded.
        return isGoldVip() || isTennisVip() || isPlatinumVip() || isFunVip() || isSportVip() || isStudentVip() || isSuperiorSportVip() || isBaijinVip() || isDiamondVip();
    }

    @Override
    public boolean isVipSuspended() {
        return getPassportApi().isVipSuspended();
    }

    @Override
    public boolean isVipValid() {
        return getPassportApi().isVipValid();
    }

    @Override
    public boolean isChildenVip() {
        return false;
    }

    @Override
    public boolean isLiteVip() {
        return false;
    }

    @Override
    @UiThread
    public void jumpToCouponNative(Context context, int fromType) {
        ICommunication payModule = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPayModule();
        // Pay request 110 carries fixed partner, fr and fc values, and passes fromType through. It
        // is sent one way, so no result comes back to the caller.
        PayExBean couponRequest = PayExBean.obtain(110);
        couponRequest.context = context;
        couponRequest.isFromMyTab = false;
        couponRequest.partner = "player";
        couponRequest.fromtype = fromType;
        couponRequest.fr = "W-VIP-0002";
        couponRequest.fc = "a38a0fc3dcfde5dd";
        payModule.sendDataToModule(couponRequest);
    }

    @Override
    public void logout() {
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));
    }

    @Override
    @UiThread
    public void toLoginActivity(@NonNull Context context, String rpage, String block, String rseat, boolean needFinish, boolean landscape) {
        // Despite @NonNull, a null context simply returns without routing.
        if (context == null) {
            return;
        }
        QYIntent qYIntent = new QYIntent("iqiyi://router/passport/lite");
        qYIntent.withParams("actionid", 1);
        qYIntent.withParams("actionid", 1);
        qYIntent.withParams("snhm", true);
        qYIntent.withParams("rpage", rpage);
        qYIntent.withParams("block", block);
        qYIntent.withParams("rseat", rseat);
        qYIntent.withParams("key_landscape", landscape);
        // plug is "212" when needFinish is true and "211" otherwise.
        String plug = "212";
        if (!needFinish) {
            plug = "211";
        }
        qYIntent.withParams("plug", plug);
        // key_landscape first takes the landscape argument. It is then forced to true when the version check passes
        // and the device is landscape. This code never forces it to false.
        if (PlayerVersionChecker.isSupported(context) && DeviceUtils.isLandscape(context)) {
            qYIntent.withParams("key_landscape", true);
        }
        // The player's night mode is passed as 1 or 0 under KEY_CHANGE_UI_DARK_LIGHT and is also
        // logged.
        int isPlayerNightMode = ModuleApiProvider.getPlayerApi().isPlayerNightMode() ? 1 : 0;
        qYIntent.withParams("KEY_CHANGE_UI_DARK_LIGHT", isPlayerNightMode);
        DebugLog.d("PlayerPassportUtils", " toLoginActivity rpage = ", rpage, " block = ", block, " rseat = ", rseat, " plug = ", plug, ", isNightMode = ", Integer.valueOf(isPlayerNightMode));
        // The intent is started through ActivityRouter with the caller's context, as the @UiThread
        // annotation requires.
        ActivityRouter.getInstance().start(context, qYIntent);
    }
}
