/*
 * Edits the signed-in user's profile: avatar, nickname, self intro, gender, birthday and
 * province/city, with a six-step completion bar. onViewCreated binds the views and starts
 * loadUserInfo, which fetches the login response and then the city list before applyLoginResponse
 * fills the form. Gender, birthday and city edits go through saveInfo and updatePersonalInfo. On
 * success they clear a PassportSpHelper modify-limited flag, update the row and install an edited
 * copy of the current user. Nickname and intro use a bottom dialog, and the avatar uses
 * EditNameIconViewHolder. The page shares static selection state with Province and City, and every
 * per-field flag with PassportSpHelper.
 */
package com.iqiyi.pexui.editinfo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.iqiyi.passportsdk.PassportModuleV2;
import com.iqiyi.passportsdk.PassportLoginHelper;
import com.iqiyi.passportsdk.PassportVipHelper;
import com.iqiyi.passportsdk.theme.ThemeConfig;
import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.passportsdk.bean.City;
import com.iqiyi.passportsdk.bean.Province;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.PassportPingbackUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.dialog.RegisterSuccessDialog;
import com.iqiyi.pui.login.LoginChecker;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.router.ActivityRouter;

import psdk.v.PDV;
import psdk.v.PLL;
import psdk.v.PTV;

/**
 * Every row, popup button and import button routes its clicks to onClick here. The date popup and
 * city popup report confirm or cancel through onDatePicked and onConfirm, which only send
 * pingbacks; the actual saves happen in birthdayDateListener and cityPickListener.
 */
public class PhoneEditPersonalInfoUI extends PUIPage implements View.OnClickListener, EditInfoView, DatePickerPopup.DatePickerCallback, CityPopWindow.OnConfirmListener {
    /**
     * This view is visible at creation when the icon is modify-limited. The user tracker hides it
     * once a changed icon arrives and the icon flag is clear.
     */
    private PDV defaultAvatarView;

    /**
     * This popup is created on the first gender tap and then reused. Its cancel and OK buttons
     * feed back into onClick.
     */
    private SexModifyPopup genderPopWindow;

    /**
     * This popup is created on the first city tap and kept. cityPickListener acts only while it is
     * showing.
     */
    private CityPopWindow cityPopWindow;

    private InputMethodManager inputMethodManager;
    private TextView nicknameView;
    private TextView signView;
    private View signLayout;
    private TextView genderView;
    private TextView birthdayView;
    private TextView cityView;
    private EditNameIconViewHolder iconViewHolder;

    private PLL topProcessLayout;
    private ProgressBar progressBar;
    private ImageView progressDivider;
    private PTV progressText;
    private TextView auditingView;

    private PDV avatarView;

    private View rootView = null;
    /**
     * This popup is rebuilt on every birthday tap and after each load, so it always starts from
     * the current birthday text.
     */
    private DatePickerPopup birthdayPopWindow;

    /**
     * Holds the result of the last loadUserInfo call, which may be null. onIconSaved writes the
     * new icon into it when it is present.
     */
    private UserInfo.LoginResponse loginResponse;

    private Calendar calendar;

    private UserTracker userTracker;

    /**
     * Holds the uname from the last applied login response. onTextEdited compares edited text
     * against it.
     */
    private String lastUname;

    /**
     * Read from the activity's transform Bundle key "isBaseLine" and false when absent. When true,
     * it switches the rpage to "set_pwd", hides the sign row, shows the register-success dialog,
     * skips gender and birthday prefill and adds extra pingbacks.
     */
    private boolean isBaseLine;

    /**
     * Each status string is "1" when its field's modify-limited flag is clear and "0" when it is
     * set. computeStatusFlags fills them after each load, and they are sent as the pingback status
     * parameter.
     */
    private String signStatus;
    private String genderStatus;
    private String birthdayStatus;
    private String cityStatus;
    private String iconStatus;
    private String nicknameStatus;

    private PDV pendantIconView;
    /**
     * Computed once in bindViews. refreshPendantIcon reads it on every refresh.
     */
    private boolean pendantEnabled;

    /**
     * Passed to CityPopWindow when it is created. It reads the static Province and City selections
     * rather than anything held by the popup.
     */
    private View.OnClickListener cityPickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both a province and a city must be selected. Otherwise a toast is shown and the
            // popup stays open.
            if (Province.sCheckedProvince == null) {
                ToastHelper.showToastRes(activity, R.string.psdk_editinfo_select_province);
            } else if (City.sCheckedCity == null) {
                ToastHelper.showToastRes(activity, R.string.psdk_editinfo_select_city);
            } else if (cityPopWindow != null && cityPopWindow.isShowing()) {
                cityPopWindow.dismiss();
                String newProvince = Province.sCheckedProvince.code;
                String newCity = City.sCheckedCity.code;

                UserInfo userInfo = PassportSdkFacade.getCurrentUser();
                String city = userInfo.getLoginResponse().city;
                String province = userInfo.getLoginResponse().province;
                // When the selection matches the stored province and city, no request is sent.
                if (TextUtils.equals(newCity, city) && TextUtils.equals(newProvince, province)) {
                    return;
                }

                // 值未变化的参数传空字符串
                final String reqProvince = !newProvince.equals(province) ? newProvince : "";
                // For example, a move to another city in the same province sends province "" and
                // only the new city code.
                final String reqCity = !newCity.equals(city) ? newCity : "";
                saveInfo("", "", reqProvince, reqCity, new ICallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The callback runs after the network round trip and the success
                        // animation, so the page may be detached by then.
                        if (!isAdded()) {
                            return;
                        }
                        // Both flags must be clear for updateProgress to count the city step.
                        // refreshCityView then redraws the label from the static selection and
                        // recomputes progress.
                        PassportSpHelper.setProvinceModifyLimitedCurrentUser(false);
                        PassportSpHelper.setCityModifyLimitedCurrentUser(false);
                        refreshCityView();

                        //更新userinfo
                        UserInfo userInfo = PassportSdkFacade.copyCurrentUser();
                        if (!StringUtils2.isEmpty(reqProvince)) {
                            userInfo.getLoginResponse().province = reqProvince;
                        }
                        if (!StringUtils2.isEmpty(reqCity)) {
                            userInfo.getLoginResponse().city = reqCity;
                        }
                        PassportSdkFacade.setCurrentUser(userInfo);
                    }

                    @Override
                    public void onFailed(Object msg) {

                    }
                });
            }
        }
    };

    /**
     * The tracker compares the old and new current user on each change. onDestroyView stops it.
     */
    private void initUserTracker() {
        userTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo oldInfo, UserInfo currentInfo) {
                // Without both login responses there is nothing to compare, so the callback
                // returns.
                if (oldInfo.getLoginResponse() == null || currentInfo.getLoginResponse() == null)
                    return;
                // On a new icon, the save pingback is sent. The default avatar is hidden only when
                // the icon flag is already clear.
                if (!StringUtils2.isSameText(oldInfo.getLoginResponse().icon, currentInfo.getLoginResponse().icon)) {
                    PingbackSender.sendSeatPingback("save_icon_suc", "", "profile_edit", iconStatus);
                    if (!PassportSpHelper.isIconModifyLimited()) {
                        defaultAvatarView.setVisibility(View.GONE);
                    }

                }
                // A pendantInfo change re-reads the pendant URL and redraws the pendant icon.
                if (!StringUtils2.isSameText(oldInfo.getLoginResponse().pendantInfo, currentInfo.getLoginResponse().pendantInfo)) {
                    refreshPendantIcon();
                }
            }
        };
    }

    private boolean isGuideDismissed() {
        return guideDismissed;
    }

    /**
     * Set true in onViewCreated and reset to false at the end of every updateProgress run that
     * passes the isAdded check. So the top guide row is hidden at full completion only when the
     * first such run after view creation already counts all six steps. Later runs never touch the
     * guide.
     */
    private boolean guideDismissed;

    /**
     * Builds the router request {"biz_id":100,"biz_plugin":"","biz_params":{"biz_sub_id":444}} and
     * starts it from this activity. A JSONException is only logged, so nothing opens in that case.
     */
    private void openPendantPage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("biz_id", 100);
            jsonObject.put("biz_plugin", "");
            JSONObject bizParams = new JSONObject();
            bizParams.put("biz_sub_id", 444);
            JsonUtil2.putJsonValue(jsonObject, "biz_params", bizParams);
            ActivityRouter.getInstance()
                    .start(activity, jsonObject.toString());
        } catch (JSONException e) {
            Logger.log("PhoneEditPersonalInfoUI", e.getMessage());
        }

    }

    /**
     * When the login type is 1, the picker opens at once. Otherwise the verify state is refreshed
     * first and the login type is checked again. Type 1 opens the picker, type 0 asks the user to
     * verify a phone, and any other type only closes the loading bar.
     */
    private void requestAvatarChange() {
        if (!isAdded()) {
            return;
        }
        if (PassportVipHelper.getLoginType() == 1) {
            showIconPicker();
        } else {
            activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            LoginManager.getInstance().updateVerifyState(new LoginCallback() {
                @Override
                public void onFailed(String code, String msg) {
                    if (!isAdded()) {
                        return;
                    }
                    activity.dismissLoadingBar();
                    PassportPingbackUtils.sendPsprtStat(getRpage(), code);
                    // Code "A00101" gets a fixed try-later dialog. Any other code shows the server
                    // message as a toast.
                    if ("A00101".equals(code)) {
                        ConfirmDialog.showOptionalDialog(activity, getString(R.string.psdk_frequent_operation_tip),
                                getString(R.string.psdk_frequent_operation_try_later),
                                getString(R.string.psdk_btn_OK), null, null, false);
                    } else {
                        ToastHelper.showToast(activity, msg);
                    }
                }

                @Override
                public void onNetworkError() {
                    if (!isAdded()) {
                        return;
                    }
                    activity.dismissLoadingBar();
                    PingbackSender.sendPassportPingback("psprt_timeout", getRpage());
                    ToastHelper.showToast(activity, getString(R.string.psdk_net_err));
                }

                @Override
                public void onSuccess() {
                    if (!isAdded()) {
                        return;
                    }
                    activity.dismissLoadingBar();
                    int loginType = PassportVipHelper.getLoginType();
                    if (loginType == 1) {
                        showIconPicker();
                    } else if (loginType == 0) {
                        ConfirmDialog.showOptionalDialog(
                                activity,
                                getString(R.string.psdk_verification_phone_entrance_title),
                                getString(R.string.psdk_verify_phone_by_law),
                                getString(R.string.psdk_phone_my_account_cancel),
                                getString(R.string.psdk_please_verify_phone),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // These session flags are set before the verification
                                        // entrance page opens, so that page starts with them in
                                        // place.
                                        LoginSession.getInstance().setVerifyState(true, 2);
                                        LoginSession.getInstance().setOneKeyLogin(false);
                                        LoginSession.getInstance().setLibraryFlag(false);
                                        activity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
                                    }
                                },
                                true
                        );
                    }
                }
            });
        }
    }

    /**
     * The baseline flow sends its own icon pingback before the shared avatar request starts.
     */
    private void startAvatarChange() {
        if (isBaseLine) {
            PingbackSender.sendPassportPingback("psprt_icon", getRpage());
        }
        requestAvatarChange();
    }

    private void goBack() {
        if (!isAdded()) {
            return;
        }
        activity.sendBackKey();
    }

    /**
     * This shares showImportFailure and onImportSuccess with the Wx import; only the
     * PassportModuleV2 call differs.
     */
    private void importQqInfo() {
        activity.showLoadingBar("", false);
        new PassportModuleV2().importInfoFromQQ(new Callback<String>() {
            @Override
            public void onFail(Object o) {
                showImportFailure(o);
            }

            @Override
            public void onSuccess(String result) {
                onImportSuccess();
            }
        });
    }

    /**
     * The failure text is the callback's non-empty String when one is given, otherwise the default
     * save-failed text. When the loading animation reports, the session login token is read,
     * cleared and passed to editNickname as the nickname text. Because of the clear, any later
     * onLoad call passes an empty string.
     */
    private void showImportFailure(Object o) {
        String err = activity.getString(R.string.psdk_half_info_save_failed);
        if (o instanceof String && !StringUtils2.isEmpty((String) o)) {
            err = (String) o;
        }
        activity.dismissLoadingBar(false, err, new ProgressLoadingDrawable.LoadListener() {
            @Override
            public void onLoad(int alpha, int currentEffect, boolean isFinish) {
                String nickname = LoginSession.getInstance().getLoginToken();
                LoginSession.getInstance().setLoginToken("");
                editNickname(nickname);
            }
        });
    }

    private void importWxInfo() {
        activity.showLoadingBar("", false);
        new PassportModuleV2().importInfoFromWx(new Callback<String>() {
            @Override
            public void onFail(Object o) {
                showImportFailure(o);
            }

            @Override
            public void onSuccess(String result) {
                onImportSuccess();
            }
        });
    }

    /**
     * The new icon and nickname are read from the current user. The nickname row is updated only
     * when its flag is clear, so a limited nickname keeps its placeholder text.
     */
    private void onImportSuccess() {
        activity.dismissLoadingBar(true, activity.getString(R.string.psdk_half_info_save_success), null);
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        String icon = userInfo.getLoginResponse().icon;
        String uname = userInfo.getLoginResponse().uname;
        avatarView.setImageURI(Uri.parse(icon));
        if (!PassportSpHelper.isNickModifyLimited()) {
            nicknameView.setText(uname);
        }
        updateProgress();
    }

    private void showIconPicker() {
        iconViewHolder.showAvatarMenuWithImport();
    }

    /**
     * Rows are hidden according to the SDK config. The city row is not handled here;
     * refreshCityView shows or hides it based on the loaded city data.
     */
    private void hideUnsupportedFields() {
        if (!PassportSdkFacade.getSdkConfig().isAvatarEnabled()) {
            rootView.findViewById(R.id.avatar_layout).setVisibility(View.GONE);
        }
        if (!PassportSdkFacade.getSdkConfig().isNicknameEnabled()) {
            rootView.findViewById(R.id.nickname_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_nickname).setVisibility(View.GONE);
        }
        if (!PassportSdkFacade.getSdkConfig().isGenderEnabled()) {
            rootView.findViewById(R.id.sex_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_gender).setVisibility(View.GONE);
        }
        if (!PassportSdkFacade.getSdkConfig().isBirthdayEnabled()) {
            rootView.findViewById(R.id.birth_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_birthday).setVisibility(View.GONE);
        }
        if (!PassportSdkFacade.getSdkConfig().isSignEnabled()) {
            rootView.findViewById(R.id.sign_layout).setVisibility(View.GONE);
        }
    }

    /**
     * The row is hidden whenever either static list is empty, for example when the city list
     * request failed and no earlier data was prepared. When the row is visible, it also gets its
     * click listener here.
     */
    private void refreshCityView() {
        View cityLayout = rootView.findViewById(R.id.city_layout);
        View cityLineView = rootView.findViewById(R.id.line_city);
        if (Province.sProvinces.isEmpty() || City.sCityMap.isEmpty()) {
            cityLayout.setVisibility(View.GONE);
            cityLineView.setVisibility(View.GONE);
        } else {
            cityLayout.setVisibility(View.VISIBLE);
            cityLayout.setOnClickListener(this);
            cityLineView.setVisibility(View.VISIBLE);
            if (Province.sCheckedProvince != null && City.sCheckedCity != null) {
                // If the province and city names match, the name is shown once, so "A" and "A"
                // display as "A". Otherwise both are shown, as "A B".
                if (TextUtils.equals(Province.sCheckedProvince.name, City.sCheckedCity.name)) {
                    cityView.setText(City.sCheckedCity.name);
                } else {
                    cityView.setText(Province.sCheckedProvince.name + " " + City.sCheckedCity.name);
                }
            } else {
                cityView.setText(null);
            }
        }
        updateProgress();
    }

    /**
     * Results go to the icon holder, which owns the avatar image flow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (iconViewHolder != null) {
            iconViewHolder.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_edit_personal_info;
    }

    /**
     * bindClickListener skips any id missing from the layout. The city row gets its listener in
     * refreshCityView only when it is shown.
     */
    public void bindClickListeners() {
        bindClickListener(R.id.psdk_ll_avatar_real);
        bindClickListener(R.id.sex_layout);
        bindClickListener(R.id.birth_layout);
        bindClickListener(R.id.phoneEmptyLayout);
        bindClickListener(R.id.nickname_layout);
        bindClickListener(R.id.sign_layout);
    }

    /**
     * The rpage tag "set_pwd" is used in the baseline flow and "personaldata_modify" otherwise. It
     * is used for pingbacks.
     */
    private String getRpage() {
        if (isBaseLine) {
            return "set_pwd";
        } else {
            return "personaldata_modify";
        }
    }

    /**
     * rootView must be set before this runs. The WeChat-style and QQ-style import buttons are
     * styled and wired even when they are then hidden because the matching app check fails.
     */
    private void bindViews() {
        topProcessLayout = (PLL) rootView.findViewById(R.id.psdk_top_process_layout);
        nicknameView = (TextView) rootView.findViewById(R.id.tv_nickname);
        signView = (TextView) rootView.findViewById(R.id.et_sign);
        genderView = (TextView) rootView.findViewById(R.id.tv_sex);
        birthdayView = (TextView) rootView.findViewById(R.id.tv_birth);
        cityView = (TextView) rootView.findViewById(R.id.tv_city);
        progressBar = (ProgressBar) rootView.findViewById(R.id.tv_progress_bar);
        progressDivider = (ImageView) rootView.findViewById(R.id.iv_progress_bar_div);
        progressText = (PTV) rootView.findViewById(R.id.tv_progress);
        auditingView = (TextView) rootView.findViewById(R.id.psdk_tv_is_auditing);
        TextView uidView = rootView.findViewById(R.id.tv_uid);
        signLayout = rootView.findViewById(R.id.sign_layout);
        String uid = getString(R.string.psdk_edit_info_uid, PBUtil.getUserId2());
        uidView.setText(uid);

        LinearLayout fromWxLl = (LinearLayout) rootView.findViewById(R.id.psdk_info_from_wx_ll);
        applyRoundedBackground(fromWxLl);
        fromWxLl.setOnClickListener(this);
        if (!LoginChecker.isWeixinAvailable(activity, true)) {
            fromWxLl.setVisibility(View.GONE);
        }

        LinearLayout fromQqLl = (LinearLayout) rootView.findViewById(R.id.psdk_half_from_qq_ll);
        applyRoundedBackground(fromQqLl);
        fromQqLl.setOnClickListener(this);
        if (!LoginChecker.isQqAvailable(activity)) {
            fromQqLl.setVisibility(View.GONE);
        }

        bindBackButton();
        PDV pendantEntrance = rootView.findViewById(R.id.psdk_pendant_entrance);
        pendantEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPendantPage();
            }
        });
        pendantEnabled = StringUtils2.isPendantSupported(PassportSdkFacade.getAppContext());
        // INVISIBLE keeps the entrance's space in the layout, unlike GONE.
        pendantEntrance.setVisibility(pendantEnabled ? View.VISIBLE : View.INVISIBLE);
        pendantIconView = rootView.findViewById(R.id.psdk_pendant_icon_img);
        refreshPendantIcon();

    }

    /**
     * This method fills the rows from the cached current user. It returns early when the user data
     * is missing or the page is detached. The intro is always written, and the nickname only when
     * its flag is clear.
     */
    private void refreshNicknameAndSign() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        if (userInfo == null || userInfo.getLoginResponse() == null || !isAdded()) {
            return;
        }
        String nickName = userInfo.getLoginResponse().uname;
        String intro = userInfo.getLoginResponse().self_intro;
        if (!PassportSpHelper.isNickModifyLimited()) {
            nicknameView.setText(nickName);
        }
        signView.setText(intro);
    }

    private void onInfoChanged() {
        updateProgress();
    }

    /**
     * Each of the six steps counts when its modify-limited flag is clear. The city step needs both
     * the city flag and the province flag clear.
     */
    private void updateProgress() {
        if (!isAdded()) {
            return;
        }
        //最大值6,当前值按照完成项的数量计算
        int max = 6;
        int current = 0;
        if (!PassportSpHelper.isIconModifyLimited()) {
            current += 1;
        }
        if (!PassportSpHelper.isNickModifyLimited()) {
            current += 1;
        }
        if (!PassportSpHelper.isBirthdayModifyLimited()) {
            current += 1;
        }
        if (!PassportSpHelper.isCityModifyLimited() && !PassportSpHelper.isProvinceModifyLimited()) {
            current += 1;
        }
        if (!PassportSpHelper.isGenderModifyLimited()) {
            current += 1;
        }
        if (!PassportSpHelper.isSelfIntroModifyLimited()) {
            current += 1;
        }

        progressBar.setMax(max);
        topProcessLayout.setVisibility(View.VISIBLE);
        progressDivider.setVisibility(View.VISIBLE);
        // For example, if only the icon and nickname are clear, current is 2: the bar shows the
        // normal drawable at 2/6 with the standard text colour. At 0 the bar is hidden and the
        // zero text is shown. At 6 the green drawable and the theme's complete colour are used.
        if (current == 0) {
            progressBar.setVisibility(View.GONE);
            progressText.setTextColor(activity.getResources().getColor(R.color.psdk_progress_text_color));
            progressText.setText(activity.getString(R.string.psdk_edit_info_zero));
        } else if (current == max) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.psdk_editinfo_progress_bg_green));
            progressBar.setProgress(current);
            ThemeConfig themeConfig = ThemeManager.getInstance().getThemeConfig();
            progressText.setTextColor(StringUtils2.parseColor(themeConfig.completeTextColor));
            progressText.setText(activity.getString(R.string.psdk_editinfo_cur_process, current));
            if (isGuideDismissed()) {
                rootView.findViewById(R.id.psdk_ll_top_guide).setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.psdk_editinfo_progress_bg));
            progressBar.setProgress(current);
            progressText.setTextColor(activity.getResources().getColor(R.color.psdk_progress_text_color));
            progressText.setText(activity.getString(R.string.psdk_editinfo_cur_process, current));
        }
        // The flag is reset here, so only the first counted run can hide the guide row.
        setGuideDismissed(false);
    }

    /**
     * This must run after bindViews, because signLayout is used here. The nickname and intro are
     * pre-filled from the cached user before the network load finishes.
     */
    private void initData() {
        calendar = Calendar.getInstance();
        if (isBaseLine) {
            signLayout.setVisibility(View.GONE);
            new RegisterSuccessDialog(activity).showDialog();
            PingbackSender.sendHuPingback(getRpage());
        } else {
            PassportPingbackUtils.sendPopStat(getRpage());
        }
        PingbackSender.sendHuPingback("profile_edit");

        refreshNicknameAndSign();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhoneAccountActivity; any other context fails this cast.
        activity = (PhoneAccountActivity) context;
    }

    private void bindClickListener(int id) {
        if (rootView != null && rootView.findViewById(id) != null) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * The work is posted to the root view's queue, so the keyboard is hidden after the current
     * event finishes. It runs only while the input method is active.
     */
    private void hideKeyboard() {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (inputMethodManager != null && inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    /**
     * The avatar, sign and nickname rows use separate time slots of getNextUpdateTime: 1, 2 and 0.
     * Each tap is refused with a toast until that slot's time has passed.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.psdk_ll_avatar_real) {
            if (System.currentTimeMillis() > PassportSpHelper.getNextUpdateTime(1)) {
                PingbackSender.sendSeatPingback("change_headportrait", "change_headportrait", "edit_data", iconStatus);
                hideKeyboard();
                startAvatarChange();
            } else {
                ToastHelper.showToastRes(activity, R.string.psdk_update_already_per_day_limit);
            }
        } else if (id == R.id.sex_layout) {
            if (isBaseLine) {
                PingbackSender.sendPassportPingback("register_profile_xzxb", "register_profile");
            }
            PingbackSender.sendSeatPingback("psprt_gend", "psprt_gend", "profile_edit", genderStatus);
            hideKeyboard();
            showGenderPicker();
        } else if (id == R.id.birth_layout) {
            if (isBaseLine) {
                PingbackSender.sendPassportPingback("register_profile_xzsr", "register_profile");
            }
            PingbackSender.sendSeatPingback("psprt_birth", "psprt_birth", "profile_edit", birthdayStatus);
            hideKeyboard();
            // showBirthdayPicker builds a fresh popup from the current label, which is then shown
            // here.
            showBirthdayPicker();
            birthdayPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } else if (id == R.id.city_layout) {

            PingbackSender.sendSeatPingback("psprt_pos", "psprt_pos", "profile_edit", cityStatus);
            hideKeyboard();
            if (cityPopWindow == null) {
                cityPopWindow = new CityPopWindow(activity, this, cityPickListener);
            }
            cityPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } else if (id == R.id.tv_cancel) {
            PingbackSender.sendSeatPingback("back", "embed_gend", "profile_edit", genderStatus);
            if (genderPopWindow != null) {
                genderPopWindow.dismiss();
            }
        } else if (id == R.id.tv_sexy_ok) {
            PingbackSender.sendSeatPingback("save_gend", "embed_gend", "profile_edit", genderStatus);
            // Any state other than a checked girl radio saves gender 1.
            boolean isBoy = !genderPopWindow.getGirlRadio().isChecked();
            updateGender(isBoy ? 1 : 0);
        } else if (id == R.id.phoneEmptyLayout) {
            // This is the empty-state layout, so tapping it retries the full load.
            loadUserInfo();
        } else if (id == R.id.psdk_info_from_wx_ll) {
            PingbackSender.sendPagePingback("ins_from_wechat", "ins_from_ext", "profile_edit");
            importWxInfo();
        } else if (id == R.id.psdk_half_from_qq_ll) {
            PingbackSender.sendPagePingback("ins_from_qq", "ins_from_ext", "profile_edit");
            importQqInfo();
        } else if (id == R.id.sign_layout) {
            PingbackSender.sendSeatPingback("psprt_sign", "psprt_sign", "profile_edit", signStatus);
            if (System.currentTimeMillis() > PassportSpHelper.getNextUpdateTime(2)) {
                showNickSignDialog(1, "");
            } else {
                ToastHelper.showToastRes(activity, R.string.psdk_update_already_per_day_limit);
            }
        } else if (id == R.id.nickname_layout) {
            PingbackSender.sendSeatPingback("psprt_nkname", "psprt_nkname", "profile_edit", nicknameStatus);
            if (System.currentTimeMillis() > PassportSpHelper.getNextUpdateTime(0)) {
                showNickSignDialog(0, "");
            } else {
                ToastHelper.showToastRes(activity, R.string.psdk_update_already_per_day_limit);
            }
        }
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_upload_avator_going));
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    public void updateSaveState() {
        updateProgress();
    }

    /**
     * An empty string in any argument means that field is not changed. The loading bar shown here
     * is dismissed by updatePersonalInfo on every path while the page is still added.
     */
    private void saveInfo(String gender, String birthday, String province, String city, ICallback<String> iCallback) {
        activity.showLoadingBar(getString(R.string.psdk_tips_saving), false);
        updatePersonalInfo(gender, birthday, province, city, iCallback);
    }


    /**
     * Each level of the date is checked against today's date. For example, if today is the 10th,
     * the 11th of this month gets the day toast and any later month of this year gets the month
     * toast. monthOfYear and Calendar.MONTH are both zero-based, so they compare directly.
     */
    DatePickerDialog.OnDateSetListener birthdayDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            Calendar instance = Calendar.getInstance();

            if (year > instance.get(Calendar.YEAR)) {
                ToastHelper.showToast(activity, activity.getString(R.string.psdk_half_info_year_cant_set_future));
                return;
            }
            if (year == instance.get(Calendar.YEAR)) {
                if (monthOfYear > instance.get(Calendar.MONTH)) {
                    ToastHelper.showToast(activity, activity.getString(R.string.psdk_half_info_month_cant_set_future));
                    return;
                }
                if (monthOfYear == instance.get(Calendar.MONTH)) {
                    if (dayOfMonth > instance.get(Calendar.DAY_OF_MONTH)) {
                        ToastHelper.showToast(activity, activity.getString(R.string.psdk_half_info_day_cant_set_future));
                        return;
                    }
                }
            }

            // monthOfYear is zero-based, so it is shifted by one and padded below ten. For
            // example, 1995, 0 and 5 become "1995-01-05", and monthOfYear 9 becomes "10".
            String timeMonth = (monthOfYear < 9) ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);
            String timeDay = (dayOfMonth > 9) ? String.valueOf(dayOfMonth) : "0" + dayOfMonth;
            final String time = year + "-" + timeMonth + "-" + timeDay;
            final long birth = EditInfoUtils.convertDateToTimestamp(time);
            String cur = PassportSdkFacade.getCurrentUser().getLoginResponse().birthday;
            // The timestamp is compared as a string with the stored birthday. An unchanged date
            // sends no request.
            if (String.valueOf(birth).equals(cur)) {
                PassportLog.logPassport("PhoneEditPersonalInfoUI", "birth is equal, so return");
                return;
            }

            //update birthday
            saveInfo("", String.valueOf(birth), "", "", new ICallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // On success, the birthday step is marked complete and the label is updated.
                    // An edited copy of the current user is then installed.
                    PassportSpHelper.setBirthdayModifyLimitedCurrentUser(false);
                    birthdayView.setText(time);
                    setTextColorByState(birthdayView, false);
                    updateProgress();

                    //更新userinfo
                    UserInfo userInfo = PassportSdkFacade.copyCurrentUser();
                    userInfo.getLoginResponse().birthday = String.valueOf(birth);
                    PassportSdkFacade.setCurrentUser(userInfo);
                }

                @Override
                public void onFailed(Object msg) {

                }
            });
        }
    };

    /**
     * sexType is 1 for the boy radio and 0 for the girl radio.
     */
    private void updateGender(final int sexType) {

        // The popup is dismissed first, so it closes even when the choice matches the stored
        // gender.
        if (genderPopWindow != null) {
            genderPopWindow.dismiss();
        }

        String cur = PassportSdkFacade.getCurrentUser().getLoginResponse().gender;
        if (String.valueOf(sexType).equals(cur)) {
            return;
        }

        saveInfo(String.valueOf(sexType), "",
                "", "", new ICallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        String sex = "";
                        // 0 maps to the female label and 1 to the male label. Any other value
                        // leaves the text unchanged, but the gender step is still marked complete.
                        switch (sexType) {
                            case 0:
                                sex = getString(R.string.psdk_edit_info_female);
                                break;
                            case 1:
                                sex = getString(R.string.psdk_edit_info_male);
                                break;
                        }
                        if (!StringUtils2.isEmpty(sex)) {
                            genderView.setText(sex);
                            setTextColorByState(genderView, false);
                        }
                        PassportSpHelper.setGenderModifyLimitedCurrentUser(false);
                        updateProgress();
                        //更新userinfo
                        UserInfo userInfo = PassportSdkFacade.copyCurrentUser();
                        userInfo.getLoginResponse().gender = String.valueOf(sexType);
                        PassportSdkFacade.setCurrentUser(userInfo);
                    }

                    @Override
                    public void onFailed(Object msg) {

                    }
                }
        );
    }

    @Override
    public void onReset() {
        if (isBaseLine) {
            PingbackSender.sendPassportPingback("psprt_icon_cncl", getRpage());
        }
    }

    /**
     * The icon step is marked complete and the auditing label is shown at once. loginResponse is
     * updated only when a load has already filled it.
     */
    @Override
    public void onIconSaved(String newIcon) {
        if (isBaseLine) {
            PingbackSender.sendPassportPingback("psprt_icon_ok", getRpage());
        }
        if (loginResponse != null) {
            loginResponse.icon = newIcon;
        }
        PassportSpHelper.setIconModifyLimitedCurrentUser(false);
        //默认刚传后处于审核状态
        PassportSpHelper.setIconAuditing(true);
        updateAuditingVisibility();
    }

    /**
     * The auditing label follows PassportSpHelper.isIconAuditing. It also runs after each
     * applyLoginResponse call.
     */
    private void updateAuditingVisibility() {
        if (auditingView != null) {
            auditingView.setVisibility(PassportSpHelper.isIconAuditing() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPhotoChanged(String newIcon) {
    }

    /**
     * Called from the import failure path with the nickname text taken from the session token.
     */
    private void editNickname(String nickName) {
        // This uses time slot 0, the same slot the nickname entry checks in onClick.
        if (System.currentTimeMillis() > PassportSpHelper.getNextUpdateTime(0)) {
            showNickSignDialog(0, nickName);
        } else {
            ToastHelper.showToastRes(activity, R.string.psdk_update_already_per_day_limit);
        }
    }

    /**
     * The first argument is 0 for the nickname dialog and 1 for the intro dialog, matching the
     * callers in onClick. When the dialog is dismissed, both rows are re-read from the current
     * user and progress is recomputed.
     */
    private void showNickSignDialog(int sign, String nickName) {
        if (activity.isFinishing()) {
            return;
        }
        Dialog dialog = new EditNickSignBottomDialog(activity, R.style.psdk_Theme_dialog, sign, nickName);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.log("PhoneEditPersonalInfoUI", "nick or selfintro dismiss");
                refreshNicknameAndSign();
                updateProgress();
            }
        });
        dialog.show();
    }

    /**
     * Exactly one of the retry layout and the form scroll view is visible at a time.
     */
    private void setPhoneEmptyState(boolean isPhoneEmpty) {
        if (isPhoneEmpty) {
            rootView.findViewById(R.id.phoneEmptyLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sv_edit_info).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.phoneEmptyLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.sv_edit_info).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The user-info request must succeed before the city list is fetched. The city list request
     * runs on every load, and either outcome continues to onSuccessNext, so a failed city list
     * only hides the city row. A failed user-info request shows the retry layout instead.
     */
    private void loadUserInfo() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_phone_loading_data_waiting));
        ModuleManager.getInstance().getPassportModule().sendDataToModule(
                PassportExBean.obtain(204),
                new Callback<UserInfo.LoginResponse>() {

                    @Override
                    public void onFail(Object data) {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        setPhoneEmptyState(true);
                    }

                    @Override
                    public void onSuccess(final UserInfo.LoginResponse info) {
                        PassportExtraApi.getCityList(new ICallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                // The static city data is prepared only from a non-null response;
                                // otherwise any earlier data stays.
                                if(jsonObject != null) {
                                    Province.prepare(jsonObject);
                                    City.prepare(jsonObject);
                                }
                                onSuccessNext(info);
                            }

                            @Override
                            public void onFailed(Object error) {
                                onSuccessNext(info);
                            }
                        });
                    }

                    private void onSuccessNext(final UserInfo.LoginResponse info) {
                        loginResponse = info;
                        // The status flags are computed even for a null response. The form is
                        // filled only when the response is present.
                        computeStatusFlags();
                        if (loginResponse != null) {
                            applyLoginResponse(loginResponse);
                            // The static selection state is reset before refreshCityView reads
                            // sCheckedProvince and sCheckedCity.
                            Province.resetCheckState();
                            City.resetCheckState();
                            refreshCityView();
                            updateProgress();
                            sendStatistics();
                        }
                    }
                });
    }

    /**
     * One pingback is sent per field, each carrying its "0" or "1" status from computeStatusFlags.
     */
    private void sendStatistics() {
        PassportPingbackUtils.sendPingback("psprt_icon", iconStatus, "profile_edit");
        PassportPingbackUtils.sendPingback("psprt_nkname", nicknameStatus, "profile_edit");
        PassportPingbackUtils.sendPingback("psprt_sign", signStatus, "profile_edit");
        PassportPingbackUtils.sendPingback("psprt_gend", genderStatus, "profile_edit");
        PassportPingbackUtils.sendPingback("psprt_birth", birthdayStatus, "profile_edit");
        PassportPingbackUtils.sendPingback("psprt_pos", cityStatus, "profile_edit");
    }

    /**
     * The label is expected as year-month-day. For example, "1990-07-15" opens the popup at 1990,
     * month index 6, day 15. Any other shape or an empty label opens it at 1995, month index 0,
     * day 1.
     */
    private void showBirthdayPicker() {
        String birthday = birthdayView.getText().toString();
        if (!StringUtils2.isEmpty(birthday)) {
            String[] spStr = birthday.split("-");
            if (spStr.length == 3) {
                int year = StringUtils2.parseInt(spStr[0]);
                int month = StringUtils2.parseInt(spStr[1]);
                int day = StringUtils2.parseInt(spStr[2]);
                birthdayPopWindow = new DatePickerPopup(activity, this, birthdayDateListener, year, month - 1, day);
            } else {
                showDefaultBirthdayPicker();
            }
        } else {
            showDefaultBirthdayPicker();
        }
    }

    private void showDefaultBirthdayPicker() {
        birthdayPopWindow = new DatePickerPopup(activity, this, birthdayDateListener, 1995, 0, 1);
    }

    /**
     * The boy radio is preselected only when the label equals the male text. An empty or female
     * label selects the girl radio.
     */
    private void showGenderPicker() {
        if (genderPopWindow == null) {
            genderPopWindow = new SexModifyPopup(activity);
            genderPopWindow.getBoyRadio().setOnClickListener(this);
            genderPopWindow.getGirlRadio().setOnClickListener(this);
            genderPopWindow.getCancelView().setOnClickListener(this);
            genderPopWindow.getOkView().setOnClickListener(this);
        }
        String value = genderView.getText().toString();
        if (getString(R.string.psdk_edit_info_male).equals(value)) {
            genderPopWindow.getBoyRadio().setChecked(true);
        } else {
            genderPopWindow.getGirlRadio().setChecked(true);
        }
        genderPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * The fill colour comes from the theme's importButtonColor, with an 8 dp corner radius.
     * setBackground exists only from Jelly Bean on, so older releases use setBackgroundDrawable.
     */
    private void applyRoundedBackground(View view) {
        ThemeConfig themeConfig = ThemeManager.getInstance().getThemeConfig();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(StringUtils2.parseColor(themeConfig.importButtonColor));
        drawable.setCornerRadius(StringUtils2.dpToPx(8.0F));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * This switches from the retry layout to the form and closes the loading bar. It then fills
     * the rows, skipping rows whose flag is set.
     */
    private void applyLoginResponse(UserInfo.LoginResponse loginResponse) {
        setPhoneEmptyState(false);
        activity.dismissLoadingBar();
        if (loginResponse != null) {
            iconViewHolder.setAvatarIcon(loginResponse.icon);
            if (!PassportSpHelper.isNickModifyLimited()) {
                nicknameView.setText(loginResponse.uname);
            }
            if (!PassportSpHelper.isSelfIntroModifyLimited()) {
                signView.setText(loginResponse.self_intro);
            }
            if (!isBaseLine) {
                String sex = EditInfoUtils.getGenderText(activity, loginResponse.gender);
                if (!StringUtils2.isEmpty(sex)) {
                    genderView.setText(sex);
                    setTextColorByState(genderView, false);
                }
                // The stored birthday is formatted by formatTimestampSeconds. An empty result
                // leaves the label at its layout default.
                String bir = EditInfoUtils.formatTimestampSeconds(loginResponse.birthday);
                if (!StringUtils2.isEmpty(bir)) {
                    birthdayView.setText(bir);
                    setTextColorByState(birthdayView, false);
                }
            }
            lastUname = loginResponse.uname;

            //更新userinfo
            UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                    .getDataFromModule(PassportExBean.obtain(302));
            if (userInfo != null && userInfo.getLoginResponse() != null) {
                userInfo.getLoginResponse().icon = loginResponse.icon;
                userInfo.getLoginResponse().uname = loginResponse.uname;

                UserInfo.LoginResponse response = userInfo.getLoginResponse();
                response.uname = loginResponse.uname;
                response.icon = loginResponse.icon;
                userInfo.setLoginResponse(response);
                PassportSdkFacade.setCurrentUser(userInfo);
                showBirthdayPicker();
            }
        }
        updateAuditingVisibility();
    }

    /**
     * Picks the theme's reviewing or normal text colour. Every call here passes false.
     */
    private void setTextColorByState(TextView textView, boolean isUnderReview) {
        ThemeConfig themeConfig = ThemeManager.getInstance().getThemeConfig();
        if (textView != null) {
            textView.setTextColor(StringUtils2.parseColor(isUnderReview ? themeConfig.reviewingTextColor : themeConfig.normalTextColor));
        }
    }

    /**
     * The gender, birthday, province and city values are sent, with "" in the first and last text
     * slots. The caller's callback always receives null.
     */
    private void updatePersonalInfo(String gender, String birthday, String province, String city,
                                      final ICallback<String> iCallback) {
        PassportExtraApi.updatePersonalInfo("", gender, birthday, province, city, "",

                new ICallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (!isAdded()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(data) && "success".equals(data)) {
                            activity.dismissLoadingBar(true, activity.getString(R.string.psdk_half_info_save_success),
                                    new ProgressLoadingDrawable.LoadListener() {
                                        @Override
                                        public void onLoad(int alpha, int currentEffect, boolean isFinish) {
                                            // The caller's success runs only when the animation
                                            // finishes with effect 2, so UI updates come after the
                                            // success animation.
                                            if (isFinish && currentEffect == 2) {
                                                if (iCallback != null) {
                                                    iCallback.onSuccess(null);
                                                }
                                            }
                                        }
                                    });
                        } else if (data.startsWith("P00181")) {
                            // The text after the first '#' is shown. For example, "P00181#msg"
                            // shows "msg"; with no '#', indexOf returns -1 and substring(0) shows
                            // the whole string.
                            int index = data.indexOf('#');
                            activity.dismissLoadingBar();
                            AuthDialogs.showSignInFailed(activity, data.substring(index + 1), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (iCallback != null) {
                                        iCallback.onFailed(null);
                                    }
                                }
                            });
                        } else {
                            // An empty result shows the default save-failed text; any other
                            // non-success text is shown as is.
                            String err = StringUtils2.isEmpty(data) ? activity.getString(R.string.psdk_half_info_save_failed) : data;
                            activity.dismissLoadingBar(false, err, null);
                            if (iCallback != null) {
                                iCallback.onFailed(null);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        if (!isAdded()) {
                            return;
                        }
                        // The caller's failure runs only after the animation finishes with effect
                        // 2.
                        activity.dismissLoadingBar(false, getString(R.string.psdk_tips_network_fail_and_try), new ProgressLoadingDrawable.LoadListener() {
                            @Override
                            public void onLoad(int alpha, int currentEffect, boolean isFinish) {
                                if (isFinish) {
                                    if (currentEffect == 2 && iCallback != null) {
                                        iCallback.onFailed(null);
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * The back button belongs to the activity, so onHiddenChanged calls this again to point it
     * back at this page.
     */
    private void bindBackButton() {
        ImageView backView = ((PhoneAccountActivity) activity).getTopLeftBackBtn();
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendPagePingback("back", "top_navigation_bar", "profile_edit");
                hideKeyboard();
                goBack();
            }
        });
    }

    /**
     * The order matters. rootView must be set before anything reads views, and bindViews must run
     * before initData, which uses signLayout. The guide flag is set before the first
     * updateProgress can run, and the tracker exists before onDestroyView stops it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoginSession.getInstance().setEditInfoActive(true);
        setGuideDismissed(true);
        rootView = view;
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Object data = activity.getTransformData();
        if (data instanceof Bundle) {
            isBaseLine = ((Bundle) data).getBoolean("isBaseLine", false);
        }

        iconViewHolder = new EditNameIconViewHolder(activity, this, this, rootView, savedInstanceState);
        defaultAvatarView = rootView.findViewById(R.id.psdk_avatar_default);
        defaultAvatarView.setVisibility(PassportSpHelper.isIconModifyLimited() ? View.VISIBLE : View.GONE);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        iconViewHolder.avatarView = avatarView;
        iconViewHolder.setYouthMode(false);
        bindViews();
        bindClickListeners();
        initData();
        loadUserInfo();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        hideUnsupportedFields();
        initUserTracker();
        PingbackSender.sendHuPingback("edit_data");
    }

    private void setGuideDismissed(boolean dismissed) {
        guideDismissed = dismissed;
    }

    /**
     * Both branches end in updateProgress. The first branch is taken only for non-blank text that
     * differs from lastUname.
     */
    @Override
    public void onTextEdited(String text) {
        if (lastUname != null && !lastUname.equals(text) && EditInfoUtils.isNotBlank(text)) {
            updateSaveState();
        } else {
            onInfoChanged();
        }
    }

    /**
     * While any of the four popups is showing, the back key is consumed without dismissing it.
     * Otherwise the key goes to the base page.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (iconViewHolder != null && iconViewHolder.avatarPopupWindow != null && iconViewHolder.avatarPopupWindow.isShowing()) {
                return true;
            }
            if (genderPopWindow != null && genderPopWindow.isShowing()) {
                return true;
            }
            if (birthdayPopWindow != null && birthdayPopWindow.isShowing()) {
                return true;
            }
            if (cityPopWindow != null && cityPopWindow.isShowing()) {
                return true;
            }
        }
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The icon holder stores its own state into the same Bundle that onViewCreated later
        // passes back to it.
        iconViewHolder.saveState(outState);
    }

    /**
     * When the page is shown again, the back button is rebound and the rows are redrawn from the
     * current user. An empty intro sets the intro modify-limited flag, so a page at 6/6 drops to
     * 5/6.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isAdded()) {
            bindBackButton();
            UserInfo.LoginResponse loginResponse = PassportSdkFacade.getCurrentUser().getLoginResponse();
            if (iconViewHolder != null) {
                iconViewHolder.setAvatarIcon(loginResponse.icon);
            }
            if (!PassportSpHelper.isNickModifyLimited()) {
                nicknameView.setText(loginResponse.uname);
            }
            signView.setText(loginResponse.self_intro);
            if (TextUtils.isEmpty(loginResponse.self_intro)) {
                PassportSpHelper.setSelfIntroModifyLimitedCurrentUser(true);
            }

            updateProgress();
        }
    }

    /**
     * Clears the session's edit-page flag and hides the keyboard. It also has the icon holder drop
     * its temporary images (unless the state was saved) and stops user tracking.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginSession.getInstance().setEditInfoActive(false);
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        iconViewHolder.clearTempFiles();
        userTracker.stopTracking();
    }

    /**
     * The date itself is saved by birthdayDateListener; this method only reports confirm or
     * cancel.
     */
    @Override
    public void onDatePicked(boolean isConfirm) {
        if (isConfirm) {
            PingbackSender.sendSeatPingback("save_birth", "embed_birth", "profile_edit", birthdayStatus);
        } else {
            PingbackSender.sendSeatPingback("back", "embed_birth", "profile_edit", birthdayStatus);
        }
    }

    /**
     * Runs on every load, before sendStatistics. A set flag gives "0" and a clear flag gives "1".
     */
    private void computeStatusFlags() {
        signStatus = PassportSpHelper.isSelfIntroModifyLimited() ? "0" : "1";
        nicknameStatus = PassportSpHelper.isNickModifyLimited() ? "0" : "1";
        genderStatus = PassportSpHelper.isGenderModifyLimited() ? "0" : "1";
        birthdayStatus = PassportSpHelper.isBirthdayModifyLimited() ? "0" : "1";
        cityStatus = !PassportSpHelper.isCityModifyLimited() ? "1" : "0";
        iconStatus = PassportSpHelper.isIconModifyLimited() ? "0" : "1";
    }

    /**
     * The city itself is saved by cityPickListener; this method only reports confirm or cancel.
     */
    @Override
    public void onConfirm(boolean isConfirm) {
        if (isConfirm) {
            PingbackSender.sendSeatPingback("save_pos", "embed_pos", "profile_edit", cityStatus);
        } else {
            PingbackSender.sendSeatPingback("back", "embed_pos", "profile_edit", cityStatus);
        }
    }

    /**
     * The view may not be bound yet when the tracker fires. The icon is shown only when pendants
     * are enabled and the helper returns a non-empty URL.
     */
    private void refreshPendantIcon() {
        if (pendantIconView == null) {
            return;
        }
        String pendantUrl = PassportLoginHelper.getPendantUrl();
        if (pendantEnabled && !StringUtils2.isEmpty(pendantUrl)) {
            pendantIconView.setImageURI(pendantUrl);
            pendantIconView.setVisibility(View.VISIBLE);
        } else {
            pendantIconView.setVisibility(View.GONE);
        }
    }
}
