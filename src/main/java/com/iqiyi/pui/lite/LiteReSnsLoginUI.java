/*
 * Builds a lite login panel that offers one third-party sign-in button, WeChat or QQ, under an
 * avatar and the saved account name, with other login ways in a LiteOtherLoginView.
 * onCreateContentView inflates the layout, binds the views and copies LoginManager2's shared
 * verify flag into the protocol checkbox. It then calls initData, which picks a mode from the last
 * login way and feature checks, or hands off to LiteSmsLoginUI when no mode applies. Three things
 * must agree for each mode: loginType, the rpage used by every pingback, and a Byte tag on
 * loginButton. A click goes through a throttle and the protocol gate before handleLoginClick
 * dispatches on that tag.
 */
package com.iqiyi.pui.lite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.bean.ThirdLoginStrategy;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.merge.SportMergeHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.login.LoginChecker;
import com.iqiyi.pui.util.ClickThrottle;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

import psdk.otherway.PCheckBox;
import psdk.v.PDV;
import psdk.v.PLL;

/**
 * 单个第三方登录方式的二次登录页
 */
public class LiteReSnsLoginUI extends LiteBaseFragment {
    /**
     * 当前登录的类型，1：微信登录；2：qq登录；3：优先展示的微信登录
     */
    private byte loginType = 1;
    protected TextView reloginNameView;
    private String rpage;
    private PDV avatarView;
    private LiteOtherLoginView otherLoginView;
    private PCheckBox protocolCheckBox;
    private PLL protocolLayout;
    protected TextView loginButton;
    protected View rootView;

    /**
     * 根据初始条件，显示界面
     */
    protected void initData() {
        //根据上次登录方式等，设置显示信息等
        String lastLoginWay = LoginWayUtil.getLastLoginWay();
        // Stays true unless a branch below commits to a third-party mode; if it is still true at
        // the end, the SMS panel is shown instead and no page-show pingback is sent.
        boolean needFallbackToSms = true;
        //判断上次登录方式
        if (LoginWayUtil.isSupportedLoginWay()) {
            // The last login way is stored as a string. 29 leads to the WeChat mode and 4 to the
            // QQ mode; any other value takes the default branch and moves on to the WeChat-first
            // and SMS checks.
            int loginWay = StringUtils2.parseInt(lastLoginWay);
            switch (loginWay) {
                case 29:
                    // Breaking here leaves needFallbackToSms true. shouldShowWeixinFirst makes the
                    // same availability check and returns false, so an unavailable WeChat ends on
                    // the SMS panel.
                    if (isWeixinUnavailable()) {
                        break;
                    }
                    needFallbackToSms = false;
                    setWeixinLoginType(false);
                    updateHeaderView(false);
                    break;

                case 4:
                    //qq可以使用，则更新按钮
                    if (isQqLoginUnavailable(mActivity)) {
                        break;
                    }
                    needFallbackToSms = false;
                    rpage = "pssdkhf-tp2-qq";
                    // handleLoginClick and reportLoginClick route on tag 2 to the QQ path; it must
                    // stay in step with loginType 2 set below.
                    loginButton.setTag(Byte.valueOf((byte) 2));
                    loginButton.setText(R.string.psdk_resns_qq);
                    otherLoginView.setType(this, mPresenter, 2, getRpage());
                    loginType = 2;
                    updateHeaderView(false);
                    rootView.findViewById(R.id.psdk_lite_weixin_log_small).setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }

        //优先展示微信登录
        if (needFallbackToSms && shouldShowWeixinFirst()) {
            needFallbackToSms = false;
            setWeixinLoginType(true);
            updateHeaderView(true);
        }

        if (needFallbackToSms) {
            // Returns before the page-show pingback and the checkbox rpage setup, because this
            // panel is replaced.
            LiteSmsLoginUI.show(mActivity);
            return;
        }
        //上报pingback
        PingbackSender.sendPageShow(getRpage());
        //初始化协议勾选入口
        if (protocolCheckBox != null) {
            protocolCheckBox.setRPage(getRpage());
        }
    }

    /**
     * QQ counts as unavailable if any single check fails: the strategy switch, SDK enablement, or
     * the app not being installed.
     */
    private boolean isQqLoginUnavailable(Activity activity) {
        return !ThirdLoginStrategy.showQQSdkLogin() ||
                !PassportSdkFacade.getInstance().getSdkLogin().isQqSdkEnable() ||
                !PassportSdkFacade.getInstance().getSdkLogin().isQqInstalled(activity);
    }

    private boolean isWeixinUnavailable() {
        return !LoginChecker.isWeixinAvailable(mActivity, true);
    }

    /**
     * In a transparent activity only the splash WeChat-first switch decides. Otherwise the
     * new-user guide switch applies only when no last login way is saved, and the login-all switch
     * is the fallback.
     */
    private boolean shouldShowWeixinFirst() {
        boolean isWeixinAvailable = LoginChecker.isWeixinAvailable(mActivity, true);
        boolean isShowWeixinIconFirst;
        if (!isWeixinAvailable) {
            return false;
        }
        boolean isTransUi = mActivity.isTransUi();
        if (isTransUi) {
            isShowWeixinIconFirst = PBUIHelper.showKaiPingWeiXinFirst();
        } else {
            isShowWeixinIconFirst = PBUIHelper.showNewUserGuideWx() && StringUtils2.isEmpty(LoginWayUtil.getLastLoginWay());
            if (!isShowWeixinIconFirst) {
                isShowWeixinIconFirst = PBUIHelper.showLoginWxAll();
            }
        }
        return isShowWeixinIconFirst;
    }

    /**
     * With isBackupInfo true, the name row is hidden and the avatar gets a 16dp top margin in
     * portrait. With false, the name and icon start from UserInfo and are overridden by the JSON
     * snapshot saved for the last uid.
     */
    private void updateHeaderView(boolean isBackupInfo) {
        boolean isVip = false;
        String passportId;
        String reName;
        String iconUrl = "";
        UserInfo userInfo = PassportSdkFacade.getUserInfo();
        if (isBackupInfo) {
            rootView.findViewById(R.id.ll_name_layout).setVisibility(View.GONE);
            if (!mActivity.isLandscapeMode()) {
                ViewGroup.LayoutParams lp = avatarView.getLayoutParams();
                if (lp instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) lp).topMargin = StringUtils2.dip2px(16.0F);
                }
            }
        } else {
            // LiteThirdLoginContractView.onThirdLoginSuccess writes this key after a login of type
            // 29 or 4, and stores the snapshot in a preferences file named from that uid.
            passportId = SharedPrefs.getValue("AUTO_SAVE_RE_LOGIN_LAST_UID", "", "com.iqiyi.passportsdk.SharedPreferences");
            reName = userInfo.getUserAccount();
            iconUrl = userInfo.getLastIcon();
            if (!StringUtils2.isEmpty(passportId)) {
                String extraInfo = SharedPrefs.getValue("AUTO_SAVA_LAST_SAVE_VIP_INFO", "", PassportSpHelper.buildSpName(passportId));
                if (!StringUtils2.isEmpty(extraInfo)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extraInfo);
                        reName = JsonUtil2.getStringOrDefault(jsonObject, "reName", reName);
                        iconUrl = JsonUtil2.getStringOrDefault(jsonObject, "iconUrl", iconUrl);
                        isVip = JsonUtil2.getBooleanOrDefault(jsonObject, "isVip", false);
                    } catch (JSONException e) {
                        ExceptionLogger.log(e);
                    }
                }
            }

            rootView.findViewById(R.id.ll_name_layout).setVisibility(View.VISIBLE);
            reloginNameView.setText(reName);
            String vipLevelUrl = PassportSpHelper.getVipLevelIconUrl();
            QiyiDraweeView vipIcon = (QiyiDraweeView) rootView.findViewById(R.id.psdk_show_vip_level);
            // The VIP badge is shown only when the stored flag is true and a level icon URL
            // exists; otherwise it is hidden.
            if (!StringUtils2.isEmpty(vipLevelUrl) && isVip) {
                vipIcon.setImageURI(vipLevelUrl);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
        }
        // The WeChat-first mode never loads a remote icon; an empty saved icon URL also falls back
        // to the drawable.
        if (StringUtils2.isEmpty(iconUrl) || isBackupInfo) {
            setDefaultIcon();
        } else {
            setHeaderIcon(avatarView, iconUrl);
        }
    }

    /**
     * 设置微信登录按钮及rpage
     */
    private void setWeixinLoginType(boolean isWeixinFirst) {
        // Types 1 and 3 both use button tag 1. Type 3 only changes the third-login tag and success
        // pingback, so a WeChat-first login can be told apart from a returning WeChat login.
        if (isWeixinFirst) {
            loginType = 3;
        } else {
            loginType = 1;
        }
        // rpage is set before otherLoginView.setType because getRpage() is passed into it.
        rpage = isWeixinFirst ? "pssdkhf-tp1-wx" : "pssdkhf-tp2-wx";
        loginButton.setTag(Byte.valueOf((byte) 1));
        loginButton.setText(R.string.psdk_resns_wx);
        otherLoginView.setType(this, mPresenter, 1, getRpage());
    }

    private void setDefaultIcon() {
        rootView.findViewById(R.id.psdk_lite_weixin_log_small).setVisibility(View.GONE);
        if (avatarView != null) {
            // Both WeChat modes (1 and 3) share the WeChat drawable. This method also runs from
            // the image-load error callback, so loginType at that moment decides the picture.
            if ((loginType == 1) || (loginType == 3)) {
                avatarView.setImageResource(R.drawable.psdk_re_first_login_wx);
            } else {
                avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
            }
        }
    }

    protected String getRpage() {
        return rpage;
    }

    /**
     * Shows the fragment under the tag "LiteReSnsLoginUI".
     */
    public static void show(LiteAccountActivity activity) {
        LiteReSnsLoginUI fragment = new LiteReSnsLoginUI();
        fragment.show(activity, "LiteReSnsLoginUI");
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
    }

    @Override
    public PCheckBox getCheckBox() {
        return protocolCheckBox;
    }

    @Override
    public PLL getProtocolLayout() {
        return protocolLayout;
    }

    /**
     * Back reports a cancel under the current rpage and closes the whole activity, not only this
     * panel.
     */
    @Override
    protected void onBackKeyEvent() {
        LoginStatistics.reportLoginCancel(getRpage());
        finishActivity();
    }

    protected View getContentView() {
        return View.inflate(
                mActivity,
                mActivity.isCenterView() ? R.layout.psdk_lite_login_sns_land : R.layout.psdk_lite_login_sns,
                null);
    }

    @NonNull
    @Override
    public View onCreateContentView(Bundle savedInstanceState) {
        // Views must be bound before initData writes to them; loginButton is assigned just before
        // initData runs.
        rootView = getContentView();
        TextView tv = rootView.findViewById(R.id.psdk_tv_protocol);
        PBUIHelper.buildDefaultProtocolText(mActivity, tv);
        otherLoginView = rootView.findViewById(R.id.lite_other_login_way_view);
        avatarView = rootView.findViewById(R.id.psdk_lite_avatar_iv);
        reloginNameView = rootView.findViewById(R.id.tv_relogin_name);
        protocolCheckBox = rootView.findViewById(R.id.psdk_cb_protocol_info);
        // The checkbox is mirrored into LoginManager2's shared verify flag. The click listener
        // reads that flag, not the checkbox.
        protocolCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                LoginManager2.getInstance().setSmsVerify(isChecked));

        ((PLL) rootView.findViewById(R.id.psdk_icon_select_check_box_pll))
                .setOnClickListener(v -> {
                    // The surrounding layout toggles the checkbox, which in turn fires the
                    // listener that updates the shared flag.
                    if (protocolCheckBox != null) {
                        protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
                    }
                });

        protocolLayout = rootView.findViewById(R.id.re_login_protocol);
        mActivity.resetProtocol();
        // Copies the shared verify flag back into the checkbox, so the panel opens in the state
        // stored in LoginManager2.
        initCheckBox();
        loginButton = rootView.findViewById(R.id.tv_submit);
        loginButton.setOnClickListener(loginClickListener);

        initData(); //根据条件显示不同view
        return createContentView(rootView);
    }

    /**
     * Skips loading when the view is missing, the URL is empty or the activity is finishing. The
     * load is asynchronous: a failure falls back to setDefaultIcon, and a non-null bitmap is shown
     * rounded.
     */
    private void setHeaderIcon(final QiyiDraweeView iconView, final String iconUrl) {
        if (iconView == null ||
                StringUtils2.isEmpty(iconUrl) ||
                mActivity.isFinishing()) {
            return;
        }
        ImageLoader.loadImage(mActivity, iconUrl, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int i) {
                setDefaultIcon();
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                if (bitmap != null) {
                    iconView.setImageBitmap(StringUtils2.toRoundBitmap(bitmap));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only results for request code 7000 are passed to SportMergeHelper, together with the
        // result code and data; other results are ignored.
        if (requestCode == 7000) {
            SportMergeHelper.handleMergeResult(mActivity, resultCode, data);
        }
    }

    @Override
    public void onClickTopFinishBtn() {
        PingbackSender.sendClick("pssdkhf_close", "pssdkhf_close", getRpage());
    }

    public void initCheckBox() {
        if (protocolCheckBox == null) {
            return;
        }
        protocolCheckBox.setChecked(LoginManager2.getInstance().isSmsVerify());
    }

    private void handleLoginClick(Object tagObject) {
        // A missing or non-Byte tag ignores the click; tag 1 is WeChat, 2 is QQ, and others do
        // nothing.
        if (!(tagObject instanceof Byte)) {
            return;
        }
        int tag = (Byte) tagObject;
        switch (tag) {
            case 2:
                // The QQ pingback separates a returning QQ user, whose last login type parses to
                // 4, from everyone else.
                if (StringUtils2.parseLoginType(LoginWayUtil.getLastLoginWay()) == 4) {
                    PingbackSender.sendRseatClick("ol_rego_qq", getRpage());
                } else {
                    PingbackSender.sendRseatClick("ol_go_qq", getRpage());
                }
                // onThirdLoginSuccess reads this tag to pick the success pingback and then clears
                // it.
                PassportSpHelper.setThirdLoginTag("TAG_RE_QQ_LOGIN");
                otherLoginView.loginQQ();
                break;
            case 1:
                // Only the WeChat path checks the network; without it, a toast is shown and no
                // login starts.
                if (!StringUtils2.isNetworkAvailable(mActivity)) {
                    ToastHelper.showToastRes(mActivity, R.string.psdk_toast_account_vip_net_failure);
                    return;
                }
                if (loginType == 3) {
                    PassportSpHelper.setThirdLoginTag("TAG_WEIXIN_LOGIN_FIRST");
                } else {
                    PassportSpHelper.setThirdLoginTag("TAG_RE_WEIXIN_LOGIN");
                }
                otherLoginView.loginWeixin();
                break;
            default:
                break;
        }
    }

    private void reportLoginClick(Object tagObject) {
        if (!(tagObject instanceof Byte)) {
            return;
        }
        byte tag = (Byte) tagObject;
        switch (tag) {
            case 2:
                PingbackSender.sendBlockClick("pssdkhf-tp2-qqbtn", "Passport", getRpage());
                break;
            case 1:
                PingbackSender.sendRseatClick("pssdkhf-tp-wxbtn", getRpage());
                break;
            default:
                break;
        }
    }

    /**
     * The first callback shows a bubble tip on the checkbox and shakes the protocol layout. The
     * second accepts: it sets the shared flag and the checkbox, then runs the login with the tag
     * captured at click time.
     */
    private void showProtocolDialog(Object loginTag) {
        ConfirmDialog.showAgreementDialog(
                mActivity,
                mActivity.getString(R.string.psdk_default_protocol),
                v -> {
                    ToastHelper.showBubbleTips(mActivity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
                    PingbackSender.sendBlockShow(getRpage(), "pssdkhf-xy");
                    PBUIHelper.protocolShakeAnimator(protocolLayout);
                },
                v -> {
                    LoginManager2.getInstance().setSmsVerify(true);
                    protocolCheckBox.setChecked(true);
                    handleLoginClick(loginTag);
                },
                getRpage(),
                R.string.psdk_lite_login_protocol_dialog_agree
        );
    }

    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The throttle comes first so a rapid double tap cannot start two logins or open two
            // dialogs.
            if (ClickThrottle.isRapidClick()) {
                Logger.log("LiteReSnsLoginUI", "btClickListener is fast click ,so return");
                return;
            }
            Object loginTag = loginButton.getTag();
            if (!(loginTag instanceof Byte)) {
                return;
            }
            initSelectProtocolInfo();
            // The button pingback is sent before the protocol gate, so it is counted even when the
            // dialog stops the login.
            reportLoginClick(loginTag);
            // The gate reads the shared verify flag; when it is false, the login waits for the
            // dialog's accept callback.
            if (!LoginManager2.getInstance().isSmsVerify()) {
                showProtocolDialog(loginTag);
                return;
            }
            handleLoginClick(loginTag);
        }
    };
}
