/*
 * Runs the small-change payment screen, which hosts a password dialog and an SMS dialog from one
 * layout and lets a presenter do the network work. onCreate loads the OrderInfoModel argument,
 * onCreateView binds both dialogs, and onViewCreated opens the password dialog when
 * is_wallet_pwd_set is 1 and the SMS dialog otherwise. Presenter callbacks then update these
 * dialogs or reuse one lazily built LoadingDialog2 for error prompts. smsToken is shared state:
 * sendSmsSuc and showVerifyRisk store it, and the SMS and risk payment calls send it. Every exit
 * goes through callBackPayResult: 1 on success, -1 for general, lock or risk errors, -198 for low
 * balance and -199 for back or cancel.
 */
package com.velreren.financesdk.forpay.smallchange.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.finance.fingerprintpay.utils.SpanUtils;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.smallchangeplus.SmallChangeLauncher;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.base.PayBaseFragment;
import com.velreren.financesdk.forpay.base.dialog.LoadingDialog2;
import com.velreren.financesdk.forpay.log.LogFacade;
import com.velreren.financesdk.forpay.smallchange.contracts.ISmallChangePayContract;
import com.velreren.financesdk.forpay.smallchange.contracts.ISmallChangePayPresenter;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.financesdk.forpay.smallchange.widget.PlusForPayNewPwdDialog;
import com.velreren.financesdk.forpay.smallchange.widget.PlusForPaySmsDialog;
import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.velreren.financesdk.forpay.util.WDesensitizeUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

/**
 * 小额免密密码支付页面
 */
public class SmallchangePayFragment extends PayBaseFragment implements ISmallChangePayContract.IView, View.OnClickListener {
    private static final String TAG = SmallchangePayFragment.class.getName();
    private ISmallChangePayPresenter presenter;

    private PlusForPayNewPwdDialog pwdDialog;

    public PlusForPaySmsDialog smsDialog;

    /**
     * Starts as an empty model so it is never null before onCreate; onCreate overwrites it when
     * arguments exist.
     */
    private OrderInfoModel orderInfo = new OrderInfoModel();
    /**
     * Token from the latest sendSmsSuc or showVerifyRisk, sent with the SMS code when paying.
     */
    private String smsToken;
    /**
     * Last password entered in the password dialog, passed to presenter.pay.
     */
    private String payPassword;

    /**
     * Builds the inherited loadingDialog only once and only while the fragment is active; each
     * error handler reconfigures this shared instance, so its buttons and message come from the
     * latest caller.
     */
    private void ensureLoadingDialog() {
        if (isFragmentActive() && loadingDialog == null) {
            loadingDialog = LoadingDialog2.newInstance(getActivity(), null);
            loadingDialog.setTitleVisible(false);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setTitleText("");
            loadingDialog.setTitleTextSize(18);
            loadingDialog.setMessageTextSize(16.0f);
            loadingDialog.setButtonTextSize(18.0f);
        }
    }

    /**
     * 弹出发送短信确认支付窗口
     */
    public void showSmsDialog() {
        // The SMS is requested before the showing check, so every call sends a code even when the
        // dialog is already open.
        showDefaultLoading();
        presenter.sendSms(orderInfo);
        // Logging, content setup and callback registration happen only when the dialog is not yet
        // showing.
        if (!smsDialog.isDialogShowing()) {
            PingbackSender.sendPingbackWithValue("pay_sms", "");
            // The template is filled with the masked form of the order's mobile number, then
            // highlighted in the theme-adjusted text color.
            String contentStr = String.format(this.getResources().getString(R.string.f_sms_for_pay_content), WDesensitizeUtils.desensitizeTelephone(orderInfo.getMobile()));
            SpannableString content = SpanUtils.highlight(contentStr, FDarkThemeAdapter.getColor(this.getContext(), R.color.p_color_333333));
            smsDialog.showPaySms(getString(R.string.f_sms_for_pay_title), content);
            smsDialog.setOnVerifySmsCallback(new PlusForPaySmsDialog.OnVerifySmsCallback() {
                @Override
                public void onVerifySms(String smsCode) {
                    showDefaultLoading();
                    // smsToken must already be set by sendSmsSuc; otherwise the payment is sent
                    // with a null token.
                    presenter.payWithSms("pay_sms", orderInfo, smsToken, smsCode);
                }

                @Override
                public void onDialogShown() {

                }

                @Override
                public void onResendSms() {
                    // Resend goes through the same presenter call as the first send, and the new
                    // token replaces smsToken in sendSmsSuc.
                    showDefaultLoading();
                    presenter.sendSms(orderInfo);
                }

                @Override
                public void onDialogClosed() {

                }
            });
        }
    }

    @Override
    public void dismissDefaultLoading() {
        dismissLoading();
    }

    @Override
    public void onPageShow() {
        // When dismissKeyBoard returns true, the page reports -199 and closes through
        // callBackPayResult.
        if (WCustomKeyBoardUtils.dismissKeyBoard()) {
            callBackPayResult(-199, "");
        }
    }

    @Override
    public void handlerOtherError(WBankCardPayModel responseModel) {
        // Returns early when the fragment is inactive, which also keeps ensureLoadingDialog from
        // being called with no activity.
        if(!isFragmentActive())
            return;

        ensureLoadingDialog();
        // The negative button gets empty text and no listener; only the positive button acts,
        // closing the prompt and reporting -1.
        loadingDialog.setNegativeText("");
        loadingDialog.setNegativeBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
        loadingDialog.setNegativeButton(getResources().getString(R.string.f_w_i_know), null);
        loadingDialog.setPositiveButton(getResources().getString(R.string.f_w_i_know), FDarkThemeAdapter.getColor(getContext(), R.color.p_color_FF7E00), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                callBackPayResult(-1, "");
            }
        });
        loadingDialog.setMessageText(responseModel.msg);
        // If the shared dialog is still up from an earlier prompt, it is closed and shown again so
        // the new buttons and message take effect.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    @Override
    protected void onDarkThemeChanged(boolean darkTheme) {
        super.onDarkThemeChanged(darkTheme);
        if (smsDialog != null) {
            smsDialog.applyDarkTheme(darkTheme);
        }
        if (pwdDialog != null) {
            pwdDialog.applyDarkTheme(darkTheme);
        }
    }

    public void dismissPwdKeyboard() {
        if (pwdDialog != null) {
            pwdDialog.dismissKeyboard();
        }
    }

    @Override
    public void lessBalanceError(String msg) {
        if(!isFragmentActive())
            return;

        // Same prompt layout as handlerOtherError, but confirming reports -198 to mark a
        // low-balance failure.
        ensureLoadingDialog();
        loadingDialog.setNegativeText("");
        loadingDialog.setNegativeBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
        loadingDialog.setNegativeButton(getResources().getString(R.string.f_w_i_know), null);
        loadingDialog.setPositiveButton(getResources().getString(R.string.f_w_i_know), FDarkThemeAdapter.getColor(getContext(), R.color.p_color_FF7E00), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                callBackPayResult(-198, "");
            }
        });
        loadingDialog.setMessageText(msg);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    /**
     * 弹出风控拦截的发送短信确认支付窗口
     */
    public void showRiskSmsDialog(final String payCode) {
        if (!smsDialog.isDialogShowing()) {
            PingbackSender.sendPingbackWithValue("risk_sms", "");
            String contentStr = String.format(this.getResources().getString(R.string.f_sms_for_pay_content), WDesensitizeUtils.desensitizeTelephone(orderInfo.getMobile()));
            SpannableString content = SpanUtils.highlight(contentStr, FDarkThemeAdapter.getColor(this.getContext(), R.color.p_color_333333));
            smsDialog.showRiskSms(getString(R.string.f_sms_for_pay_title), content);
            smsDialog.setOnVerifySmsCallback(new PlusForPaySmsDialog.OnVerifySmsCallback() {
                @Override
                public void onVerifySms(String smsCode) {
                    showDefaultLoading();
                    presenter.pay("input_paycode", orderInfo, payCode, smsToken, smsCode);
                }

                @Override
                public void onDialogShown() {

                }

                @Override
                public void onResendSms() {
                    showDefaultLoading();
                    presenter.sendSms(orderInfo);
                }

                @Override
                public void onDialogClosed() {

                }
            });
            // Sets the back action again to report -199, the same action onViewCreated sets.
            smsDialog.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBackPayResult(-199, "");
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The local variable shadows the field; the assignment below replaces the field's
            // empty default with the passed model.
            OrderInfoModel orderInfo = (OrderInfoModel) getArguments().getSerializable("OrderInfoModel");
            this.orderInfo = orderInfo;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent, so the root is not attached here; both dialogs are child views
        // in this layout.
        View rootView = inflater.inflate(R.layout.f_plus_for_pay_fragment, null, false);
        pwdDialog = (PlusForPayNewPwdDialog) rootView.findViewById(R.id.pwd_dialog);
        smsDialog = (PlusForPaySmsDialog) rootView.findViewById(R.id.sms_dialog);
        return rootView;
    }

    @Override
    public void onDetach() {
        // Open dialogs and the loading prompt are closed before the fragment detaches from its
        // activity.
        if (pwdDialog != null && pwdDialog.isDialogShowing()) {
            pwdDialog.dismissDialog();
        }
        if (smsDialog != null && smsDialog.isDialogShowing()) {
            smsDialog.dismissDialog();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Back from either dialog ends the payment with -199.
        pwdDialog.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackPayResult(-199, "");
            }
        });

        smsDialog.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackPayResult(-199, "");
            }
        });

        // Only a value of exactly 1 picks the password path; any other value falls back to SMS.
        if (orderInfo.getIs_wallet_pwd_set() == 1) {
            // 设置了密码才走密码通道
            showPwdDialog();
        } else {
            // 走短信通道
            showSmsDialog();
        }
    }

    public void dismissSmsDialog() {
        if (smsDialog != null) {
            smsDialog.dismissKeyboard();
        }
    }

    @Override
    public void paySmsError() {
        // Hides the SMS keyboard before the dialog shows its error state.
        dismissSmsDialog();
        if (smsDialog != null) {
            smsDialog.showSmsError();
        }
    }

    @Override
    public void paySuc() {
        callBackPayResult(1, "");
    }

    @Override
    public void pwdError() {
        // Hides the password keyboard before the dialog shows its error state.
        dismissPwdKeyboard();
        if (pwdDialog != null) {
            pwdDialog.showPwdError();
        }
    }

    @Override
    public void pwdLockError(String msg) {
        if(!isFragmentActive())
            return;

        ensureLoadingDialog();
        loadingDialog.setNegativeTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_FF7E00));
        loadingDialog.setNegativeBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
        loadingDialog.setPositiveTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_666666));
        loadingDialog.setPositiveBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_draw_10dp_lb_white));
        loadingDialog.setNegativeButton(getResources().getString(R.string.reset), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                presenter.resetPwd(getContext());
            }
        });
        loadingDialog.setPositiveButton(getResources().getString(R.string.f_w_i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                callBackPayResult(-1, "");
            }
        });
        loadingDialog.setMessageText(msg);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    @Override
    public void riskInterceptPay(String msg) {
        if(!isFragmentActive())
            return;

        // Same single-action prompt as handlerOtherError, filled with the given message and
        // reporting -1.
        ensureLoadingDialog();
        loadingDialog.setNegativeText("");
        loadingDialog.setNegativeBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
        loadingDialog.setNegativeButton(getResources().getString(R.string.f_w_i_know), null);
        loadingDialog.setPositiveButton(getResources().getString(R.string.f_w_i_know), FDarkThemeAdapter.getColor(getContext(), R.color.p_color_FF7E00), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                callBackPayResult(-1, "");
            }
        });
        loadingDialog.setMessageText(msg);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    @Override
    public void sendSmsError() {
        if (smsDialog != null) {
            smsDialog.onSendSmsError();
        }
    }

    @Override
    public void sendSmsSuc(String token) {
        // The token is stored before the dialog is told the send succeeded, so a verify tap from
        // that dialog already carries it.
        smsToken = token;
        if (smsDialog != null) {
            smsDialog.onSendSmsSuccess();
        }
    }

    @Override
    public void showDataError(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void showToast(String msg) {
        // Empty messages and toasts on an inactive fragment are skipped.
        if (!TextUtils.isEmpty(msg) && isFragmentActive()) {
            ToastUtils.showToast(getActivity(), msg);
        }
    }

    @Override
    public void showVerifyRisk(String token, String payCode) {
        // A risk check during password payment switches dialogs: the password dialog closes, the
        // risk token is stored, and the risk SMS dialog keeps payCode for the retry.
        dismissPwdDialog();
        smsToken = token;
        showRiskSmsDialog(payCode);
    }

    public void dismissPwdDialog() {
        if (pwdDialog != null) {
            pwdDialog.dismissDialog();
        }
    }

    /**
     * 弹出输入密码确认支付窗口
     */
    public void showPwdDialog(){
        // Opens the dialog and registers the callback only when it is not already showing, so
        // repeated calls send no extra pingback.
        if(!pwdDialog.isDialogShowing()){
            PingbackSender.sendPingbackWithValue("input_paycode", "");
            pwdDialog.showDialog();
            pwdDialog.setOnVerifyPwdCallback(new PlusForPayNewPwdDialog.OnVerifyPwdCallback() {
                @Override
                public void onVerifyPwd(String password) {
                    payPassword = password;
                    showDefaultLoading();
                    // A plain password payment sends empty strings for the SMS token and code.
                    presenter.pay("input_paycode", orderInfo, payPassword, "", "");
                }
            });
        }
    }

    @Override
    public void showToast(int ResourceId) {
        // Shows a string-resource toast directly, with no empty or active check.
        ToastUtils.showToastRes(getActivity(), ResourceId);
    }

    @Override
    public void setPresenter(ISmallChangePayPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 支付页面返回结果
     */
    private void callBackPayResult(int code, String msg) {
        // Logs the code, notifies resultCallback when one is set, hides the custom keyboard and
        // then calls doback to leave the page.
        LogFacade.logDebug(TAG, "callBackPayResult:" + code);
        if (SmallChangeLauncher.resultCallback != null) {
            LogFacade.logDebug(TAG, "resultCode:" + code);
            SmallChangeLauncher.resultCallback.onResult(code, msg);
        }
        WCustomKeyBoardUtils.dismissKeyBoard();
        doback();
    }

    @Override
    public void onClick(View v) {

    }
}
