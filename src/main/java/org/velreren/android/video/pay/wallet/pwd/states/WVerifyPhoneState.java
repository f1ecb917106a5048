/*
 * A fragment step of the payment-password flow that checks the user's phone with an SMS code
 * before moving on to ID or password setup. Under action id 1000 the user types an 11-digit phone
 * next to the account name; under other ids the bound phone is shown read-only, and if none is
 * bound a dialog closes the activity. The contract methods let the presenter read the phone and
 * code, start the resend countdown and open the ID step (passing "from" and the token) or the
 * set-password step (passing old_password and the token). A timer posts countdown ticks to
 * handler, which relabels the code button until it reaches zero. The next button's enabled state
 * is recomputed from two flags, with a rule that depends on the action id.
 */
package org.velreren.android.video.pay.wallet.pwd.states;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.timer.TimerTaskManager;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.views.PayDialog;
import org.velreren.android.video.pay.wallet.pwd.base.WPayPwdBaseFragment;
import org.velreren.android.video.pay.wallet.pwd.contracts.IVerifyPhoneContract;
import org.velreren.android.video.pay.wallet.pwd.models.WPassportVerifySmsCodeModel;
import org.velreren.android.video.pay.wallet.pwd.presenters.WSetPwdPresenter;
import org.velreren.android.video.pay.wallet.pwd.presenters.WVerifyIdNumberPresenter;
import org.velreren.android.video.pay.wallet.pwd.presenters.WVerifyPhonePresenter;
import org.velreren.android.video.pay.wallet.pwd.utils.PwdActionIdUtil;
import org.velreren.android.video.pay.wallet.utils.IWEdtWatcherCallback;
import org.velreren.android.video.pay.wallet.utils.WTextWatcherUtils;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.net.Request;

public class WVerifyPhoneState extends WPayPwdBaseFragment implements IVerifyPhoneContract.IView
{
    private TextView accountTv, getMsgCodeTv, nextBtn;
    private EditText telEdt, telCodeEdt;
    private IVerifyPhoneContract.IPresenter iPresenter;
    /**
     * Kept so showBindTelDialog can dismiss and drop an earlier dialog before building a new one.
     */
    private PayDialog.Builder builder = null;

    @Override
    public void setPresenter(IVerifyPhoneContract.IPresenter iPresenter)
    {
        if (iPresenter != null)
        {
            this.iPresenter = iPresenter;
        }
        else
        {
            this.iPresenter = new WVerifyPhonePresenter(getActivity(), this);
        }
    }

    @Override
    public void setRequest(Request<? extends PayBaseModel> request)
    {
        this.mRequest = request;
    }

    @Override
    public String getPhone()
    {
        String phone = "";
        // Under action id 1000 the phone is the typed field; under other ids it is the account
        // text, which then holds the bound phone. Empty or missing views give "".
        if (PwdActionIdUtil.getActionId() == 1000)
        {
            if (telEdt != null && !TextUtils.isEmpty(telEdt.getText().toString().trim()))
            {
                phone = telEdt.getText().toString().trim();
            }
        }
        else
        {
            if (accountTv != null && !TextUtils.isEmpty(accountTv.getText().toString().trim()))
            {
                phone = accountTv.getText().toString().trim();
            }
        }

        return phone;
    }

    @Override
    public String getSmsCode()
    {
        String smsCode = "";
        if (telCodeEdt != null && !TextUtils.isEmpty(telCodeEdt.getText().toString().trim()))
        {
            smsCode = telCodeEdt.getText().toString().trim();
        }
        return smsCode;
    }

    @Override
    public void showDataError(String error)
    {
        dismissLoading();
        showErrorMsg(error);
    }

    @Override
    public void updateGetMsgCodeBtn(boolean isGettingSMS)
    {
        // Passing false disables and deselects the code button and moves focus to the code field,
        // which must already exist; the countdown is started whatever the flag.
        if (getMsgCodeTv != null)
        {
            getMsgCodeTv.setSelected(isGettingSMS);
            getMsgCodeTv.setEnabled(isGettingSMS);
        }
        if(!isGettingSMS)
            telCodeEdt.requestFocus();

        // Ticks arrive on handler; each call starts a fresh countdown.
        TimerTaskManager.startTimer(1000, 1000, 60, handler);
    }

    @Override
    public void showLoading()
    {
        showDefaultLoading();
    }

    @Override
    public void toVerifyIdPage(WPassportVerifySmsCodeModel model)
    {
        WVerifyIdNumberState verifyIdState = new WVerifyIdNumberState();
        Bundle bundle = new Bundle();

        // "from" is forwarded only when non-empty, and WVerifyIdNumberState treats "pageSecurity"
        // as the case where it prefills nothing.
        if (!TextUtils.isEmpty(getArguments().getString("from")))
        {
            bundle.putString("from", getArguments().getString("from"));
        }

        // model must not be null; its token is what the next step carries forward.
        bundle.putString("token", model.token);
        verifyIdState.setArguments(bundle);
        new WVerifyIdNumberPresenter(getActivity(), verifyIdState);

        replaceContainerFragmemt(verifyIdState, true);
    }
    
    @Override
    public void toSetPwdPage(WPassportVerifySmsCodeModel model)
    {
        WSetPwdState setPwdState = new WSetPwdState();
        Bundle bundle = new Bundle();

        // Unlike toVerifyIdPage, this forwards old_password and not "from".
        bundle.putString("old_password", getArguments().getString("old_password"));
        bundle.putString("token", model.token);

        setPwdState.setArguments(bundle);
        new WSetPwdPresenter(getActivity(), setPwdState);

        replaceContainerFragmemt(setPwdState, true);
    }

    @Override
    public boolean isSupportKeyBack()
    {
        return iPresenter.isSupportKeyBack();
    }

    @Override
    public void onSupportKeyBack()
    {
        // Back first closes the custom keyboard if it is showing; only when none was open does
        // action id 1000 ask through the cancel dialog and other ids close the activity.
        if (!WCustomKeyBoardUtils.dismissKeyBoard())
        {
            if (PwdActionIdUtil.getActionId() == 1000)
            {
                showCancelDialog();
            }
            else
            {
                closeActivity();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.p_w_verify_tel, container, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        PayPingbackHelper.sendPingback("22", "verify_bind_phone", null, null);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The stop pingback adds rtime, which the resume pingback omits.
        PayPingbackHelper.sendPingback("22", "verify_bind_phone", rtime);
    }

    @Override
    protected void initView()
    {
        initTitleView(iPresenter);
        initScheduleView();
        initAccountView();
        initTelView();
        initTelCodeView();
        initNextBtn();
        // The keyboard is opened only after all fields are set up, so focus is already on the
        // intended field.
        WUtitls.showSoftKeyboard(getActivity());
    }

    @Override
    protected void initScheduleView()
    {
        super.initScheduleView();
        // 1000 marks the first step; 1002 marks it and relabels phone, ID and new password; 1001
        // marks two steps with old-password, phone and new-password labels; other ids keep the
        // base schedule.
        if (PwdActionIdUtil.getActionId() == 1000)
        {
            setFirstSelected();
        }
        else if (PwdActionIdUtil.getActionId() == 1002)
        {
            setFirstSelected();
            firstInfoTv.setText(getString(R.string.p_w_verify_tel));
            secondInfoTv.setText(getString(R.string.p_w_verify_id));
            thirdInfoTv.setText(getString(R.string.p_w_set_new_pwd));
        }
        else if (PwdActionIdUtil.getActionId() == 1001)
        {
            //修改支付密码
            setFirstSelected();
            setSecondSelected();
            firstInfoTv.setText(getString(R.string.p_w_verify_old_pwd));
            secondInfoTv.setText(getString(R.string.p_w_verify_tel1));
            thirdInfoTv.setText(getString(R.string.p_w_set_new_pwd));
        }
    }

    private void initAccountView()
    {
        accountTv = (TextView) findViewById(R.id.p_w_account_name);
        // Under 1000 the account line shows the user name; otherwise its label switches to the
        // current-phone text and it shows the bound phone.
        if (PwdActionIdUtil.getActionId() == 1000)
        {
            accountTv.setText(UserInfoTools.getUserName());
        }
        else
        {
            ((TextView) findViewById(R.id.p_w_account)).setText(getString(R.string.p_w_current_tel));
            if (!TextUtils.isEmpty(UserInfoTools.getUserPhone()))
            {
                accountTv.setText(UserInfoTools.getUserPhone());
            }
            else
            {
                // With no bound phone the page cannot continue, so the user is told to bind one
                // and the dialog closes the activity.
                showBindTelDialog();
            }
        }
    }

    private void initTelView()
    {
        RelativeLayout telLayout = (RelativeLayout) findViewById(R.id.p_w_tel_layout);
        // Only action id 1000 has a phone field; otherwise the layout is hidden and telEdt stays
        // null, which getPhone never reads in that case.
        if (PwdActionIdUtil.getActionId() == 1000)
        {
            telEdt = (EditText) findViewById(R.id.p_w_tel_edt);
            WTextWatcherUtils.textWatcherListener(telEdt, new IWEdtWatcherCallback()
            {
                @Override
                public void getTextCount(int count)
                {
                    // Only a length of exactly 11 marks the phone as entered; 10 or 12 characters
                    // leave isTelAdd false.
                    if (count > 0 && count == 11)
                    {
                        isTelAdd = true;
                    }
                    else
                    {
                        isTelAdd = false;
                    }
                    updateNextBtnState();
                }
            });
        }
        else
        {
            telLayout.setVisibility(View.GONE);
        }
    }

    private boolean isTelAdd = false;
    private boolean isTelCodeAdd = false;

    private void initTelCodeView()
    {
        telCodeEdt = (EditText) findViewById(R.id.p_w_input_msg_code_tv);
        // Without a phone field to fill first, focus goes straight to the code field.
        if (PwdActionIdUtil.getActionId() != 1000)
        {
            telCodeEdt.requestFocus();
        }

        WTextWatcherUtils.textWatcherListener(telCodeEdt, new IWEdtWatcherCallback()
        {
            @Override
            public void getTextCount(int count)
            {
                if (count > 0)
                {
                    isTelCodeAdd = true;
                }
                else
                {
                    isTelCodeAdd = false;
                }
                updateNextBtnState();
            }
        });

        getMsgCodeTv = (TextView) findViewById(R.id.p_w_get_msg_code_tv);
        // Starts selected; updateGetMsgCodeBtn and the end of the countdown change this state.
        getMsgCodeTv.setSelected(true);
        getMsgCodeTv.setOnClickListener(iPresenter.getClickListen());
    }

    private void initNextBtn()
    {
        nextBtn = (TextView) findViewById(R.id.p_w_next_btn);
        nextBtn.setEnabled(false);
        nextBtn.setOnClickListener(iPresenter.getClickListen());
    }

    private void showBindTelDialog()
    {
        // Releasing first ensures at most one bind-phone dialog is held at a time.
        releaseDialogBuilder();
        builder = new PayDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.p_w_bind_tel_prompt));
        builder.setPositiveButton(getString(R.string.p_pc_dialog_btn_ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                closeActivity();
            }
        });

        // The back key on the dialog behaves like its OK button, and returning true consumes the
        // key so it does not reach the page.
        builder.create().setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    dialog.dismiss();
                    closeActivity();
                    return true;
                }
                return false;
            }
        });
    }

    private void releaseDialogBuilder()
    {
        // Dismisses the dialog the builder created, if any, then drops the builder.
        if (builder != null)
        {
            if (builder.getPayDialog() != null)
            {
                builder.getPayDialog().dismiss();
            }

            builder = null;
        }
    }

    // Receives the countdown ticks of the SMS code timer
    private Handler handler = new Handler(Looper.myLooper())
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Only what 4096 is handled; other messages are ignored.
                case 4096:

                    // Ticks are dropped once the activity is no longer running; msg.obj carries
                    // the remaining count and is parsed from its string form.
                    if (isActRunning() && !TextUtils.isEmpty(String.valueOf(msg.obj)))
                    {
                        updateGetMsgCodeTv(Integer.parseInt(String.valueOf(msg.obj)));
                    }

                    break;
            }
        }

    };

    private void updateGetMsgCodeTv(int timeLingering)
    {
        String tempText, text;
        // A nonzero count shows the number followed by the re-get text, e.g. 42 gives "42" plus
        // that string; zero stops the timer and re-enables the button with the retry text.
        if (timeLingering != 0)
        {
            tempText = getString(R.string.p_w_re_get);
            text = timeLingering + tempText;
            getMsgCodeTv.setText(text);
        }
        else
        {
            TimerTaskManager.stopTimer();
            getMsgCodeTv.setSelected(true);
            getMsgCodeTv.setEnabled(true);           
            text = getString(R.string.p_w_re_try);
            getMsgCodeTv.setText(text);
        }
    }
    
    private void updateNextBtnState()
    {
        // Under 1000 both an 11-character phone and a code are needed; under other ids a code
        // alone enables next.
        if (PwdActionIdUtil.getActionId() == 1000)
        {
            if (isTelAdd && isTelCodeAdd)
            {
                nextBtn.setEnabled(true);
            }
            else
            {
                nextBtn.setEnabled(false);
            }
        }
        else
        {
            if (isTelCodeAdd)
            {
                nextBtn.setEnabled(true);
            }
            else
            {
                nextBtn.setEnabled(false);
            }
        }
    }
}
