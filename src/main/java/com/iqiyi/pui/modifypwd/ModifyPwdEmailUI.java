/*
 * Lets the user request a password-reset email. onViewCreated loads the logged-in account's email
 * into userEmail before initView runs. If that email exists, initView hides the input, shows the
 * address with its local part masked and enables the send button; otherwise the button tracks
 * whether the input holds non-blank text. On click, inspectFlag chooses between opening the
 * security-inspection page with the email and page action 8, or calling sendVerifyEmail.
 * sendVerifyEmail posts the address and, on success, stores it in RegisterManager and replaces
 * this page with the sent-confirmation page. inspectFlag comes from the activity's transform data
 * on first creation, or from saved state after recreation, under the same key onSaveInstanceState
 * writes.
 */
package com.iqiyi.pui.modifypwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

import org.velreren.android.video.ui.account.view.EmailAutoComplete;

public class ModifyPwdEmailUI extends AccountBaseUIPage {

    private View emailLayout;
    private TextView bindEmailView;
    private ImageView clearButton;
    private TextView sendEmailButton;
    private EmailAutoComplete emailInput;
    private String userEmail;
    /**
     * True when the send button should go through the security-inspection page instead of sending
     * the email directly.
     */
    private boolean inspectFlag;

    /**
     * A loading bar stays up while the request runs. Both callbacks return early once the fragment
     * is detached, so no dialog or page change is attempted on a detached page.
     */
    private void sendVerifyEmail() {
        PingbackSender.sendPassportPingback("get_mil", getRpage());
        PBUIHelper.hideSoftkeyboard(activity);
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportApi.sendModifyPwdEmail(getInputEmail(), new ICallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if(!isAdded()){
                    return;
                }
                activity.dismissLoadingBar();
                RegisterManager.getInstance().setModifyPwdEmail(getInputEmail());
                activity.replaceUIPage(UiId.MODIFY_PWD_SENT.ordinal(),true,null);
            }

            @Override
            public void onFailed(Object error) {
                if(!isAdded()){
                    return;
                }
                activity.dismissLoadingBar();
                // A String error is treated as the server's message and shown in a dialog.
                // Anything else, including null, is handled as a network failure with a timeout
                // pingback and a retry toast.
                if (error != null && error instanceof String) {
                    ConfirmDialog.showInfoDialog(activity, (String) error, null, "");
                } else {
                    PingbackSender.sendPassportPingback("psprt_timeout", getRpage());
                    ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    private void loadAccountEmail() {
        if (PassportSdkFacade.isLogin()) {
            userEmail = PBUtil.getEmail();
        }
    }

    /**
     * Typed text wins. An empty input falls back to userEmail, which stays null unless the user is
     * logged in; with a bound email the input is hidden, so this returns the bound address.
     */
    private String getInputEmail() {
        String email = emailInput.getText().toString();
        if (TextUtils.isEmpty(email)) {
            return userEmail;
        }
        return email;
    }

    @Override
    protected String getRpage() {
        return "al_findpwd_mil";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_modifypwd_email;
    }

    @Override
    protected String computeRpage() {
        return "ModifyPwdEmailUI";
    }

    /**
     * Only a Bundle payload is read, and a missing key yields false. Any other payload leaves the
     * flag at its current value.
     */
    private void readInspectFlag() {
        Object data = activity.getTransformData();
        if (data instanceof Bundle) {
            inspectFlag = ((Bundle) data).getBoolean("KEY_INSPECT_FLAG");
        }
    }

    /**
     * Page action 8 matches the value ModifyPwdEntranceUI passes when it opens this page.
     */
    private void openInspectSafePage() {
        Bundle bundle = new Bundle();
        bundle.putString("email", getInputEmail());
        bundle.putInt("page_action_vcode", 8);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    public void initView() {
        emailLayout = contentView.findViewById(R.id.rl_modifypwd_emailaddress);
        bindEmailView = (TextView) contentView.findViewById(R.id.tv_modifypwd_bindemail);
        emailInput = (EmailAutoComplete) contentView.findViewById(R.id.phoneMyAccountEmail);

        sendEmailButton = (TextView) contentView.findViewById(R.id.tv_sendemail);

        emailInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the input has text.
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                if (s == null) {
                    return;
                }
                // Send is enabled only for text that is non-empty and not rejected by
                // PsdkUtils.isBlankString.
                boolean enable = s.toString().length() != 0;
                if (enable) {
                    enable = !PsdkUtils.isBlankString(s.toString());
                }
                sendEmailButton.setEnabled(enable);
            }
        });

        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectFlag) {
                    PBUIHelper.hideSoftkeyboard(activity);
                    openInspectSafePage();
                } else {
                    sendVerifyEmail();
                }
            }
        });

        // show the bound email with its user name masked
        if (!TextUtils.isEmpty(userEmail)) {
            emailLayout.setVisibility(View.GONE);
            bindEmailView.setVisibility(View.VISIBLE);
            String name = userEmail.split("@")[0];
            int len = name.length();
            char firstChar = name.charAt(0);
            char lastChar = name.charAt(len - 1);
            // keep the first and last characters, mask the ones between
            StringBuilder builder = new StringBuilder();
            builder.append(firstChar);
            for (int i = 0; i < len - 2; i++) {
                builder.append("*");
            }
            if (len > 1) {
                builder.append(lastChar);
            }
            String text = String.format(getString(R.string.psdk_modify_pwd_email_bind), builder.toString() + userEmail.substring(len));
            bindEmailView.setText(Html.fromHtml(text));
            // Enabled here because the input whose watcher normally drives this state is hidden.
            sendEmailButton.setEnabled(true);
            contentView.findViewById(R.id.phoneMyAccountDividerImage).setVisibility(View.GONE);
        }
        clearButton = (ImageView) contentView.findViewById(R.id.img_delete_t);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailInput.setText("");
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets recreation restore the flag instead of reading the transform data again.
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        // load account email if available
        loadAccountEmail();
        // initView depends on userEmail being loaded first, because it decides from it whether to
        // show the masked bound address.
        initView();
        // On first creation the flag comes from the previous page's payload; after recreation the
        // saved copy is used.
        if (savedInstanceState == null) {
            readInspectFlag();
        } else {
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
        }
        PBUIHelper.showSoftKeyboard(emailInput, activity);
        reportPageShow();
    }
}
