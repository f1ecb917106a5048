/*
 * Lets a logged-in user take over a phone number already bound to another account, showing that
 * account's nickname, avatar and VIP icon before asking to continue. Page state comes from the
 * saved instance bundle or, on first creation, from the activity's transform data, and
 * onSaveInstanceState writes it back under the same keys restorePageId reads. Continue opens a
 * confirm dialog whose confirm button calls snatchBindPhone with the snatch token; on A00000 the
 * user is logged in again from the cookie and the page moves to page 6007. Cancel goes to the
 * change-phone page instead.
 */
package com.iqiyi.pexui.register;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.StringRes;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

import psdk.v.PLL;
import psdk.v.PTV;

/**
 * 该类为新用户绑定手机号抢夺绑定时，选择是否放弃原锁定账号界面
 *
 */
public class PhoneBindNewUserUI extends AccountBaseUIPage implements View.OnClickListener {

    private boolean isVip;
    private String nickname;
    private String uid;
    private String icon;
    /**
     * Token sent to snatchBindPhone; filled only by restorePageId.
     */
    private String snatchToken;
    private String phoneNumber;
    private String areaCode;

    private PTV tipsView;
    private PTV nickNameView;
    private QiyiDraweeView iconView;
    private QiyiDraweeView levelVipView;
    private PLL continueView;
    private PLL cancelView;

    /**
     * Resets the register manager's modify-password call to type 4 before opening page 6008 with
     * the current account's phone, area code and email.
     */
    private void jumpToChangePhonePage(){
        resetModifyPwdCall();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", PBUtil.getPhone());
        bundle.putString("areaCode", PBUtil.getAreaCode());
        bundle.putString("email", PBUtil.getEmail());
        bundle.putInt("page_action_vcode", 12);
        bundle.putInt("UI_ACTION", 2051);
        activity.jumpToPageId(6008, true, true,bundle);
    }

    private void jumpBackToAccountInfo(){
        activity.jumpToPageId(6007,true,true,null);
    }

    private void resetModifyPwdCall(){
        RegisterManager.getInstance().setModifyPwdCall(ModifyPwdCall.withType(4));
    }

    /**
     * 请求执行抢夺绑定手机号
     */
    private void requestSnatchBindPhone() {
        // Without a login nothing happens and no loading bar is shown, so the confirm tap has no
        // visible effect from this page.
        if (!PassportSdkFacade.isLogin()) {
            return;
        }
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        HttpRequest<JSONObject> request = PassportSdkFacade.getPbApi().snatchBindPhone(PBUtil.getCookieQencry(),snatchToken);
        // Both failure paths go through showToast, which also hides the loading bar; on success
        // the loading bar stays up through checkBindStatus until onBindSuccess hides it.
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object o) {
                showToast(R.string.psdk_account_changephone_setfail);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code =  jsonObject.optString("code");
                if ("A00000".equals(code)){
                    checkBindStatus(activity);
                } else {
                    showToast(R.string.psdk_account_changephone_setfail);
                }
            }
        });
        // The callback can only fire after the request is handed to the shared HTTP client here.
        PassportSdkFacade.getHttpClient().request(request);
    }

    /**
     * Posts to the UI thread so the loading bar and toast are handled there whatever thread the
     * HTTP callback runs on.
     */
    private void showToast(@StringRes final int resId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissLoadingBar();
                ToastHelper.showToastRes(activity,resId);
            }
        });
    }

    /**
     * Confirm starts the snatch request; cancel has an empty listener.
     */
    private void showUnbindConfirmDialog() {
        ConfirmDialog.showWarnDialog(activity,"确认解绑原有账号并继续？",
                "解绑后，您将无法使用该手机号登录原绑定账号，若该账号没有其他登录方式，则无法找回！","确认",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        requestSnatchBindPhone();
                    }
                },"取消",new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // nothing to do
                    }
                });
    }

    /**
     * Only a Bundle in the transform data is read; any other object leaves every field null or
     * false.
     */
    private void restoreFromTransformData() {
        Object object = activity.getTransformData();
        if (object instanceof Bundle) {
            restorePageId((Bundle)object);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_phone_userinfo_change;
    }

    /**
     * Fills the views from the restored fields, so restorePageId must run first. Image URLs reach
     * the loader only through the view tag, so setTag precedes each loadImage call. The VIP icon
     * shows only when isVip is true and a VIP level icon URL is stored; in every other case it is
     * hidden.
     */
    public void initView() {
        tipsView = contentView.findViewById(R.id.phone_user_info_tips);
        tipsView.setText(getString(R.string.psdk_bind_info_phone,
                areaCode, PBUIHelper.getFormatNumber("", this.phoneNumber)));
        nickNameView = contentView.findViewById(R.id.phone_user_info_nick_name);
        nickNameView.setText(nickname);

        iconView = contentView.findViewById(R.id.phone_user_info_icon);
        if (StringUtils2.isEmpty(icon)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setTag(icon);
            ImageLoader.loadImage(iconView);
        }
        levelVipView = contentView.findViewById(R.id.phone_user_info_level_vip);
        if (isVip) {
            if (!StringUtils2.isEmpty(PassportSpHelper.getVipLevelIconUrl())) {
                levelVipView.setVisibility(View.VISIBLE);
                levelVipView.setTag(PassportSpHelper.getVipLevelIconUrl());
                ImageLoader.loadImage(levelVipView);
            } else {
                levelVipView.setVisibility(View.GONE);
            }
        } else {
            levelVipView.setVisibility(View.GONE);
        }
        continueView = contentView.findViewById(R.id.phone_user_info_continue);
        continueView.setOnClickListener(this);
        cancelView = contentView.findViewById(R.id.phone_user_info_cancel);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel leads to the change-phone page, continue only to the confirm dialog; other ids
        // are ignored.
        int id = v.getId();
        if (id == R.id.phone_user_info_cancel) {
            jumpToChangePhonePage();
        } else if (id == R.id.phone_user_info_continue) {
            showUnbindConfirmDialog();
        }
    }

    @Override
    protected String getRpage() {
        return "bind_phone";
    }

    @Override
    protected String computeRpage() {
        return "PhoneBindNewUserUI";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys written here must match those read in restorePageId.
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_vip",isVip);
        outState.putString("nickname",nickname);
        outState.putString("uid",uid);
        outState.putString("icon",icon);
        outState.putString("snatch_token", snatchToken);
        outState.putString("phone_number", phoneNumber);
        outState.putString("area_code", areaCode);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // A saved bundle takes precedence over transform data. contentView is assigned before
        // initView because initView finds every view through it.
        if (savedInstanceState != null) {
            restorePageId(savedInstanceState);
        } else {
            restoreFromTransformData();
        }
        this.contentView = contentView;
        initView();
    }

    /**
     * Writes the area code and phone into the stored login response and saves the user info again.
     */
    private void updateLoginInfo(String areaCode, String phone) {
        UserInfo userInfo = PassportSdkFacade.getUserInfo();
        userInfo.getLoginResponse().area_code = areaCode;
        userInfo.getLoginResponse().phone = phone;
        PassportSdkFacade.saveUserInfo(userInfo);
    }

    private void onBindSuccess(final AccountBaseActivity activity) {
        // Runs on the UI thread: hides the loading bar, shows the success toast and goes to page
        // 6007, the same page the back key opens.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissLoadingBar();
                ToastHelper.showToastRes(activity,R.string.psdk_account_changephone_setsuccuss);
                activity.jumpToPageId(6007,true,true,null);
            }
        });
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back always returns to page 6007 and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            jumpBackToAccountInfo();
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    private void restorePageId(Bundle bundle) {
        isVip = bundle.getBoolean("is_vip");
        nickname = bundle.getString("nickname");
        uid = bundle.getString("uid");
        icon = bundle.getString("icon");
        snatchToken = bundle.getString("snatch_token");
        phoneNumber = bundle.getString("phone_number");
        areaCode = bundle.getString("area_code");
    }

    /**
     * Logs in again with the current cookie after a successful snatch. Every outcome reports
     * success; only on failure or network error are the area code and the formatted phone written
     * into the stored login response directly.
     */
    private void checkBindStatus(final AccountBaseActivity activity) {
        PassportSdkFacade.login(PBUtil.getCookieQencry(), new LoginCallback() {
            @Override
            public void onFailed(String code, String msg) {
                onBindSuccess(activity);
                updateLoginInfo(areaCode, PBUIHelper.getFormatNumberNew(phoneNumber));
            }

            @Override
            public void onNetworkError() {
                onBindSuccess(activity);
                updateLoginInfo(areaCode, PBUIHelper.getFormatNumberNew(phoneNumber));
            }

            @Override
            public void onSuccess() {
                onBindSuccess(activity);
            }
        });
    }
}
