/*
 * Drives an SMS verification dialog that binds or unbinds a device by phone number. A caller
 * normally invokes showForBind, which requests a code before anything is on screen and shows the
 * dialog only once the server answers A00000; onCreateDialog then starts the resend countdown
 * instead of requesting again. When the user finishes typing, submitCode sends the code to
 * setMdevice or unbindMdevice according to actionType, and responseCallback either dismisses or
 * clears the input for another try. The CountdownHandler calls back into onCountdownTick and
 * onCountdownFinished to lock and unlock the resend button. Other reply codes branch to a slide
 * inspection page or an over-limit dialog.
 */
package com.iqiyi.pexui.mdevice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.lite.CountdownHandler;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.v.PTV;
import psdk.v.PVCE;

/**
 * verify code check for bind or unbind device <br/>
 * This class works as following steps:
 * <ol>
 * <li>Call {@link MdeviceApiNew#getSmsCode(int, String, String, String, ICallback)}
 * <li>If the code is sent, count down this instance by {@link CountdownHandler}
 * <li>Call {@link MdeviceApiNew#setMdevice(int, String, String, String, ICallback)}
 * or {@link MdeviceApiNew#unbindMdevice(int, String, String, String, ICallback)}
 *
 */
public class VerifyCodeDialog extends DialogFragment implements CountdownHandler.CountdownListener {

    /**
     * callback for input and response
     */
    interface VerifyCodeCallback {
        /**
         * called when user input finished
         * @param code user input
         */
        void onCodeInput(String code);

        /**
         * called when code check and bind or unbind is success
         */
        void onSuccess();
    }

    private PTV resendView;
    /**
     * Action code chosen by the caller (24, 25, 29 and 52 are handled); set by showForBind and
     * overwritten by the "type" argument when arguments exist.
     */
    private int actionType;
    private String phoneNumber;
    private PBActivity activity;
    private VerifyCodeCallback callback;
    private PVCE codeInput;
    /**
     * Passed on to the SMS pages as key_to_delete_id; only showForBind sets it, so it stays null
     * otherwise.
     */
    private String deleteId;
    /**
     * Countdown driver; requestSmsCode sends it message 1 after a code is sent and message 2 after
     * a resend fails, and it reports back through the listener methods.
     */
    private final CountdownHandler handler = new CountdownHandler(this);
    /**
     * True once showForBind has already obtained a code, telling onCreateDialog to start the
     * countdown rather than request a second code.
     */
    private boolean pendingShow = false;

    /**
     * Requests a fresh code with no token; first is false because the dialog and its resend button
     * already exist.
     */
    private void resendCode() {
        requestSmsCode(activity, this, null, false);
    }

    /**
     * Translates the action code into the page_action_vcode value for the SMS pages, with a side
     * effect on the register manager's mobile flag: 24 clears the flag and gives 6, 25 sets it to
     * "1" and also gives 6, 29 gives 22, 52 gives 23, and any other action gives 0 and leaves the
     * flag unchanged.
     */
    private int mapActionToVcodeType(int action) {
        int ui_action = 0;
        switch (action) {
            case 24:
                RegisterManager.getInstance().setMobileFlag("");
                ui_action = 6;
                break;
            case 25:
                ui_action = 6;
                RegisterManager.getInstance().setMobileFlag("1");
                break;
            case 29:
                ui_action = 22;
                break;
            case 52:
                ui_action = 23;
                break;
            default:break;
        }
        return ui_action;
    }

    /**
     * Binds the views inflated in onCreateDialog; phoneNumber must already be set, because the tip
     * text masks it through getFormatNumber with " **** ".
     */
    private void initView(View root) {
        codeInput = root.findViewById(R.id.et_verify_code);
        resendView = root.findViewById(R.id.tv_resend);
        TextView cancelView = root.findViewById(R.id.tv_cancel);
        TextView tipsView = root.findViewById(R.id.tv_phone);
        String phone = PBUIHelper.getFormatNumber(null, phoneNumber, " **** ");
        tipsView.setText(getString(R.string.psdk_sms_sended, phone));
        // There is no confirm button: the code is submitted as soon as the input widget reports it
        // complete.
        codeInput.setInputFinishListener(new PVCE.InputFinishListener() {
            @Override
            public void onInputFinish(String text) {
                submitCode(text);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode();
            }
        });
    }

    /**
     * Sends the typed code for actions 24 and 25 (setMdevice) or 52 (unbindMdevice); any other
     * action, 29 included, sends nothing, yet the callback still receives the code.
     */
    private void submitCode(String code) {
        switch (actionType) {
            case 24:
            case 25:
                MdeviceApiNew.setMdevice(actionType, PBUtil.getAreaCode(), code, phoneNumber, responseCallback);
                Logger.log("VerifyCodeDialog", "request setMdevice");
                break;
            case 52:
                MdeviceApiNew.unbindMdevice(actionType, PBUtil.getAreaCode(), code, phoneNumber, responseCallback);
                Logger.log("VerifyCodeDialog", "request unbindMdevice");
                break;
            default:
                break;
        }

        // Runs right after the request is started and before any reply, so onCodeInput does not
        // mean the code was accepted.
        if (callback != null) {
            callback.onCodeInput(code);
        }
    }

    /**
     * Shared reply handler for both set and unbind; the isAdded checks drop replies that arrive
     * after the fragment is detached, since getString and dismiss need it attached.
     */
    private final ICallback<JSONObject> responseCallback = new ICallback<JSONObject>() {
        @Override
        public void onFailed(Object object) {
            if (!isAdded()) {
                return;
            }
            ToastHelper.showToast(activity, getString(R.string.psdk_tips_network_fail_and_try));
            // Clearing the input lets the user type again, which fires submitCode again through
            // the finish listener.
            codeInput.setText(null);
            codeInput.setErrorPending();
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            if (!isAdded()) {
                return;
            }
            String code = jsonObject.optString("code");
            // Only A00000 counts as success; any other code shows the server msg and resets the
            // input the same way a network failure does.
            if ("A00000".equals(code)) {
                if (callback != null) {
                    callback.onSuccess();
                }
                dismiss();
            } else {
                Logger.log("VerifyCodeDialog", "code is " + code);
                String msg = jsonObject.optString("msg");
                ToastHelper.showToast(activity, msg);
                codeInput.setText(null);
                codeInput.setErrorPending();
            }
        }
    };

    @Override
    public void onCountdownFinished() {
        // Re-enables resend once the countdown ends; the isAdded guard keeps getString from
        // running after detach.
        if (!isAdded()) {
            return;
        }
        resendView.setTextcolorLevel(4);
        resendView.setEnabled(true);
        resendView.setText(getString(R.string.psdk_modify_pwd_emailsent_resend));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9595, which requestSmsCode uses for slide inspection during a resend,
        // is handled here; a successful result retries the send with the returned token, and a
        // missing intent gives a null token.
        if (requestCode == 9595 && resultCode == Activity.RESULT_OK) {
            String token = data != null ? data.getStringExtra("token") : null;
            requestSmsCode(activity, this, token, false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PBActivity; any other context makes this cast throw.
        activity = (PBActivity) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the activity saved in onAttach, so the fragment must be attached before the dialog
        // is built.
        Dialog dialog = new Dialog(activity, R.style.psdk_Theme_dialog);
        View root = View.inflate(activity, R.layout.psdk_verify_code_dialog, null);
        PBUIHelper.setLiteBgWithAllRound(root, StringUtils2.dipToPx(8.0F));
        dialog.setContentView(root);
        Bundle args = getArguments();
        // Arguments, when present, override the phone and type set by showForBind; a missing
        // "type" reads as 0, which matches no case in submitCode.
        if (args != null) {
            phoneNumber = args.getString("phone");
            actionType = args.getInt("type");
        }
        // The pingback is sent only for action 52, the unbind action in submitCode.
        if (actionType == 52) {
            PingbackSender.sendHuPingback("devmng-maincls-verpop");
        }
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = StringUtils2.dipToPx(270.0F);
            lp.gravity = Gravity.CENTER;
        }
        initView(root);
        // After showForBind the code is already sent, so only the countdown starts; otherwise the
        // dialog requests its own code here, after initView so that resendView exists.
        if (pendingShow) {
            handler.sendEmptyMessage(1);
        } else {
            resendCode();
        }
        // Touching outside does not dismiss, so the cancel view is the way the dialog is closed
        // from its own controls.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCountdownTick(int count) {
        // Each tick disables resend and shows the remaining count in the resend text.
        if (!isAdded()) {
            return;
        }
        resendView.setTextcolorLevel(3);
        resendView.setEnabled(false);
        resendView.setText(getString(R.string.psdk_resend_count, count));
    }

    /**
     * Builds the same bundle as jumpToUpSmsPage, including deleteId, and hands it to
     * PBUIHelper.toUpSmsSelfActivity.
     */
    private void openSelfSmsPage(final PBActivity activity, final int action, final String phones,final String areaCode) {
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phones);
        bundle.putInt("page_action_vcode", mapActionToVcodeType(action));
        bundle.putString("key_to_delete_id", deleteId);
        PBUIHelper.toUpSmsSelfActivity(activity, bundle);
    }

    /**
     * Sends the SMS request and handles every reply. first is true only from showForBind: the
     * dialog is not shown yet and resendView is still null, so it is left alone, a success shows
     * the dialog, and slide inspection uses request code 9494. On a resend, success starts the
     * countdown and inspection uses 9595. The activity parameter is used instead of the field
     * because showForBind can run before onAttach sets it.
     */
    private void requestSmsCode(final PBActivity activity, final Fragment fragment, String snatchToken, final boolean first) {
        if (!first) {
            resendView.setEnabled(false);
        }
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        final String areaCode = PBUtil.getAreaCode();
        MdeviceApiNew.getSmsCode(actionType, phoneNumber, areaCode, snatchToken, new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object object) {
                if (activity != null && !activity.isFinishing()) {
                    activity.dismissLoadingBar();
                    handler.sendEmptyMessage(2);
                    ToastHelper.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (activity != null && !activity.isFinishing()) {
                    activity.dismissLoadingBar();
                    String code = jsonObject.optString("code");
                    final String msg = JsonUtil2.getStringValue(jsonObject, "msg");
                    CheckEnvResult result = LoginManager2.getInstance().getCheckEnvResult();
                    if ("A00000".equals(code)) {
                        if (first) {
                            show(activity.getSupportFragmentManager(), "VerifyCodeDialog");
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } else if ("P00223".equals(code) && result.getLevel() != 3) {
                        PBUIHelper.toSlideInspection(activity, fragment, first ? 9494 : 9595, result.getToken(), actionType, phoneNumber);
                    } else {
                        // A failed resend sends message 2 to the handler; a failed first request
                        // has no dialog to update.
                        if (!first) {
                            handler.sendEmptyMessage(2);
                        }
                        // P00174 opens the over-limit dialog; every other code only shows msg as a
                        // toast.
                        if ("P00174".equals(code)) {
                            showOverLimitDialog(activity, actionType, areaCode, phoneNumber, msg);
                        } else {
                            ToastHelper.showToast(activity, msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Offers two ways on when sending is refused as over limit: the first button opens the self
     * SMS page and registers the activity with LoginManager2, the second flags a secondary login
     * and jumps to the up-SMS page, and cancel has no listener. It does nothing if the activity is
     * unavailable and falls back to a stock text when msg is empty.
     */
    private void showOverLimitDialog(final PBActivity activity, final int actionType, final String area, final String phone, String msg) {
        if (!StringUtils2.isActivityAvailable(activity)) {
            return;
        }
        if (StringUtils2.isEmpty(msg)) {
            msg = activity.getString(R.string.psdk_sms_over_limit_tips);
        }
        String title = activity.getString(R.string.psdk_title_tip);
        String cancel = activity.getString(R.string.psdk_btn_cancel);
        String btn1 = activity.getString(R.string.psdk_sms_btn_use_up);
        String btn2 = activity.getString(R.string.psdk_sms_btn_other_phone_up);
        PingbackSender.sendHuPingback("sxdx_dxsx");
        AuthDialogs.showAlert3Dialog(activity, "", title, msg, btn1, btn2, cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSelfSmsPage(activity, actionType, phone, area);
                        LoginManager2.getInstance().setActivity(activity);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginManager2.getInstance().setSecondaryLogin(true);
                        jumpToUpSmsPage(activity, actionType, area, phone);
                    }
                }, null
        );
    }

    private void jumpToUpSmsPage(PBActivity activity, int actionType, String area, String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", area);
        bundle.putString("phoneNumber", phone);
        bundle.putInt("page_action_vcode", mapActionToVcodeType(actionType));
        bundle.putString("key_to_delete_id", deleteId);
        activity.jumpToUpSmsPage(false, false, bundle);
    }

    /**
     * Entry point: stores the action, phone and deleteId, then requests the first code; the dialog
     * appears only if that request returns A00000, added to the given activity's support fragment
     * manager under the tag VerifyCodeDialog.
     */
    public void showForBind(int action, String phone, PBActivity activity, Fragment fragment, String token, String deleteId) {
        pendingShow = true;
        actionType = action;
        phoneNumber = phone;
        this.deleteId = deleteId;
        requestSmsCode(activity, fragment, token, true);
    }

    /**
     * A null callback is allowed; submitCode and responseCallback skip it.
     */
    public void setCallback(VerifyCodeCallback callback) {
        this.callback = callback;
    }

}
