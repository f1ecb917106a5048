/*
 * Lets the signed-in user view and edit their profile (avatar, nickname, gender, birthday and
 * signature) and saves the changes through PassportApi.updatePersonalInfo. When the view is
 * created, the page reads an isBaseLine flag from the activity's transform data, builds the avatar
 * and nickname view holder, wires its listeners and fetches the profile from the passport module.
 * refreshUI fills the fields and records their starting values. After that, each edit compares the
 * new value with its starting value and sets one of four isModify flags. freezeSaveButton and
 * unfreezeSaveButton keep the activity's top-right save button enabled while any flag is set. A
 * successful save pushes the saved values into the cached user info and leaves the page.
 */
package org.velreren.android.video.ui.account.editinfo;


import org.velreren.android.video.ui.account.UiId;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pexui.editinfo.DatePickerPopWindow;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import com.iqiyi.pexui.editinfo.IEditInfoUI;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.login.VerifyStateManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.Calendar;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import com.iqiyi.pui.dialog.RegisterSuccessDialog;
import org.velreren.android.video.ui.account.lite.info.page.helper.LiteSelfInfoShowHelper;
import psdk.v.PDV;
import org.velreren.android.video.ui.account.view.PViewConfig;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Serves as the click listener for its own rows and for the sex popup's buttons. As an IEditInfoUI
 * it also receives callbacks from EditNameIconViewHolder about nickname edits, avatar uploads and
 * loading state.
 */
public class PhoneEditPersonalInfoUI extends PUIPage implements View.OnClickListener, IEditInfoUI {

    /**
     * Profile returned by requestPersonalInfo. On save, its unchanged fields (real_name, province,
     * city, work, edu, industry, email) are sent back as they are. onUploadSuccess replaces its
     * icon with the new URL.
     */
    private UserInfo.LoginResponse personalInfo;

    /**
     * Owns the avatar and nickname widgets and their popup. Its fields are assigned before
     * initView so that initView can use them.
     */
    private EditNameIconViewHolder viewHolder;

    private InputMethodManager imm;
    private TextView tv_uid;

    private View includeView = null;

    private TextView tv_sex;

    private TextView tv_birth;

    private DatePickerPopWindow datePickerPopWindow;

    private EditText et_sign;

    private SexModifyPopupMenu sexPopupMenu;

    private LinearLayout signLayout;

    /**
     * Starting values set in refreshUI. mSex and mBirthday hold the displayed label text, so edits
     * are compared in that same text format. Until refreshUI runs they are null, and every
     * comparison then counts as unmodified.
     */
    private String mSex;
    private String mBirthday;
    private String mPersonalSign;
    /**
     * One flag per editable field. The save button is enabled exactly when at least one flag is
     * true.
     */
    private boolean isModifySex;
    private boolean isModifyBirthday;
    private boolean isModifySign;
    private boolean isModifyNickname;

    private String mNickname;


    /**
     * Last signature text that passed the 30-character limit. The signature listener restores it
     * when an edit goes over the limit.
     */
    private String sSign;

    /**
     * Set once a save answer starts with P00181. From then on showSaveDialog leaves without asking
     * to save.
     */
    private boolean mRemoteSwitchOff = false;
    /**
     * Values sent in the latest save request: globalSex is the code from EditInfoUtils.getSexCode
     * and globalBirth the timestamp string. updateVipInfo copies them into the cached user info
     * after a successful save.
     */
    private String globalNickname;
    private String globalSex;
    private String globalBirth;
    /**
     * When true, the signature row is hidden and a register-success dialog is shown. Sex and
     * birthday are not prefilled, pingbacks use the "set_pwd" page, and a finished save goes to
     * jumpToUnderLoginUI.
     */
    private boolean isBaseLine;
    private String globalSign;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_edit_personal_info;
    }

    /**
     * Taken once in initData. It supplies today's date as the picker's default when no birthday
     * can be parsed, and it is not updated while the page stays open.
     */
    private Calendar calendar;

    private static final String TAG = "PhoneEditPersonalInfoUI";

    /**
     * The order of these steps matters. isBaseLine must be read before initData and refreshUI use
     * it, and findViews must run before setOnClickListener because editSign needs et_sign.
     * findViews also calls initTopRightButton while all modify flags are still false, so the save
     * button starts out disabled.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        Object transformData = mActivity.getTransformData();
        if (transformData != null && transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            isBaseLine = bundle.getBoolean("isBaseLine", false);
        }
        viewHolder = new EditNameIconViewHolder(mActivity, this,
                this, includeView, savedInstanceState);
        viewHolder.iv_avatar = (PDV) includeView
                .findViewById(R.id.iv_avatar);
        viewHolder.et_nickname = (EditText) includeView
                .findViewById(R.id.et_nickname);
        viewHolder.initView();
        findViews();
        setOnClickListener();
        initData();
        requestPersonalInfo();
        // ADJUST_PAN pans the window to keep the focused field visible above the keyboard instead
        // of resizing the layout.
        mActivity.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        configUI();
        PViewConfig.apply(mActivity);
    }

    /**
     * Hides each row, together with its divider, that the UI config marks as not editable. The
     * profile is still fetched and the hidden fields are still filled, so their values go back
     * unchanged on save.
     */
    private void configUI() {
        if (!PassportManager.getUiConfig().isAvatarEditable()) {
            includeView.findViewById(R.id.avatar_layout).setVisibility(View.GONE);
            includeView.findViewById(R.id.line_avatar).setVisibility(View.GONE);
        }
        if (!PassportManager.getUiConfig().isNicknameEditable()) {
            includeView.findViewById(R.id.nickname_layout).setVisibility(View.GONE);
            includeView.findViewById(R.id.line_nickname).setVisibility(View.GONE);
        }
        if (!PassportManager.getUiConfig().isGenderEditable()) {
            includeView.findViewById(R.id.sex_layout).setVisibility(View.GONE);
            includeView.findViewById(R.id.line_gender).setVisibility(View.GONE);
        }
        if (!PassportManager.getUiConfig().isBirthdayEditable()) {
            includeView.findViewById(R.id.birth_layout).setVisibility(View.GONE);
            includeView.findViewById(R.id.line_birthday).setVisibility(View.GONE);
        }
        if (!PassportManager.getUiConfig().isSignEditable()) {
            includeView.findViewById(R.id.sign_layout).setVisibility(View.GONE);
            includeView.findViewById(R.id.line_sign).setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhoneAccountActivity. Any other context makes this cast throw.
        mActivity = (PhoneAccountActivity) context;
    }

    private void findViews() {
        tv_sex = (TextView) includeView.findViewById(R.id.tv_sex);
        tv_birth = (TextView) includeView.findViewById(R.id.tv_birth);
        et_sign = (EditText) includeView.findViewById(R.id.et_sign);
        tv_uid = (TextView) includeView.findViewById(R.id.tv_uid);
        signLayout = (LinearLayout) includeView.findViewById(R.id.sign_layout);
        // Shows the current user id through the format string from resources.
        tv_uid.setText(String.format(getString(R.string.psdk_edit_info_uid), PassportUserInfo.getUserId()));
        initTopRightButton();
    }

    /**
     * The top-right button belongs to the activity, so this method re-applies the text, the click
     * listener and the enabled state each time the page is shown again (see onHiddenChanged). The
     * enabled state is taken from the current modify flags.
     */
    private void initTopRightButton() {
        PhoneAccountActivity topAccountActivity = (PhoneAccountActivity) mActivity;
        topAccountActivity.getTopRightButton().setVisibility(View.VISIBLE);
        topAccountActivity.getTopRightButton().setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        if (isModifyNickname || isModifySex || isModifyBirthday || isModifySign) {
            topAccountActivity.getTopRightButton().setEnabled(true);
        } else {
            topAccountActivity.getTopRightButton().setEnabled(false);
        }
        topAccountActivity.getTopRightButton().setText("保存");

        topAccountActivity.getTopRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                // On a mainland IP outside Taiwan mode, a nickname change first passes the
                // phone-verification check in requestModifyPersonalInfo. All other saves go
                // straight to updatePersonalInfo.
                if (PassportManager.getClientInfo().isMainlandIP() && !PassportManager.getClientInfo().isTaiwanMode()) {
                    if (isModifyNickname) {
                        requestModifyPersonalInfo(true);
                    } else {
                        updatePersonalInfo();
                    }
                } else {
                    updatePersonalInfo();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initTopRightButton();
        }
    }

    /**
     * Registers this page as the click listener for the avatar, sex, birthday, back and retry
     * views. It also attaches the signature watcher. It always returns false.
     */
    public boolean setOnClickListener() {
        editSign();
        setOnClickListening(R.id.avatar_layout);
        setOnClickListening(R.id.sex_layout);
        setOnClickListening(R.id.birth_layout);
        setOnClickListening(R.id.phoneTitleBack);
        setOnClickListening(R.id.phoneEmptyLayout);
        return false;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        viewHolder.onSaveInstanceState(outState);
    }

    /**
     * Ids that are missing from the inflated layout are skipped silently.
     */
    private void setOnClickListening(int id) {
        if (includeView != null && includeView.findViewById(id) != null) {
            includeView.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * In baseline mode, sends a show pingback and opens the register-success dialog. Otherwise it
     * sends a page-show pingback.
     */
    private void initData() {
        calendar = Calendar.getInstance();
        if(isBaseLine){
            signLayout.setVisibility(View.GONE);
            new RegisterSuccessDialog(mActivity).show();
            PassportPingback.show(getRpage());
        }else{
            PassportPingback.showPage(getRpage());
        }
    }


    /**
     * Handles both the page's views and the sex popup's cancel and OK buttons, which modifySex
     * registers with this listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.avatar_layout) {
            hideSoftInput();
            if (isBaseLine) {
                PassportPingback.sendClick("psprt_icon", getRpage());
            }
            // As with saving, on a mainland IP outside Taiwan mode the avatar picker opens only
            // once the phone is verified.
            if (PassportManager.getClientInfo().isMainlandIP() && !PassportManager.getClientInfo().isTaiwanMode()) {
                requestModifyPersonalInfo(false);
            } else {
                viewHolder.onClickAvatar();
            }

        } else if (id == R.id.sex_layout) {
            if (isBaseLine) {
                PassportPingback.sendClick("register_profile_xzxb", "register_profile");
            }
            hideSoftInput();
            modifySex();

        } else if (id == R.id.birth_layout) {
            if (isBaseLine) {
                PassportPingback.sendClick("register_profile_xzsr", "register_profile");
            }
            hideSoftInput();
            refreshBirthday();
            datePickerPopWindow.showAtLocation(includeView, Gravity.CENTER, 0, 0);


        } else if (id == R.id.phoneTitleBack) {
            hideSoftInput();
            showSaveDialog();

        } else if (id == R.id.tv_cancel) {
            if (sexPopupMenu != null) {
                sexPopupMenu.dismiss();
                // In baseline mode, cancelling resets the label to the please-choose text and
                // clears the sex flag. The baseline label is never prefilled, so this returns it
                // to its starting state.
                if (isBaseLine) {
                    tv_sex.setText(R.string.psdk_please_choice);
                    isModifySex = false;
                    freezeSaveButton();
                }
            }

        } else if (id == R.id.tv_sexy_ok) {
            // Only the girl button is read. If it is checked, the result is 0 (the "女" label); in
            // every other case it is 1 (the "男" label).
            showSex(!sexPopupMenu.getGirlButton().isChecked() ? 1 : 0);

        } else if (id == R.id.phoneEmptyLayout) {
            // phoneEmptyLayout is the failure view shown by showOrHideNetWorkFailView, and tapping
            // it fetches the profile again.
            requestPersonalInfo();

        } else if (id == R.id.et_nickname) {
            if (isBaseLine) {
                PassportPingback.sendClick("psprt_nkname", getRpage());
            }

        }
    }


    /**
     * Maps 0 to "女", 1 to "男" and any other value to the please-choose text. It then compares the
     * label with the starting mSex to set or clear isModifySex, and updates the save button to
     * match.
     */
    private void showSex(int sex) {
        String selectedSex;
        switch (sex) {

            case 0:
                selectedSex = "女";
                break;
            case 1:
                selectedSex = "男";
                break;
            default:
                selectedSex = getResources().getString(R.string.psdk_please_choice);
                break;

        }
        tv_sex.setText(selectedSex);
        if (sexPopupMenu != null) {
            sexPopupMenu.dismiss();
        }
        if (mSex != null && !mSex.equals(selectedSex)) {
            isModifySex = true;
            unfreezeSaveButton();
        } else {
            isModifySex = false;
            freezeSaveButton();
        }
    }

    /**
     * The watcher is attached before refreshUI fills the signature. That first fill therefore
     * fires onTextChanged while mPersonalSign is still null, which leaves isModifySign false and
     * seeds sSign.
     */
    private void editSign() {
        et_sign.addTextChangedListener(new PersonalSignChangeLister());
        et_sign.setSelection(et_sign.getText().length());
    }

    class PersonalSignChangeLister implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        /**
         * Enforces the 30-character limit. For example, pasting text that takes 28 characters to
         * 35 shows a toast and restores the 28-character sSign with the cursor at its end. The
         * restoring setText fires this method again with the restored text, which passes the check
         * and clears or sets isModifySign as usual.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String person_sign = et_sign.getText().toString();
            if (person_sign.length() > 30) {

                PassportManager.getToastHelper().showToast(mActivity, "个性签名字符不能超过30");
                et_sign.setText(sSign);
                et_sign.setSelection(sSign.length());
            } else {
                // A null mPersonalSign, as happens before the profile has loaded, counts as
                // unchanged.
                if (mPersonalSign != null && !mPersonalSign.equals(person_sign)) {
                    isModifySign = true;
                    unfreezeSaveButton();
                } else {
                    isModifySign = false;
                    freezeSaveButton();
                }
                sSign = person_sign;
            }
        }
    }

    /**
     * The parameter hides the field of the same name: true means save the profile, false means
     * open the avatar picker. A verify state of 1 goes ahead at once. Any other state first asks
     * VerifyStateManager to refresh and then checks again. After the refresh, state 0 shows a
     * dialog that opens the phone verification page, and any other state only dismisses the
     * loading bar.
     */
    private void requestModifyPersonalInfo(final boolean isModifyNickname) {
        // 1 means the phone number is already verified
        int verifiedLoginState = PassportUserInfo.getPhoneVerifyState();
        if (verifiedLoginState == 1) {
            if (isModifyNickname) {
                updatePersonalInfo();
            } else {
                viewHolder.onClickAvatar();
            }
        } else {
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            VerifyStateManager.getInstance().requestVerifyState(new PassportActionCallback() {

                @Override
                public void onSuccess() {
                    // Each callback first checks isAdded, so a response that arrives after the
                    // page is detached does not touch the activity.
                    if (isAdded()) {
                        mActivity.dismissLoadingBar();
                        int loginState = PassportUserInfo.getPhoneVerifyState();
                        if (loginState == 1) {
                            if (isModifyNickname) {
                                updatePersonalInfo();
                            } else {
                                viewHolder.onClickAvatar();
                            }
                        } else if (loginState == 0) {
                            ConfirmDialog.showdialogWhenVerifyPhone(mActivity,
                                    getString(R.string.psdk_verification_phone_entrance_title),
                                    getString(R.string.psdk_verify_phone_by_law),
                                    getString(R.string.psdk_phone_my_account_cancel),
                                    getString(R.string.psdk_please_verify_phone),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Marks the verification flow as started from this
                                            // edit page, not from login or registration, before
                                            // opening the entrance page.
                                            LoginInfoManager.getInstance().setVerifyOperation(true, 2);
                                            LoginInfoManager.getInstance().setVerifyFromLogin(false);
                                            LoginInfoManager.getInstance().setVerifyFromRegister(false);

                                            mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE
                                                    .ordinal());
                                        }

                                    }, true);
                        }
                    }
                }

                @Override
                public void onFailed(String Code, String Msg) {
                    if (isAdded()) {
                        mActivity.dismissLoadingBar();
                        PassportPingback.sendFailure(getRpage(), Code);
                        // The A00101 code gets a fixed dialog with only an OK button. Any other
                        // code shows the server's message as a toast.
                        if ("A00101".equals(Code)) {
                            ConfirmDialog.showdialogWhenVerifyPhone(mActivity,
                                    getString(R.string.psdk_frequent_operation_tip),
                                    getString(R.string.psdk_frequent_operation_try_later),
                                    getString(R.string.psdk_btn_OK), null, null, false);
                        } else {
                            PassportManager.getToastHelper().showToast(mActivity, Msg);
                        }
                    }
                }

                @Override
                public void onNetworkError() {
                    if (isAdded()) {
                        mActivity.dismissLoadingBar();
                        PassportPingback.sendClick("psprt_timeout", getRpage());
                        PassportManager.getToastHelper().showToast(mActivity, getString(R.string.psdk_net_err));
                    }

                }

            });
        }
    }

    /**
     * Reads the current user through the passport module using bean 101 and returns silently if it
     * has no login response. It then validates the input and shows the saving bar. The request
     * carries the nickname (only if modified), the gender code, the birthday timestamp and the
     * signature, together with the unchanged fields from personalInfo. The global* fields record
     * what was sent so that updateVipInfo can use them.
     */
    private void updatePersonalInfo() {

        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        UserInfo userInfo = (UserInfo) passportModule.getDataFromModule(PassportExBean.obtain(101));
        UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
        if (loginResponse == null) {
            return;
        }

        if (!checkInfoValid()) {
            return;
        }
        if ((isModifyNickname) && isBaseLine) {
            PassportPingback.sendClick("psprt_nkname_ok", getRpage());
        }
        mActivity.showLoadingBar(getString(R.string.psdk_tips_saving), false, true);
        // An unchanged nickname is sent as an empty string, while globalNickname below always
        // takes the field's text.
        String uname = "";
        if (isModifyNickname) {
            uname = viewHolder.et_nickname.getText().toString();
        }
        globalNickname =  viewHolder.et_nickname.getText().toString();
        String real_name = personalInfo.real_name;
        String gender = EditInfoUtils.getSexCode(tv_sex.getText().toString());
        globalSex =gender;
        // Converts the displayed year-month-day text back into a timestamp before sending it.
        String birthday = String.valueOf(EditInfoUtils.convertDateToTimestamp(tv_birth.getText().toString()));
        globalBirth =birthday;
        String loc = personalInfo.province;
        String city = personalInfo.city;
        String work = personalInfo.work;
        String edu = personalInfo.edu;
        String industry = personalInfo.industry;

        String self_intro = et_sign.getText().toString();
        globalSign = self_intro;
        String email = personalInfo.email;

        // an empty signature is sent as a single space
        if ("".equals(self_intro)) {
            self_intro = " ";
        }

        PassportApi.updatePersonalInfo(uname, real_name, gender, birthday, loc, city,
                work, edu, industry, self_intro, email,
                new ResultCallback<String>() {

                    @Override
                    public void onSuccess(String data) {
                        if (isAdded()) {
                            // On "success", a success animation plays, and the page navigates away
                            // once it reports isEnd with orientation 2. The need flags in
                            // LiteSelfInfoShowHelper are cleared for each field that was modified,
                            // and the cached user info is then updated.
                            if (!TextUtils.isEmpty(data) && data.equals("success")) {
                                mActivity.dismissLoadingBar(true, "保存成功", new ProgressLoadingDrawable.LoadListener() {
                                    @Override
                                    public void onLoad(int type, int orientation, boolean isEnd) {
                                        if (isEnd && orientation == 2) {
                                            if (isBaseLine) {
                                                jumpToUnderLoginUI();
                                            } else {
                                                jumpToPreviousUI(1);
                                            }
                                        }
                                    }
                                });
                                if (isModifyNickname) {
                                    LiteSelfInfoShowHelper.setNeedNickname(false);
                                }
                                if (isModifySex) {
                                    LiteSelfInfoShowHelper.setNeedGender(false);
                                }
                                if (isModifyBirthday) {
                                    LiteSelfInfoShowHelper.setNeedBirth(false);
                                }
                                updateVipInfo();
                            } else if (data.startsWith("P00181")) {
                                int index = data.indexOf("#");
                                mActivity.dismissLoadingBar();
                                ConfirmDialog.showWhenRemoteSwiterOff(
                                        mActivity, data.substring(index + 1), null);
                                setRemoteSwitchOff(true);

                            } else {
                                // Any other answer text is shown as the failure message of the
                                // loading bar.
                                mActivity.dismissLoadingBar(false, data, null);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        if (isAdded()) {
                            PassportPingback.sendClick("psprt_timeout", getRpage());
                            mActivity.dismissLoadingBar(false, getString(R.string.psdk_tips_network_fail_and_try), null);
                        }
                    }
                });

    }


    /**
     * Writes the values from the latest save, along with personalInfo.icon, into the cached user
     * info from bean 302. It then hands that info back to the passport module through bean 300. It
     * does nothing if there is no cached login response.
     */
    private void updateVipInfo() {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        UserInfo vipTypeInfo = (UserInfo) passportModule.getDataFromModule(PassportExBean.obtain(302));
        if (vipTypeInfo == null || vipTypeInfo.getLoginResponse() == null) {
            return;
        }
        vipTypeInfo.getLoginResponse().uname = globalNickname;
        vipTypeInfo.getLoginResponse().self_intro = globalSign;
        vipTypeInfo.getLoginResponse().birthday = globalBirth;
        vipTypeInfo.getLoginResponse().gender = globalSex;
        vipTypeInfo.getLoginResponse().icon =personalInfo.icon;
        PassportExBean passportExBean = PassportExBean.obtain(300);
        passportExBean.userInfo = vipTypeInfo;
        passportModule.sendDataToModule(passportExBean);
    }

    /**
     * resultCode 0 sets RESULT_CANCELED and 1 sets RESULT_OK. Both only take effect when the
     * operation type is not 0; with type 0 the under-login page opens instead and the activity
     * stays open.
     */
    private void jumpToPreviousUI(final int resultCode) {
        if (isAdded()) {
            if (isBaseLine) {
                jumpToUnderLoginUI();
            } else{
                if (LoginInfoManager.getInstance().getOperationType() == 0) {
                    mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
                } else {
                    if (resultCode == 0) {
                        mActivity.setResult(Activity.RESULT_CANCELED);
                    } else if (resultCode == 1) {
                        mActivity.setResult(Activity.RESULT_OK);
                    }
                    mActivity.finish();
                }
            }
        }
    }


    /**
     * Operation type 0 replaces the current page with the under-login page; any other type
     * finishes the activity.
     */
    private void jumpToUnderLoginUI() {
        if (isAdded()) {
            if (LoginInfoManager.getInstance().getOperationType() == 0) {
                mActivity.replaceUIPage(
                        UiId.UNDERLOGIN.ordinal(), true, null);
            } else {
                mActivity.finish();
            }
        }
    }


    /**
     * Runs from onViewCreated and again from the retry view. A non-null response goes to
     * refreshUI, which dismisses the loading bar itself. A null response or a failure shows the
     * failure view instead.
     */
    private void requestPersonalInfo() {

        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_phone_loading_data_waiting));
        ModuleManager.getInstance().getPassportModule()
                .sendDataToModule(PassportExBean.obtain(204), new Callback<UserInfo.LoginResponse>() {

            @Override
            public void onSuccess(UserInfo.LoginResponse loginResponse) {
                personalInfo = loginResponse;
                if (personalInfo != null) {
                    refreshUI(personalInfo);
                } else if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    showOrHideNetWorkFailView(true);
                }
            }

            @Override
            public void onFail(Object data) {
                if (isAdded()) {
                    mActivity.dismissLoadingBar();
                    showOrHideNetWorkFailView(true);
                }
            }
        });
    }

    /**
     * Shows either the failure view or the edit form, never both at once.
     */
    private void showOrHideNetWorkFailView(boolean show) {
        if (show) {
            includeView.findViewById(R.id.phoneEmptyLayout).setVisibility(View.VISIBLE);
            includeView.findViewById(R.id.sv_edit_info).setVisibility(View.GONE);
        } else {
            includeView.findViewById(R.id.phoneEmptyLayout).setVisibility(View.GONE);
            includeView.findViewById(R.id.sv_edit_info).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Any exception is logged and ends the refresh. A null self_intro is shown as an empty
     * signature.
     */
    private void refreshUI(UserInfo.LoginResponse loginResponse) {
        try {
             showOrHideNetWorkFailView(false);
             mActivity.dismissLoadingBar();
            if (loginResponse != null) {
                viewHolder.setLoginBitmap(loginResponse.icon);
                viewHolder.et_nickname.setText(loginResponse.uname);
                // In baseline mode, sex and birthday keep their layout defaults so that the user
                // has to pick them.
                if (!isBaseLine){
                    tv_sex.setText(EditInfoUtils.getSex(loginResponse.gender));
                    tv_birth.setText(EditInfoUtils.formatTimestampSeconds(loginResponse.birthday));
                }
                String person_sign = loginResponse.self_intro;
                if (person_sign == null) {
                    person_sign = "";
                }
                // Cuts the loaded signature to the same 30-character limit the watcher enforces,
                // so the watcher never restores an over-long fill.
                if (person_sign.length() > 30) {
                    person_sign = person_sign.substring(0, 30);
                }
                et_sign.setText(person_sign);

                sSign = person_sign;
                mNickname = loginResponse.uname;
                // Starting values are read back from the widgets after filling them, so later
                // comparisons use the same text format as the edits.
                mSex = tv_sex.getText().toString();
                mBirthday = tv_birth.getText().toString();
                mPersonalSign = et_sign.getText().toString();
                // sync the fetched icon, name and phone into the cached user info
                UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(302));
                userInfo.getLoginResponse().icon = loginResponse.icon;
                userInfo.getLoginResponse().uname = loginResponse.uname;
                userInfo.getLoginResponse().phone = loginResponse.phone;
                UserInfo.LoginResponse loginResponse1 = userInfo.getLoginResponse();
                loginResponse1.uname = loginResponse.uname;
                loginResponse1.icon = loginResponse.icon;
                loginResponse1.phone = loginResponse.phone;
                userInfo.setLoginResponse(loginResponse1);
                // Stores the updated user info, including the fetched icon, name and phone, as the
                // current user.
                PassportManager.setCurrentUser(userInfo);
                // Rebuilds the date picker so that it opens on the loaded birthday.
                refreshBirthday();
            }
        } catch (Exception e) {
            PassportLog.d(TAG, e.toString());
        }

    }

    /**
     * Builds a new picker from the displayed birthday. The text's month is 1-based and the
     * picker's is 0-based: "1990-05-7" opens at year 1990, month index 4, day 7. Empty text, any
     * number of parts other than three, or a parse failure opens at the date held in calendar.
     * datePickerPopWindow stays null until this method runs, so onClick calls it before every
     * showAtLocation.
     */
    private void refreshBirthday() {
        String birthday = tv_birth.getText().toString();
        try {
            if (!TextUtils.isEmpty(birthday)) {
                String[] birthdayArray = birthday.split("-");
                if (birthdayArray != null && birthdayArray.length == 3) {
                    int defYear = Integer.parseInt(birthdayArray[0]);
                    int defmonth = Integer.parseInt(birthdayArray[1]);
                    int defday = Integer.parseInt(birthdayArray[2]);
                    datePickerPopWindow = new DatePickerPopWindow(mActivity, dateListener, defYear, defmonth - 1, defday);
                } else {
                    initDatePickerDialog();
                }
            } else {
                initDatePickerDialog();
            }
        } catch (Exception e) {
            initDatePickerDialog();
        }
    }

    private void initDatePickerDialog() {
        datePickerPopWindow = new DatePickerPopWindow(mActivity, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The popup is created and wired only once. The "男" label preselects the boy button. Any other
     * non-empty label, including the please-choose text, preselects the girl button, and an empty
     * label leaves the previous selection.
     */
    private void modifySex() {
        if (sexPopupMenu == null) {
            sexPopupMenu = new SexModifyPopupMenu(mActivity);
            sexPopupMenu.getBoyButton().setOnClickListener(this);
            sexPopupMenu.getGirlButton().setOnClickListener(this);
            sexPopupMenu.getTv_cancel().setOnClickListener(this);
            sexPopupMenu.getTv_sexy_ok().setOnClickListener(this);
        }
        String sex = tv_sex.getText().toString();
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("男")) {
                sexPopupMenu.getBoyButton().setChecked(true);
            } else {
                sexPopupMenu.getGirlButton().setChecked(true);
            }
        }
        sexPopupMenu.showAtLocation(includeView, Gravity.CENTER, 0,
                0);
    }

    /**
     * Hides the keyboard and lets the view holder release its own resources.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        imm.hideSoftInputFromWindow(includeView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        viewHolder.onDestroyView();
    }


    /**
     * Rejects future dates by comparing year first, then the 0-based month and then the day with
     * the current date; each rejection shows its own toast and keeps the old birthday. The month
     * is padded to two digits but the day is not, so month index 2 and day 7 give year + "-03-7".
     * This text is then compared with mBirthday.
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            if (year > calendar.get(Calendar.YEAR)) {
                PassportManager.getToastHelper().showToast(mActivity, mActivity.getString(R.string.psdk_half_info_year_cant_set_future));
                return;
            } else if (year == calendar.get(Calendar.YEAR)) {
                if (month > calendar.get(Calendar.MONTH)) {
                    PassportManager.getToastHelper().showToast(mActivity, mActivity.getString(R.string.psdk_half_info_month_cant_set_future));
                    return;
                } else if (month == calendar.get(Calendar.MONTH) && day > calendar.get(Calendar.DAY_OF_MONTH)) {
                    PassportManager.getToastHelper().showToast(mActivity, mActivity.getString(R.string.psdk_half_info_day_cant_set_future));
                    return;
                }
            }

            String mm = month < 9 ? "0" + (month + 1) : "" + (month + 1);

            String newBirthday = year + "-" + mm + "-" + day;
            tv_birth.setText(newBirthday);
            // Rebuilds the picker so that it opens on the newly chosen date the next time.
            refreshBirthday();
            if (mBirthday != null && !mBirthday.equals(newBirthday)) {
                isModifyBirthday = true;
                unfreezeSaveButton();
            } else {
                isModifyBirthday = false;
                freezeSaveButton();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the view holder, which handles the avatar flow.
        viewHolder.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first closes the topmost popup, checked in order: the avatar popup, the sex menu and
     * the date picker. Only when none is showing does it open the save dialog. The back key is
     * always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isIntercept = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewHolder != null && viewHolder.popWindow != null && viewHolder.popWindow.isShowing()) {
                viewHolder.popWindow.dismiss();
            } else if (sexPopupMenu != null && sexPopupMenu.isShowing()) {
                sexPopupMenu.dismiss();
            } else if (datePickerPopWindow != null && datePickerPopWindow.isShowing()) {
                datePickerPopWindow.dismiss();
            } else {
                showSaveDialog();
            }
            isIntercept = true;
        }

        return isIntercept;

    }

    /**
     * Posted to the view's queue so that the keyboard is hidden after the current event has
     * finished.
     */
    private void hideSoftInput() {
        includeView.post(new Runnable() {
            @Override
            public void run() {
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(includeView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    private void setRemoteSwitchOff(boolean remoteSwitchOff) {
        this.mRemoteSwitchOff = remoteSwitchOff;
    }

    /**
     * Called by the view holder around avatar uploads to show the upload loading text.
     */
    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_tips_upload_avator_going));
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    /**
     * Only ever enables the button, and freezeSaveButton only ever disables it. Together they keep
     * the button enabled exactly while any modify flag is true.
     */
    @Override
    public void unfreezeSaveButton() {
        PhoneAccountActivity topAccountActivity = (PhoneAccountActivity) mActivity;
        if (isModifyNickname || isModifySex || isModifyBirthday || isModifySign) {
            topAccountActivity.getTopRightButton().setEnabled(true);
        }
    }

    @Override
    public void onResultNotOK() {
        if (isBaseLine) {
            PassportPingback.sendClick("psprt_icon_cncl", getRpage());
        }
    }

    /**
     * Stores the new URL in personalInfo so that updateVipInfo copies it into the cached user
     * info. The upload sets no modify flag, so the save button keeps its state.
     */
    @Override
    public void onUploadSuccess(String url) {
        if (isBaseLine) {
            PassportPingback.sendClick("psprt_icon_ok", getRpage());
        }
        if (personalInfo != null) {
            personalInfo.icon = url;
        }
        LiteSelfInfoShowHelper.setNeedIcon(false);
    }

    /**
     * Nickname edits from the view holder count as a change only if the text differs from the
     * starting nickname and passes EditInfoUtils.validName. An invalid name clears the flag.
     */
    @Override
    public void onTextChanged(String value) {
        if (mNickname != null && !mNickname.equals(value) && EditInfoUtils.validName(value)) {
            isModifyNickname = true;
            unfreezeSaveButton();
        } else {
            isModifyNickname = false;
            freezeSaveButton();
        }
    }

    private void freezeSaveButton() {
        PhoneAccountActivity topAccountActivity = (PhoneAccountActivity) mActivity;
        if (!isModifyNickname && !isModifySex && !isModifyBirthday && !isModifySign) {
            topAccountActivity.getTopRightButton().setEnabled(false);
        }
    }

    /**
     * Prompts only while the save button is enabled and the remote switch has not been turned off.
     * Otherwise the page leaves at once with result code 0. Choosing not to save also leaves with
     * code 0, and choosing save follows the same routing as the top-right button.
     */
    private void showSaveDialog() {
        if (!isAdded()) {
            return;
        }
        PhoneAccountActivity topAccountActivity = (PhoneAccountActivity) mActivity;
            if (topAccountActivity.getTopRightButton() != null
                    && topAccountActivity.getTopRightButton().isEnabled() && !mRemoteSwitchOff) {
            ConfirmDialog.show(mActivity, getString(R.string.psdk_phone_my_account_is_save), getString(R.string.psdk_phone_my_account_not_save),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ((isModifyNickname) && isBaseLine) {
                                PassportPingback.sendClick("psprt_nkname_cncl", getRpage());
                            }
                            jumpToPreviousUI(0);
                        }
                    },
                    getString(R.string.psdk_phone_my_account_save), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (PassportManager.getClientInfo().isMainlandIP() && !PassportManager.getClientInfo().isTaiwanMode()) {
                                if (isModifyNickname) {
                                    requestModifyPersonalInfo(true);
                                } else {
                                    updatePersonalInfo();
                                }
                            } else {
                                updatePersonalInfo();
                            }
                        }
                    });

        } else {
            jumpToPreviousUI(0);
        }
    }

    /**
     * The nickname must be 4 to 30 chars long, counted as String.length(). The signature checks
     * are plain substring tests, run in order; the first one that matches shows a toast, sends a
     * pingback and blocks the save.
     */
    private boolean checkInfoValid() {
        int length = viewHolder.et_nickname.getText().toString().length();
        if (length < 4 || length > 30) {
            PassportPingback.sendClick("psprt_nichengbixushisidaosanshiweizifu", getRpage());
            PassportManager.getToastHelper().showToast(mActivity, "昵称不合法，昵称必须是4~30位字符");
            return false;
        }
        String person_sign = et_sign.getText().toString();
        if (person_sign.contains("\r\n")) {
            PassportLog.d(TAG, "contains r");
            PassportManager.getToastHelper().showToast(mActivity, "个性签名不合法，不能含有回车符");
            PassportPingback.sendClick("psprt_gexingqianmingbunenghanyouhuichefu", getRpage());
            return false;
        } else if (person_sign.contains("\n")) {
            PassportLog.d(TAG, "contains n");
            PassportManager.getToastHelper().showToast(mActivity, "个性签名不合法，不能含有回车符");
            PassportPingback.sendClick("psprt_gexingqianmingbunenghanyouhuichefu", getRpage());
            return false;
        } else if (person_sign.contains("\t")) {
            PassportLog.d(TAG, "contains t");
            PassportManager.getToastHelper().showToast(mActivity, "个性签名不合法，不能含有回车符");
            PassportPingback.sendClick("psprt_gexingqianmingbunenghanyouhuichefu", getRpage());
            return false;
        } else if (person_sign.contains("\\s")) {
            PassportLog.d(TAG, "contains s");
            PassportManager.getToastHelper().showToast(mActivity, "个性签名不合法，不能含有回车符");
            PassportPingback.sendClick("psprt_gexingqianmingbunenghanyouhuichefu", getRpage());
            return false;
        } else {
            PassportLog.d(TAG, "contains null");
            return true;
        }
    }

    /**
     * Pingback page name: "set_pwd" in baseline mode, otherwise "personaldata_modify".
     */
    private String getRpage() {
        return isBaseLine ? "set_pwd" : "personaldata_modify";
    }

}
