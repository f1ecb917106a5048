/*
 * Shows the page a user sees after a password-change email has been sent. It displays the address
 * held by RegisterManager, opens a web mail page for that address's domain, and lets the user
 * request the email again. A nested Handler runs a 60-second countdown by posting itself one
 * message a second, and the resend button stays disabled until it ends. The countdown starts when
 * the view is created and restarts after each resend tap and after a failed resend. The back key
 * picks the next page from the stored modify-password type and whether the user is logged in.
 */
package com.iqiyi.pui.modifypwd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class ModifyPwdSentUI extends AccountBaseUIPage {
    private TextView emailNameView;

    private TextView resendView;

    private TextView submitView;

    /**
     * Created lazily by startCountdown, so it exists from onViewCreated on, and onDestroyView
     * relies on that.
     */
    private ModifyPwdSentUI.CountdownHandler countdownHandler;

    /**
     * Called by the handler once the countdown runs out; restores the resend label and makes the
     * button tappable again.
     */
    private void enableResend() {
        resendView.setText(R.string.psdk_modify_pwd_emailsent_resend);
        resendView.setEnabled(true);
    }

    /**
     * Holds the page only through a WeakReference so queued messages don't keep a destroyed page
     * alive; it reacts only to messages whose what is 1.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<ModifyPwdSentUI> uiRef;

        /**
         * Seconds still to show; set to 60 by restart and again once the count runs out.
         */
        private int secondsLeft;

        public CountdownHandler(ModifyPwdSentUI ui) {
            this.uiRef = new WeakReference<>(ui);
        }

        /**
         * Drops any pending tick before resetting, so repeated calls never run two countdowns at
         * once; the first tick is sent with no delay.
         */
        public void restart() {
            removeMessages(1);
            secondsLeft = 60;
            sendEmptyMessage(1);
        }

        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                // Trace: restart sets 60, the first tick shows 59, and each later tick, a second
                // apart, shows one less down to 0; the next tick finds 0 here, so resend is
                // enabled about 60 seconds after restart.
                if (secondsLeft > 0) {
                    secondsLeft--;
                    ModifyPwdSentUI ui = uiRef.get();
                    // If the page has been collected, no further tick is posted and the countdown
                    // simply stops.
                    if (ui != null) {
                        ui.updateCountdown(secondsLeft);
                        sendEmptyMessageDelayed(1, 1000); // 1s
                    }
                } else {
                    secondsLeft = 60;

                    ModifyPwdSentUI ui = uiRef.get();
                    if (ui != null) {
                        ui.enableResend();
                    }
                }
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_modifypwd_sent;
    }

    @Override
    public void onDestroyView() {
        // Stops pending ticks so the handler no longer updates the views of a destroyed hierarchy.
        countdownHandler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView must be set before initViews, which looks up all views from it.
        contentView = view;
        initViews();
        startCountdown();
        reportPageShow();
    }

    @Override
    protected String getRpage() {
        return "al_findpwd_input_verification";
    }

    @Override
    protected String computeRpage() {
        return "ModifyPwdSentUI";
    }

    /**
     * Sends the email again to the address held by RegisterManager and shows a loading bar while
     * the request runs; both callbacks return early if the fragment is no longer added, since they
     * touch the activity.
     */
    private void resendEmail() {
        PingbackSender.sendPassportPingback("iv_resent", getRpage());
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportApi.sendModifyPwdEmail(RegisterManager.getInstance().getEmail(), new ICallback<Void>() {
            @Override
            public void onFailed(Object e) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // A failure restarts the countdown, so the user waits another 60 seconds before
                // retrying.
                startCountdown();
                // A String error is shown as a message in a dialog; any other error sends the
                // timeout pingback and shows the network-failure toast.
                if (e != null && e instanceof String) {
                    ConfirmDialog.showInfoDialog(activity, (String)e, null, "");
                } else {
                    PingbackSender.sendPassportPingback("psprt_timeout", getRpage());
                    ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }

            @Override
            public void onSuccess(Void v) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
            }
        });
    }

    private void startCountdown() {
        if (countdownHandler == null) {
            countdownHandler = new ModifyPwdSentUI.CountdownHandler(this);
        }
        countdownHandler.restart();
    }

    /**
     * Shows the remaining seconds through a formatted string and keeps the button disabled while
     * the count runs.
     */
    private void updateCountdown(int secondsLeft) {
        resendView.setText(activity.getString(R.string.psdk_modify_pwd_emailsent_retip, secondsLeft));
        resendView.setEnabled(false);
    }

    /**
     * Builds the web mail address from the part of the email after the first "@" by putting a mail
     * subdomain in front of that domain, with one domain mapped to a fixed address instead; an
     * empty email gives an empty string.
     */
    private String getMailUrl(String emailStr) {
        if (TextUtils.isEmpty(emailStr)) {
            return "";
        }
        String domain = emailStr.split("@")[1];
        String baseUrl;
        if ("gmail.com".equals(domain)) {
            baseUrl = "http://mail.google.com";
        } else {
            baseUrl = "http://mail." + domain;
        }
        return baseUrl;
    }

    private void initViews() {
        emailNameView = contentView.findViewById(R.id.tv_emailsent_name);
        resendView = contentView.findViewById(R.id.tv_emailsent_resend);
        submitView = contentView.findViewById(R.id.tv_submit);

        String emailSentText = String.format(getString(R.string.psdk_modify_pwd_emailsent_text2), RegisterManager.getInstance().getEmail());
        // The formatted text is parsed as HTML, so markup in the string resource takes effect
        // around the address.
        emailNameView.setText(Html.fromHtml(emailSentText));
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resendEmail does not restart the countdown on success, so the tap restarts it
                // here at once; a failure restarts it a second time.
                resendEmail();
                startCountdown();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendPassportPingback("go2mil", getRpage());
                PassportHelper.jump2SysWebview(getMailUrl(RegisterManager.getInstance().getEmail()));
            }
        });
    }

    /**
     * Logged-in users go to the UNDERLOGIN page only for type 4 and otherwise close the activity;
     * logged-out users go to LOGIN_PHONE, LOGIN_REPWD or LOGIN_MAIL for types 1, 2 and 3, and any
     * other type, 6 included, closes the activity.
     */
    private void handleBack() {
        int type = RegisterManager.getInstance().getModifyPwdInfo().type;

        boolean logined = PassportSdkFacade.isLogin();
        if (logined) {
            if (type != 4) {
                activity.finish();
            } else {
                activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
            }
            return;
        }
        switch (type) {
            case 1: {
                activity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
                break;
            }
            case 2: {
                activity.replaceUIPage(UiId.LOGIN_REPWD.ordinal(), true, null);
                break;
            }
            case 3: {
                activity.replaceUIPage(UiId.LOGIN_MAIL.ordinal(), true, null);
                break;
            }
            case 6: {
                activity.finish();
                break;
            }
            default: {
                activity.finish();
                break;
            }
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Returns true for the back key to mark it handled after routing it through handleBack;
        // other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PingbackSender.sendPassportPingback("psprt_back", getRpage());
            handleBack();
            return true;
        }
        return false;
    }
}
