/*
 * Shows a login prompt whose text, images and button labels come from the MarketLogout returned by
 * JumpToVipManager. The user can sign in again either by one-tap local-number login or by a plain
 * button that calls LogoutDialogUtil.jumpReLogin. Construction sends a show pingback, inflates the
 * layout and picks a mode. A usable prefetch shows the mobile view at once, an unavailable
 * activity or disabled mobile login shows the simple view, and otherwise a loading view waits for
 * an asynchronous prefetch. The view fields set in initView are then toggled by the state methods,
 * and a failed mobile login falls back to the simple view.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.iqiyi.passportsdk.bean.MarketLogout;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLogin;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import com.iqiyi.pui.login.mobile.MobileLoginHelper;

import org.velreren.android.video.ui.account.util.LogoutDialogUtil;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.UserBehavior;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.video.module.icommunication.Callback;

import psdk.v.PB;
import psdk.v.PRL;
import psdk.v.PTV;
import com.iqiyi.pui.dialog.PassportDialogs;

public class IncentiveLogoutDialog extends Dialog {
    private static final String TAG = "IncentiveLogoutDialog";

    /**
     * This rpage is used when a MarketLogout exists, and getRPage returns RPAGE2 otherwise. The
     * protocol dialog, the local-number show pingback and the post-login launchPage always use
     * RPAGE.
     */
    private static final String RPAGE = "diy_scene_1";

    private static final String RPAGE2 = "outlogin_window";

    private final String reason;

    private final int scene;

    /**
     * This stays null when the dialog is built from a non-Activity context. The availability check
     * in initMobilePhoneInfo and every login call receive this value.
     */
    private Activity activity;

    /**
     * These view references are assigned in initView and then switched between the loading, simple
     * and mobile states by the methods below.
     */
    private PTV dialogMsg;

    private ImageView closeIcon;

    private ImageView middleIcon;

    private PB loginButton;

    private PTV phoneTv;

    private PRL loadingView;

    public IncentiveLogoutDialog(@NonNull Context context, int themeResId, String reason, int scene) {
        super(context, themeResId);
        this.reason = reason;
        this.scene = scene;
        initDialog(context);
    }

    private void initDialog(@NonNull Context context) {
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // The old and new styles send different show pingbacks: type 22 on RPAGE when a
        // MarketLogout exists, and type 21 on outlogin_window otherwise.
        if (isNewVersion()) {
            PingbackSender.sendPingback("22", RPAGE, "", "", "", "");
        } else {
            PingbackSender.sendPingback("21", "outlogin_window", "outlogin_window", "", "", "");
        }
        View rootView = LayoutInflater.from(context).inflate(org.velreren.android.video.ui.account.R.layout.logout_dialog_15_3_5_incentive, null);
        setContentView(rootView);
        initWindow();
        initView(rootView);
    }

    private void initView(View rootView) {
        // Each MarketLogout field overrides the layout default only when it is non-empty. A null
        // MarketLogout keeps the text and images as inflated.
        MarketLogout marketLogout = JumpToVipManager.getMarketLogout();

        dialogMsg = (PTV) rootView.findViewById(org.velreren.android.video.ui.account.R.id.logout_incentive_dialog_msg);
        PTV dialogTitle = (PTV) rootView.findViewById(org.velreren.android.video.ui.account.R.id.logout_incentive_dialog_title);
        closeIcon = (ImageView) rootView.findViewById(org.velreren.android.video.ui.account.R.id.logout_incentive_dialog_close);
        middleIcon = (ImageView) rootView.findViewById(org.velreren.android.video.ui.account.R.id.logout_incentive_dialog_middle_iv);
        loginButton = (PB) rootView.findViewById(org.velreren.android.video.ui.account.R.id.logout_incentive_dialog_bt);
        ImageView topIconView = (ImageView) rootView.findViewById(org.velreren.android.video.ui.account.R.id.logout_incentive_dialog_top_iv);
        phoneTv = (PTV) rootView.findViewById(org.velreren.android.video.ui.account.R.id.logout_incentive_dialog_phone);
        loadingView = (PRL) rootView.findViewById(org.velreren.android.video.ui.account.R.id.dialog_on_loading);

        if (marketLogout != null) {
            if (!StringUtils2.isEmpty(marketLogout.getMarketReason())) {
                dialogMsg.setText(marketLogout.getMarketReason());
            }
            if (!StringUtils2.isEmpty(marketLogout.getMarketBackground())) {
                topIconView.setTag(marketLogout.getMarketBackground());
                ImageLoader.loadImage(topIconView);
            }
            if (!StringUtils2.isEmpty(marketLogout.getMarketMiddleIcon())) {
                middleIcon.setTag(marketLogout.getMarketMiddleIcon());
                ImageLoader.loadImage(middleIcon);
            }
            if (!StringUtils2.isEmpty(marketLogout.getMarketBt2())) {
                loginButton.setText(marketLogout.getMarketBt2());
            }
            if (!StringUtils2.isEmpty(marketLogout.getTitle())) {
                dialogTitle.setText(marketLogout.getTitle());
            }
        }
        // This runs last because the chosen mode rewrites the visibility and button labels set
        // above.
        initMobilePhoneInfo();
    }

    private void initMobilePhoneInfo() {
        // An already usable prefetch shows the mobile view synchronously. In the callback branch,
        // setMobileInfo or setSimpleView runs later, after the loading view is already showing.
        if (MobileLoginHelper.canUsePrefetch()) {
            setMobileInfo();
        } else {
            if (!StringUtils2.isActivityAvailable(activity) || !MobileLoginHelper.isMobileLoginEnabled(activity)) {
                setSimpleView();
            } else {
                showLoadingViewOnly();
                MobileLoginHelper.prefetchPhoneNumber(activity, new Callback<String>() {
                    @Override
                    public void onSuccess(String appToken) {
                        setMobileInfo();
                    }

                    @Override
                    public void onFail(Object appObject) {
                        setSimpleView();
                    }
                }, true);
            }
        }
    }

    /**
     * The simple view is both an initial mode and the fallback after a failed mobile login. Each
     * call re-enables the button and re-registers both listeners. It labels the button with
     * getMarketBt2, or the built-in default when that is empty or there is no MarketLogout, and
     * re-sends its show pingback.
     */
    private void setSimpleView() {
        loadingView.setVisibility(View.GONE);
        middleIcon.setVisibility(View.VISIBLE);
        phoneTv.setVisibility(View.GONE);
        closeIcon.setVisibility(View.VISIBLE);
        loginButton.setClickable(true);
        loginButton.setVisibility(View.VISIBLE);
        loginButton.setText(JumpToVipManager.getMarketLogout() == null || StringUtils2.isEmpty(JumpToVipManager.getMarketLogout().getMarketBt2()) ? "点此登录" : JumpToVipManager.getMarketLogout().getMarketBt2());
        if (isNewVersion()) {
            PingbackSender.sendPingback("21", RPAGE, RPAGE, "", "", "");
        } else {
            PingbackSender.sendPingback("21", "outlogin_window", "outlogin_window2", "", "", "");
        }
        // Closing this view only dismisses; unlike the mobile view, it never calls jumpReLogin.
        closeIcon.setOnClickListener((v) -> {
            dismiss();
            PingbackSender.sendPingback("20", getRPage(), getRPage(), "diy_scene_close", "", "");
        });
        // jumpReLogin runs before dismiss with 1 as its second argument, while the mobile view's
        // close path passes 10.
        loginButton.setOnClickListener((v) -> {
            LogoutDialogUtil.jumpReLogin(activity, 1);
            dismiss();
            if (isNewVersion()) {
                PingbackSender.sendPingback("20", RPAGE, RPAGE, "diy_scene_login", "", "");
            } else {
                PingbackSender.sendPingback("20", "outlogin_window", "outlogin_window2", "diy_scene_login", "", "");
            }
        });
        dialogMsg.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the icon, message and button holding their space while only
     * the loading view shows.
     */
    private void showLoadingViewOnly() {
        loadingView.setVisibility(View.VISIBLE);
        middleIcon.setVisibility(View.INVISIBLE);
        dialogMsg.setVisibility(View.INVISIBLE);
        loginButton.setVisibility(View.INVISIBLE);
        phoneTv.setVisibility(View.GONE);
    }

    private void setMobileInfo() {
        // This returns early when the activity is finishing, because it can run from the
        // asynchronous prefetch callback.
        if (activity.isFinishing()) return;
        loadingView.setVisibility(View.GONE);
        phoneTv.setVisibility(View.VISIBLE);
        phoneTv.setText(LoginManager.getInstance().getPhoneNumber());
        loginButton.setClickable(true);
        loginButton.setVisibility(View.VISIBLE);
        middleIcon.setVisibility(View.VISIBLE);
        dialogMsg.setVisibility(View.VISIBLE);

        PingbackSender.sendPingback("21", getRPage(), "pssdkhf-oc", "", "", "");
        // The label is getMarketBt1 when present, otherwise the built-in one-tap text; the simple
        // view reads getMarketBt2 instead.
        loginButton.setText(JumpToVipManager.getMarketLogout() == null || StringUtils2.isEmpty(JumpToVipManager.getMarketLogout().getMarketBt1()) ? "本机号码一键登录" : JumpToVipManager.getMarketLogout().getMarketBt1());
        loginButton.setOnClickListener((v) -> {
            // A click first shows the protocol dialog, and startMobileLogin runs only from its
            // agree action. The click pingback is sent immediately, whether or not the user
            // agrees.
            PassportDialogs.showProtocolDialog(activity, PassportHelper.getProtocolBySimcard(activity), null, view -> {
                startMobileLogin();
            }, RPAGE, org.velreren.android.video.ui.account.R.string.psdk_lite_login_protocol_dialog_agree);
            PingbackSender.sendPingback("20", getRPage(), "pssdkhf-oc", "diy_scene_login", "", "");
        });
        closeIcon.setOnClickListener((v) -> {
            // Unless the MarketLogout reports closeDirect, closing here also calls jumpReLogin
            // with 10 before dismissing. A null MarketLogout counts as not direct.
            if (JumpToVipManager.getMarketLogout() == null || !JumpToVipManager.getMarketLogout().closeDirect()) LogoutDialogUtil.jumpReLogin(activity, 10);
            dismiss();

            PingbackSender.sendPingback("20", getRPage(), "pssdkhf-oc", "diy_scene_close", "", "");
        });
        PingbackSender.sendShowPingback(RPAGE, "local_number");
    }

    private void startLoginView() {
        // Disabling the button blocks repeated taps while loading shows; setSimpleView re-enables
        // it on failure.
        loginButton.setClickable(false);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void stopLoginView(String loginFailedToast) {
        // An empty failure reason falls back to a default login-failed toast. The dialog then
        // drops to the simple view, so the other login route stays available.
        ToastHelper.show(activity, StringUtils2.isEmpty(loginFailedToast) ? "登录失败" : loginFailedToast);
        setSimpleView();
    }

    private void startMobileLogin() {
        startLoginView();
        final long startTime = System.currentTimeMillis();
        DebugLog2.log("MobileLogin", StringUtils2.getDeviceModel());
        // The last login type is recorded before the token is fetched, so it is set even if the
        // login later fails.
        LoginManager.getInstance().setLastLoginType("login_last_by_mobile");
        PassportLog.log("IncentiveLogoutDialog", "click mobile login");
        // A failed token fetch is turned into an empty token, so both outcomes pass through
        // doMobileSdkLogin.
        MobileLoginHelper.fetchLoginToken(activity, new Callback<String>() {
            @Override
            public void onSuccess(final String loginToken) {
                doMobileSdkLogin(loginToken, startTime);
            }

            @Override
            public void onFail(Object failObj) {
                doMobileSdkLogin("", startTime);
            }
        });
    }

    private void doMobileSdkLogin(String loginToken, long startTime) {
        if (!StringUtils2.isEmpty(loginToken)) {
            getAuthByMobileToken(loginToken, startTime);
        } else {
            // With an empty token, the failure handling is posted to the main handler so its view
            // changes run on the main thread.
            StringUtils2.mainHandler.post(() -> stopLoginView(""));
        }
    }

    private void getAuthByMobileToken(String loginToken, long startTime) {
        ThirdpartyLogin.silentLogin(loginToken, new LoginCallback() {
            @Override
            public void onSuccess() {
                //关闭当前页面，弹出登录成功toast
                LogoutDialogUtil.clearDelayInfo();
                PingbackSender.sendSimplePingback("pssdkhf-ocscs");
                // Success records login type 15 in PassportUserInfo and also as the last login way
                // string, and posts the success toast to the main handler.
                PassportUserInfo.setLoginType(15);
                UserBehavior.setLastLoginWay(String.valueOf(15));
                StringUtils2.mainHandler.post(() -> ToastHelper.show(activity, "登录成功"));
                doAfterLoginSuccess();
            }

            @Override
            public void onFailed(String failCode, String failReason) {
                // The failure reason becomes the toast text, and the prefetch state is then
                // cleared through MobileLoginHelper.
                stopLoginView(failReason);
                MobileLoginHelper.clearPrefetch();
            }

            @Override
            public void onNetworkError() {
                // A network error reuses onFailed with an empty reason, which produces the default
                // toast.
                onFailed("", "");
            }
        });
    }

    private void doAfterLoginSuccess() {
        // After login, either the one-day VIP dialog opens or the session launches a page with
        // RPAGE. The dialog is dismissed in both cases.
        if (JumpToVipManager.matchGetOneDayVipDialog()) {
            JumpToVipManager.openGetOneDayVipDialog(activity);
        } else {
            PassportSdkFacade.getConfig().getSession().launchPage(activity, RPAGE, RPAGE);
        }
        dismiss();
    }

    /** The strategy's scene style (the new retention dialogs) came with the logout. */
    private static boolean isNewVersion() {
        // Every old/new branch calls this again, so a MarketLogout that appears or disappears
        // between calls changes which rpage later pingbacks use.
        return JumpToVipManager.getMarketLogout() != null;
    }

    private String getRPage() {
        if (isNewVersion()) {
            return RPAGE;
        } else {
            return RPAGE2;
        }
    }
    /**
     * 初始化window的尺寸等
     */
    private void initWindow() {
        // A null window keeps its defaults. Otherwise the dialog is centered, wraps its width and
        // gets a transparent background, so only the inflated layout draws.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

}
