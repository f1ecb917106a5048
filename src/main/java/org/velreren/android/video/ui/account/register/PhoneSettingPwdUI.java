/*
 * A password-setting page reached after phone registration or phone binding, with
 * page_action_setpwd from the transfer bundle choosing the path. Action 1 sets a password on the
 * new account through PassportSession.setPassword. Any other action binds the phone with the auth
 * code, area code, number and password through bindPhone. A text watcher drives the delete icon,
 * the submit button's enabled state and the strength meter, while the submit click enforces the
 * length rules and checkPasswdValid. The skip button and the back key share the isSkip and
 * isNeedFinish flags with onKeyDown, which decides whether back completes, finishes or retries the
 * bind.
 */
package org.velreren.android.video.ui.account.register;

import org.velreren.android.video.ui.account.UiId;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.callback.PassportActionCallback;
import com.iqiyi.passportsdk.request.PassportSession;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.passportsdk.login.LoginInfoManager;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.modifypwd.AbsModifyPwdUI;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.android.video.ui.account.util.UserBehavior;

public class PhoneSettingPwdUI extends AbsModifyPwdUI {

    public static final String TAG = "PhoneSettingPwdUI";

    private EditText et_passwd;
    private TextView tv_submit;
    private TextView tv_skip;
    private CheckBox cb_show_passwd;
    private ImageView img_delete_b;

    /**
     * 1 selects the register path and 9 is passed to bindPhone as a true flag. Every other value
     * also binds. getRpage and onKeyDown branch on the same values.
     */
    private int page_action_setpwd;
    private String inputWord;
    private String phoneNumber;
    private String authCode;
    private boolean isBaseLine;
    private TextView tv_setPwd_text;

    /**
     * Last value from ScreenCapture.getPasswordStrength, updated on each text change. After a
     * successful setPassword it picks the pingback: 1 weak, 2 medium, 3 strong, and no pingback
     * for any other value.
     */
    private int strength = 0;

    private String area_code;
    /**
     * Set only by the skip button so that onKeyDown leaves out the psprt_back click.
     */
    private boolean isSkip = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_set_passwd;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        includeView = contentView;

        getTransformParams();
        findViews();
        setListener();
        PassportHelper.showSoftKeyboard(et_passwd, mActivity);
        onUICreated();
    }

    private void findViews() {
        // The base view setup runs first, before this page's own lookups.
        super.initView();
        tv_setPwd_text = (TextView) includeView.findViewById(R.id.tv_setPwd_text);
        et_passwd = (EditText) includeView.findViewById(R.id.et_passwd);
        tv_submit = (TextView) includeView.findViewById(R.id.tv_submit);
        tv_skip = (TextView) includeView.findViewById(R.id.tv_skip);
        cb_show_passwd = (CheckBox) includeView.findViewById(R.id.cb_show_passwd);

        img_delete_b = (ImageView) includeView.findViewById(R.id.img_delete_b);

        img_delete_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_passwd.setText(null);
            }
        });

        // The skip button stays visible only on the register path and only when the client config
        // allows skipping. Every other action hides it.
        if (page_action_setpwd == 1){
            tv_setPwd_text.setText(R.string.psdk_phone_my_account_reg_success);
            if(!PassportManager.getClientConfig().isSkipSetPwdAllowed()) {
                tv_skip.setVisibility(View.GONE);
            }
        } else {
            tv_setPwd_text.setText(R.string.psdk_phone_my_account_bind_success);
            tv_skip.setVisibility(View.GONE);
        }


    }

    private void setListener() {
        et_passwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    img_delete_b.setVisibility(View.VISIBLE);
                } else {
                    img_delete_b.setVisibility(View.GONE);
                }
                if (s != null) {
                    // Submit is enabled for lengths 1 to 20. For example, a 21-character entry or
                    // an empty field disables it. The 8-character minimum is checked only on
                    // click.
                    boolean ib = s.toString().length() > 0 && s.toString().length() < 21;
                    tv_submit.setEnabled(ib);
                    setPwdVisibility(s.toString().length() > 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Strength is computed from the field's current text, then passed to the base
                // setPwdStrength.
                strength = ScreenCapture.getPasswordStrength(et_passwd.getText().toString());
                setPwdStrength(strength,false);

            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputWord = et_passwd.getText().toString();
                // An empty field shows the too-short dialog. Under 8 characters shows a toast and
                // stops; "abc12" (5 characters) ends there. Otherwise, a non-null message from
                // checkPasswdValid is shown in a dialog. If the message is null, the page sets the
                // password on action 1 or binds the phone on any other action.
                if (!TextUtils.isEmpty(inputWord)) {
                    if (inputWord.length() < 8) {
                        PassportPingback.click("psprt_mimachangduyingweibadaoershigezifu",
                                getRpage());
                        PassportManager.getToaster().showToast(
                                mActivity,
                                getString(R.string.psdk_modify_pwd_apply_pwd_length));
                        return;
                    }
                    String msg = checkPasswdValid(inputWord);
                    if (msg != null) {
                        ConfirmDialog.show(mActivity, msg, null, "");
                    } else if (page_action_setpwd == 1) {
                        setPassword();
                    } else {
                        requestBindPhoneTask();
                    }

                } else {
                    PassportPingback.click("psprt_mimachangduyingweibadaoershigezifu",
                            getRpage());
                    ConfirmDialog.show(
                            mActivity,
                            mActivity
                                    .getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short),
                            null, "");
                }
            }
        });
        tv_skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    PassportPingback.click("skipsetpwd", getRpage());
                    // The flag is set before the back key is sent, so onKeyDown can tell a skip
                    // from a plain back press.
                    isSkip = true;
                    mActivity.sendBackKey();
            }
        });

        cb_show_passwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    PassportPingback.click("psprt_swvisi", getRpage());
                    et_passwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_passwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Keeps the cursor at the end of the text after the input type switch.
                et_passwd.setSelection(et_passwd.length());
                UserBehavior.setPasswordShow(isChecked);
            }
        });
        // The saved show-password choice is applied to both the field and the checkbox. The
        // listener above writes it back on every change.
        boolean isChecked = UserBehavior.isPasswordShow();
        if (isChecked) {
            et_passwd.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            et_passwd.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        cb_show_passwd.setChecked(isChecked);
    }
    /**
     * INVISIBLE rather than GONE, so the strength row keeps its space while the field is empty.
     */
    private void setPwdVisibility(boolean b){
        if (b) {
            pwdStrenthWeakView.setVisibility(View.VISIBLE);
            pwdStrenthMediemView.setVisibility(View.VISIBLE);
            pwdStrenthStrongView.setVisibility(View.VISIBLE);
            tv_strength_tips.setVisibility(View.VISIBLE);
        } else {
            pwdStrenthWeakView.setVisibility(View.INVISIBLE);
            pwdStrenthMediemView.setVisibility(View.INVISIBLE);
            pwdStrenthStrongView.setVisibility(View.INVISIBLE);
            tv_strength_tips.setVisibility(View.INVISIBLE);
        }

    }
    private void setPassword() {
        mActivity.showLoginLoadingBar(mActivity
                .getString(R.string.psdk_loading_wait));
        // Cleared before each request. Only the P00183 bind failure sets it back, letting the next
        // back press finish the activity.
        setNeedFinish(false);
        PassportSession.getInstance().setPassword(inputWord,false, new PassportActionCallback() {

            @Override
            public void onSuccess() {
                // Recorded before the isAdded check, so it happens even if the page has been
                // detached.
                UserBehavior.setLastLoginWay("LoginByPhoneUI");
                // Callbacks can arrive after the page has left its activity. All UI work,
                // pingbacks and navigation are skipped in that case.
                if(isAdded()) {
                    mActivity.dismissLoadingBar();
                    switch (strength){
                        case 1:
                            PassportPingback.click("setpwd_weak", getRpage());
                            break;
                        case 2:
                            PassportPingback.click("setpwd_medium", getRpage());
                            break;
                        case 3:
                            PassportPingback.click("setpwd_strong", getRpage());
                            break;
                        default:
                            break;
                    }
                    doRegLoginSuccess();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if(isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportPingback.sendError(getRpage(), code);

                    ConfirmDialog.show(mActivity, msg, code, getRpage());

                    // On P00148 an extra show pingback is sent. Its name is chosen by the
                    // verification mode in LoginInfoManager: Ol first, then Al, else set_pwd_rsk.
                    if ("P00148".equals(code)) {     //风控
                        if (LoginInfoManager.getInstance().isOlVerification()) {
                            PassportPingback.show("ol_verification_setrskpwd");
                        } else if (LoginInfoManager.getInstance().isAlVerification()) {
                            PassportPingback.show("al_verification_setrskpwd");
                        } else {
                            PassportPingback.show("set_pwd_rsk");
                        }
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if(isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportPingback.click("psprt_timeout",
                            getRpage());

                    PassportManager.getToaster().showToastRes(
                            mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });

    }

    /**
     * 注册登陆成功以后要进行的动作
     */
    private void doRegLoginSuccess() {
        // Called both after a successful setPassword and from the back key on actions 1 and 9. An
        // intent extra registerid of 1 adds the festival callback and toast. If isBaseLine is set
        // and the config asks for it, the page opens the edit-info page; otherwise
        // jumpUnderLoginOrFinish runs.
        PassportUserInfo.setLoginType(0);
        if (StringUtils2.getIntExtra(mActivity.getIntent(), "registerid", 0) == 1) {
            PassportManager.getCallback().onVipFestivalRegister(mActivity);
            PassportManager.getToaster().showToastRes(
                    mActivity, R.string.psdk_phone_my_account_vip_festival);
        }
        PassportHelper.hideSoftkeyboard(mActivity);
        if (isBaseLine
                && PassportManager.getClientConfig().shouldEditInfoAfterRegister()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBaseLine", isBaseLine);
            mActivity.replaceUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), true, bundle);
        } else {
            jumpUnderLoginOrFinish();
        }
    }

    private void jumpUnderLoginOrFinish() {
        // Entry type 0 replaces this page with the logged-in page. Any other entry type finishes
        // the activity.
        if (LoginInfoManager.getInstance().getEntryType() == 0) {
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            mActivity.finish();
        }
    }

    private void requestBindPhoneTask() {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_tips_binding));
        setNeedFinish(false);
        // The first argument is true only for action 9. inputWord is empty when this is called
        // from the back key.
        PassportSession.getInstance().bindPhone(page_action_setpwd == 9, area_code, phoneNumber, authCode, inputWord, new PassportActionCallback() {
            @Override
            public void onSuccess() {
                if(isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportManager.getToaster().showToastRes(
                            mActivity, R.string.psdk_phone_my_account_bind_success);
                    PassportHelper.hideSoftkeyboard(mActivity);
                    jumpUnderLoginOrFinish();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if(isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportPingback.sendError(getRpage(), code);
                    // With a non-empty message, P00183 uses the remote-switch dialog and arms
                    // isNeedFinish, while other codes show the server message. With no message, a
                    // generic bind-failure text is shown.
                    if (!StringUtils2.isEmpty(msg)) {
                        if ("P00183".equals(code)) {
                            ConfirmDialog.showWhenRemoteSwiterOff(
                                    mActivity, msg, null);
                            setNeedFinish(true);
                        } else {
                            ConfirmDialog.show(mActivity, msg, code,
                                    getRpage());
                        }
                    } else {
                        ConfirmDialog.show(
                                mActivity,
                                mActivity
                                        .getString(R.string.psdk_phone_my_account_bind_fail),
                                code, getRpage());
                    }
                    PassportHelper.hideSoftkeyboard(mActivity);
                }
            }

            @Override
            public void onNetworkError() {
                if(isAdded()) {
                    mActivity.dismissLoadingBar();
                    PassportManager.getToaster().showToastRes(
                            mActivity,
                            R.string.psdk_phone_my_account_bind_fail);
                    PassportPingback.click("psprt_timeout",
                            getRpage());

                    PassportHelper.hideSoftkeyboard(mActivity);
                }
            }
        });
    }

    private void setNeedFinish(boolean needFinish) {
        isNeedFinish = needFinish;

    }

    /**
     * Read only by onKeyDown on the bind paths other than 9.
     */
    private boolean isNeedFinish = false;

    @Override
    protected String getPageTag() {
        return TAG;
    }

    @Override
    protected String getRpage() {
        // Action 1 maps to "set_pwd". Action 9 maps to a verification-specific name, with Ol
        // checked before Al. Every other action maps to "bn_set_pwd".
        return page_action_setpwd == 1 ? "set_pwd"
                : page_action_setpwd == 9 ?
                (LoginInfoManager.getInstance().isOlVerification() ? "ol_verification_setpwd"
                        : LoginInfoManager.getInstance().isAlVerification() ? "al_verification_setpwd"

                        : "verification_setpwd")
                :"bn_set_pwd";
    }

    private void getTransformParams() {
        Object object = mActivity.getTransformData();
        // Without a Bundle, page_action_setpwd stays 0, which takes the bind path, and the strings
        // stay null.
        if (object != null && object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            authCode = bundle.getString("authCode");
            area_code = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            page_action_setpwd = bundle.getInt("page_action_setpwd");
            isBaseLine = bundle.getBoolean("isBaseLine");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        boolean isConsumed = false;
        // Back is always consumed. Every other key returns false and is left to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isConsumed = true;
            if (!isSkip) {
                PassportPingback.click("psprt_back",
                        getRpage());

            }
            // On actions 1 and 9, back completes the flow as on success, without saving a
            // password. On other actions, back finishes the activity if P00183 armed isNeedFinish.
            // Otherwise it retries the bind with an empty password.
            if (page_action_setpwd == 1 || page_action_setpwd == 9) {
                doRegLoginSuccess();
            } else {
                if (isNeedFinish) {
                    mActivity.finish();
                } else {
                    inputWord = "";
                    requestBindPhoneTask();
                }
            }
        }
        return isConsumed;
    }
}
