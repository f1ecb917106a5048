/*
 * Opens the VIP cashier and, when the page returns, works out whether login or VIP status changed.
 * saveState must run before checkState, because it records the VIP ("fun") and login flags that
 * checkState compares against. When the user is logged in, checkState asks the passport service to
 * refresh user info. If the user has become a fun member, it clears the comic cache. It also
 * registers a listener under a fixed key that can send a one-time first-pay pingback, and the
 * refresh callbacks unregister that listener whatever the outcome. Last, it tells the view whether
 * the login flag flipped.
 */
package com.iqiyi.acg.pay;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.basemodules.PingbackModule;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.basepay.util.PayCashier;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.PassportManager;

import org.velreren.android.video.pay.configuration.PayConfiguration;

class ComicVipWrapperPresenter extends AcgBaseMvpPresenter<ComicVipWrapperView> {

    private static final String LISTENER_KEY = "ComicVipWrapperPresenter";
    private PingbackModule mPingbackModule;

    /**
     * fc and fv are set only when non-empty. The pingback module is created here, so
     * sendFirstPayPingback sends nothing if this method never ran.
     */
    void chargeFun(Context context, String fc, String fv) {
        mPingbackModule = new PingbackModule();
        //开通VIP
        PayConfiguration.Builder builder = new PayConfiguration.Builder()
                .setPackageName(context.getPackageName())
                .setVipCashierType("fun");
        if(!TextUtils.isEmpty(fc)) builder.setFc(fc);
        if(!TextUtils.isEmpty(fv)) builder.setFv(fv);
        PayCashier.openVipCashier(context, builder.build());
    }

    /**
     * VIP state saved by saveState; it is false until then, so a check with no prior save treats
     * the user as not previously a fun member.
     */
    private boolean mCacheIsFun = false;
    /**
     * Login state saved by saveState; it is false until the first save.
     */
    private boolean mIsLogin;
    public void checkState() {
        // 向服务器查询
        if(UserInfoModule.isLogin()){
            // Each of the three callbacks unregisters the listener added below, so that listener
            // lasts only as long as this refresh.
            PassportManager.refreshUserInfo(UserInfoModule.getAuthCookie(), new LoginCallback() {
                @Override
                public void onFailed(String s, String s1) {
                    UserInfoModule.unregisterUserInfoChangedListener(LISTENER_KEY);
                }

                @Override
                public void onNetworkError() {
                    UserInfoModule.unregisterUserInfoChangedListener(LISTENER_KEY);
                }

                @Override
                public void onSuccess() {
                    if (UserInfoModule.isFun() && mCacheIsFun == false) {
                        //原来不是VIP，现在是VIP，刷新一下缓存
                        March.request("Acg_Comic_Component", AppContextHolder.appContext, "ACTION_CLEAR_CACHE_FROM_VIP_WRAPPER").build().execute();
                    }
                    UserInfoModule.unregisterUserInfoChangedListener(LISTENER_KEY);
                }
            });
            UserInfoModule.registerUserInfoChangedListener(LISTENER_KEY, new IUserInfoUpdateListenerListener() {
                @Override
                public void onUserInfoChanged(boolean b, AcgUserInfo acgUserInfo, AcgUserInfo acgUserInfo2) {
                    if (UserInfoModule.isVip()) {
                        //用户刚从非VIP变为VIP，发送首次支付打点
                        if(mCacheIsFun == false){
                            sendFirstPayPingback();
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                }
            });
        }
        // 判断Login是否有变化
        if( (mIsLogin ^ UserInfoModule.isLogin())) {
            mAcgView.onLoginStatusChanged(UserInfoModule.isLogin());
        } else {
            mAcgView.onLoginStatusChangeFailed();
        }
    }

    public void saveState() {
        mCacheIsFun = UserInfoModule.isFun();
        mIsLogin = UserInfoModule.isLogin();
    }

    void sendFirstPayPingback() {
        SharedPreferencesHelper spHelper = SharedPreferencesHelper.getInstance(AppContextHolder.appContext);
        // The stored flag is written before the pingback is sent, so it goes out at most once
        // while that preference stays set, whatever page calls this.
        if (!spHelper.getBoolean("sp_key_ocpm_pay", false)){
            spHelper.putBoolean("sp_key_ocpm_pay", true);
            if(mPingbackModule != null)
                mPingbackModule.sendOcpmPingback("2");
        }
    }

    @Override
    public void onInit(ComicVipWrapperView view) {
        super.onInit(view);

    }


}
