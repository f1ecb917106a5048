/*
 * SMS-code step of the verification flow. It shows the bound phone number from DeviceInfo, or a
 * dialog that can only leave the page if no number is bound. The presenter receives the get-code
 * and next clicks. After a code request it calls updateGetMsgCodeBtn, which starts a CountdownUtil
 * countdown whose messages countdownHandler turns into button text until the count reaches zero.
 * On success the presenter calls toSetPwdPage or toVerifyIdPage; both reset the code button and
 * hand model.phone_token to the next fragment. The userName and idNum values read in onCreateView
 * come from the previous step's arguments, and the attached flag stops countdown updates after
 * detach.
 */
package com.velreren.financesdk.forpay.pwd.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.base.dialog.LoadingDialog2;
import com.velreren.financesdk.forpay.pingback.PingbackSender2;
import com.velreren.financesdk.forpay.pwd.contracts.IVerifyPhoneContract$IView;
import com.velreren.financesdk.forpay.pwd.contracts.ResetPwdContract;
import com.velreren.financesdk.forpay.pwd.models.WVerifyMsgCodeModel;
import com.velreren.financesdk.forpay.pwd.presenters.WSetPwdPresenter;
import com.velreren.financesdk.forpay.pwd.presenters.WVerifyIdNumberPresenter;
import com.velreren.financesdk.forpay.pwd.presenters.WVerifyPhonePresenter;
import com.velreren.financesdk.forpay.util.ThemeUtil;
import com.velreren.financesdk.forpay.util.InputLengthListener;
import com.velreren.financesdk.forpay.util.DeviceInfo;
import com.velreren.financesdk.forpay.util.FlowTypeUtil;
import com.velreren.financesdk.forpay.util.CountdownUtil;
import com.velreren.financesdk.forpay.util.TextWatcherUtil;
import com.velreren.financesdk.forpay.util.KeyboardUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

public class WVerifyPhoneState extends WalletBaseFragment implements IVerifyPhoneContract$IView {

    /**
     * Supplied by setPresenter; if null is passed, a WVerifyPhonePresenter is created instead.
     */
    private ResetPwdContract presenter;
    private TextView accountNameView;
    private TextView getCodeBtn;
    private EditText codeEdit;
    private TextView nextBtn;
    private boolean codeValid;
    private LoadingDialog2 dialog;
    /**
     * Set true in onAttach and false in onDetach; countdown messages that arrive after detach are
     * ignored.
     */
    private boolean attached = false;
    /**
     * Defaults to "", but onCreateView overwrites it whenever arguments exist, even with null if
     * the "userName" key is absent.
     */
    private String userName = "";
    private String idNum = "";

    private void initAccountName()
    {
        accountNameView = (TextView) findView(R.id.p_w_account_name);
        // The label next to the number gets its text set here rather than from the layout.
        View v = findView(R.id.p_w_account);
        ((TextView)v).setText(getString(R.string.p_w_current_tel));
        String telName = DeviceInfo.getBoundPhone();
        // An empty or missing bound phone cannot receive a code, so the user is sent to the bind
        // prompt instead of seeing a number.
        if(!TextUtils.isEmpty(telName))
            accountNameView.setText(telName);
        else
            showBindTelPrompt();
    }

    private void initNextButton()
    {
        nextBtn = (TextView) findView(R.id.p_w_next_btn);
        nextBtn.setEnabled(false);
        nextBtn.setOnClickListener(presenter.getClickListener());
    }

    private void initCodeInput()
    {
        codeEdit = (EditText) findView(R.id.p_w_input_msg_code_tv);
        // Flow type 1000 leaves the focus unset; every other flow puts the cursor in the code
        // field straight away.
        if(FlowTypeUtil.getFlowType()!=1000)
            codeEdit.requestFocus();

        TextWatcherUtil.addLengthWatcher(codeEdit, new InputLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                // Any non-empty input counts as valid; the actual code check is left to the
                // presenter.
                if(length>0)
                {
                    codeValid = true;
                }
                else
                {
                    codeValid = false;
                }
                updateNextButton();
            }
        });

        getCodeBtn = (TextView) findView(R.id.p_w_get_msg_code_tv);
        // Selected state drives the orange and grey text colour selector set in applyTheme.
        getCodeBtn.setSelected(true);
        getCodeBtn.setOnClickListener(presenter.getClickListener());
    }

    private void hideTelLayout()
    {
        ((RelativeLayout)findView(R.id.p_w_tel_layout)).setVisibility(View.GONE);
    }

    private void dismissDialog()
    {
        if(null!=dialog)
            dialog.dismiss();
    }

    private void showBindTelPrompt()
    {
        // Any earlier dialog is dismissed before a new one replaces the field, so only one is on
        // screen at a time.
        dismissDialog();
        dialog = LoadingDialog2.create(getActivity(), null);
        dialog.setMessageText(getString(R.string.p_w_bind_tel_prompt));
        // Confirming closes the dialog and leaves the whole page, since the step cannot continue
        // without a bound phone.
        dialog.setConfirmButton(getString(R.string.p_ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                KeyboardUtils.exitPage(getActivity());
            }
        });
        dialog.show();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // Back is consumed and exits the page like the confirm button; every other key
                // passes through with false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    KeyboardUtils.exitPage(getActivity());
                    return true;
                }
                return false;
            }
        });
    }

    private void updateNextButton()
    {
        if(codeValid)
            nextBtn.setEnabled(true);
        else
            nextBtn.setEnabled(false);

        // The style is reapplied on each change because applyTheme starts the button in the
        // disabled style.
        if(nextBtn.isEnabled())
            ThemeUtil.applyEnabledStyle(nextBtn,getActivity());
        else
            ThemeUtil.applyDisabledStyle(nextBtn,getActivity());
    }

    /**
     * The message code that countdownHandler acts on; its obj is read as the remaining count.
     */
    private static final int MSG_COUNTDOWN = 4096;
    // Receives the remaining seconds of the SMS code countdown
    private Handler countdownHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // Updates happen only while attached. obj is parsed as an integer, so for
                    // example 42 becomes the text "42" followed by the p_w_re_get string.
                    if(attached&&!TextUtils.isEmpty(String.valueOf(msg.obj)))
                        showCountdown(Integer.parseInt(String.valueOf(msg.obj)));
                    break;
                default:
                    break;
            }
        }
    };

    private void showCountdown(int time)
    {
        // Zero ends the countdown: the button is reset to the retry text, and resetGetCodeBtn also
        // stops CountdownUtil.
        if(0!=time)
        {
            String count = time+getString(R.string.p_w_re_get);
            getCodeBtn.setText(count);
        }
        else
        {
            resetGetCodeBtn(getString(R.string.p_w_re_try));
        }
    }

    private void resetGetCodeBtn(String content)
    {
        // Stopping first prevents a countdown that is still running from overwriting the text set
        // below.
        CountdownUtil.stopCountdown();
        getCodeBtn.setSelected(true);
        getCodeBtn.setEnabled(true);
        getCodeBtn.setText(content);
    }

    @Override
    public boolean isPresenterActive() {
        return presenter.isActive();
    }

    @Override
    public String getIdNum() {
        return idNum;
    }

    @Override
    public String getOldPassword() {
        // Without arguments this returns ""; with arguments but no "old_password" key, Bundle
        // returns null.
        if(getArguments()==null)
        {
            return "";
        }
        return getArguments().getString("old_password");
    }

    @Override
    public String getSmsCode() {
        // Returns the trimmed code, or "" when the view is missing or holds only spaces.
        if(null!=codeEdit&&!TextUtils.isEmpty(codeEdit.getText().toString().trim()))
            return codeEdit.getText().toString().trim();
        else
            return "";
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void onBackPressed() {
        // Same order as on the ID screen: hide the keyboard if it is showing, otherwise confirm
        // for flow 1000 or exit.
        if (KeyboardUtil.hideIfShowing()) {
            return;
        }

        if(FlowTypeUtil.getFlowType() ==1000)
        {
            showCancelDialog();
        }
        else
        {
            KeyboardUtils.exitPage(getActivity());
        }
    }

    @Override
    protected void initView() {
        bindPresenter(presenter);

        initTitle();

        // May open the bind prompt dialog before the rest of the view is initialised.
        initAccountName();
        // The phone-entry row is always hidden on this page; the number is only shown through
        // p_w_account_name.
        hideTelLayout();
        initCodeInput();

        initNextButton();
        // Opens the keyboard last, once the focus has been set in initCodeInput.
        KeyboardUtils.showSoftKeyboard(getActivity());
    }

    @Override
    protected void applyTheme(boolean isNight) {
        super.applyTheme(isNight);

        ThemeUtil.applyBackground(getContext(),new View[]{findView(R.id.root_layout)});
        ThemeUtil.applyTitleBar(getContext(), findView(R.id.p_w_title_layout));
        ((TextView)findView(R.id.p_w_account)).setTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_333333));
        ((TextView)findView(R.id.p_w_account_name)).setTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_FF7E00));

        ((EditText)findView(R.id.p_w_tel_edt)).setHintTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_999999));
        ((EditText)findView(R.id.p_w_tel_edt)).setTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_333333));
        // The hidden phone row is still themed, so it matches if the layout ever shows it.
        findView(R.id.divider_line_phone).setBackgroundColor(ThemeUtil.getColor(getContext(),R.color.p_color_e6e6e6));
        ((EditText)findView(R.id.p_w_input_msg_code_tv)).setHintTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_999999));
        ((EditText)findView(R.id.p_w_input_msg_code_tv)).setTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_333333));
        ((TextView)findView(R.id.p_w_get_msg_code_tv)).setTextColor(ThemeUtil.getColorStateList(getContext(), R.color.p_w_text_ff7e00_999999_selector));
        findView(R.id.divider_line_sms).setBackgroundColor(ThemeUtil.getColor(getContext(),R.color.p_color_e6e6e6));

        findView(R.id.p_w_next_btn).setBackground(ThemeUtil.getDrawable(getContext(),
                R.drawable.p_w_draw_45dp_ff7e00_ffd8b2_selector));
        // Matches the disabled state set in initNextButton, because the selector background alone
        // does not set the text style.
        ThemeUtil.applyDisabledStyle((TextView) findView(R.id.p_w_next_btn), getContext());

        View schedule=findView(R.id.p_w_schedule);
        schedule.setBackgroundColor(ThemeUtil.getColor(getContext(),R.color.white));

        View first = findView(R.id.p_w_schedule_first);
        styleSchedule(getContext(),first);
        View second= findView(R.id.p_w_schedule_second);
        styleSchedule(getContext(),second);
        View third = findView(R.id.p_w_schedule_third);
        styleSchedule(getContext(),third);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The three flow types differ only in the step labels: 1001 starts from the old password,
        // while 1000 and 1002 start from the ID check. Each one marks the second step as current.
        if(FlowTypeUtil.getFlowType()==1000)
        {
            showSteps();
            markSecondStep();
            firstStepText.setText(getString(R.string.p_w_verify_id));
            secondStepText.setText(getString(R.string.p_w_verify_tel));
            thirdStepText.setText(getString(R.string.p_w_set_pwd));
        }
        else if(FlowTypeUtil.getFlowType()==1002)
        {
            showSteps();
            markSecondStep();
            firstStepText.setText(getString(R.string.p_w_verify_id));
            secondStepText.setText(getString(R.string.p_w_verify_tel));
            thirdStepText.setText(getString(R.string.p_w_set_new_pwd));
        }
        else if(FlowTypeUtil.getFlowType()==1001)
        {
            showSteps();
            markSecondStep();
            firstStepText.setText(getString(R.string.p_w_verify_old_pwd));
            secondStepText.setText(getString(R.string.p_w_verify_tel1));
            thirdStepText.setText(getString(R.string.p_w_set_new_pwd));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if(null!=getArguments())
        {
            // Read here, before the views exist, so that getUserName and getIdNum already hold
            // values when the presenter asks for them.
            userName = getArguments().getString("userName");
            idNum = getArguments().getString("idNum");
        }
        return inflater.inflate(R.layout.p_w_verify_tel_for_pay, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared after super.onDetach so that pending countdown messages become no-ops.
        attached = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        PingbackSender2.sendEvent("22", "verify_bind_phone",null,null);
        PingbackSender.sendPingback("pay_verify_bind_phone");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports pageShowTime from the base fragment as the time spent on this page.
        PingbackSender2.sendStayEvent("22", "verify_bind_phone", pageShowTime);
        PingbackSender.sendPingbackWithValue("pay_verify_bind_phone", pageShowTime);
    }

    @Override
    public void showCancelDialog() {
        PingbackSender2.sendEvent("20","verify_bind_phone",null,"cancel");
        PingbackSender.sendPingbackWithTwoValues("pay_verify_bind_phone", "verify_bind_phone","cancel");
        // Cancel pingbacks are sent before the base class shows the dialog.
        super.showCancelDialog();
    }

    @Override
    public void showDataError(String message) {
        // Loading is closed before the toast, as on the ID screen.
        dismissLoading();
        showErrorToast(message);
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void toSetPwdPage(WVerifyMsgCodeModel model) {
        // The countdown is stopped and the button text restored before leaving, so a later return
        // to this page starts from a clean button.
        resetGetCodeBtn(getString(R.string.p_w_get_msg_code));
        WSetPwdState fragment = new WSetPwdState();
        Bundle bundle = new Bundle();
        // Passes the old password through, which is null when the key is absent; the token comes
        // from the verified SMS response.
        bundle.putString("old_password",getArguments().getString("old_password"));
        bundle.putString("token",model.phone_token);
        fragment.setArguments(bundle);
        new WSetPwdPresenter(getActivity(), fragment);
        showPage(fragment, true);
    }

    @Override
    public void toVerifyIdPage(WVerifyMsgCodeModel model) {
        resetGetCodeBtn(getString(R.string.p_w_get_msg_code));

        WVerifyIdNumberState fragment = new WVerifyIdNumberState();
        Bundle bundle = new Bundle();
        // Only a non-empty "from" is forwarded; the token is always added.
        if(!TextUtils.isEmpty(getArguments().getString("from")))
        {
            bundle.putString("from", getArguments().getString("from"));
        }
        bundle.putString("token",model.phone_token);
        fragment.setArguments(bundle);
        // The new presenter is built with the fragment and is not kept here.
        new WVerifyIdNumberPresenter(getActivity(), fragment);
        showPage(fragment, true);
    }

    @Override
    public void updateGetMsgCodeBtn(boolean isEnable) {
        if(null!= getCodeBtn)
        {
            // Setting enabled to false blocks repeat requests while the countdown is running.
            getCodeBtn.setSelected(isEnable);
            getCodeBtn.setEnabled(isEnable);
        }

        // When disabled, focus moves to the code field so the user can type the incoming code.
        if(!isEnable)
        {
            codeEdit.requestFocus();
        }
        // Starts in both cases, whatever isEnable is; countdownHandler receives the updates and,
        // on reaching zero, re-enables the button through resetGetCodeBtn.
        CountdownUtil.startCountdown(1000,1000, 60, countdownHandler);
    }

    @Override
    public void setPresenter(ResetPwdContract presenter) {
        // A null argument falls back to a fresh WVerifyPhonePresenter bound to this fragment.
        if(null!=presenter)
            this.presenter = presenter;
        else
            this.presenter = new WVerifyPhonePresenter(getActivity(), this);
    }

    private void styleSchedule(Context context,View scheduleView)
    {
        // Styles one step header: its background first, then the left line, the middle circle with
        // its text and the right line, each found inside the given view.
        scheduleView.setBackgroundColor(ThemeUtil.getColor(context,R.color.white));
        View line = scheduleView.findViewById(R.id.p_w_line_left);
        line.setBackground(ThemeUtil.getDrawable(context,
                R.drawable.p_w_draw_3dp_right_selector));
        TextView textView = (TextView) scheduleView.findViewById(R.id.qy_w_content_mid);
        textView.setBackground(ThemeUtil.getDrawable(context,
                R.drawable.p_w_draw_oval_radius_19dp_selector));
        textView.setTextColor(ThemeUtil.getColor(context,R.color.white));

        scheduleView.findViewById(R.id.qy_w_line_right).setBackground(ThemeUtil.getDrawable(context, R.drawable.p_w_draw_3dp_left_selector_night));

        ((TextView)scheduleView.findViewById(R.id.p_w_notice_info)).setTextColor(ThemeUtil.getColorStateList(context, R.color.p_w_text_ff7e00_999999_selector));
    }

}
