/*
 * Runs payment password entry in two passes, first the new code and then the same code again, with
 * the presenter owning the keyboard and signalling the active pass through onPwdStepChanged. The
 * token, old password, card id and real name come from the fragment arguments and are exposed
 * through the view contract's getters. isFirst and the base class's startTime drive pingbacks:
 * each pass change resets startTime, and reportStepDuration, which also runs on every stop, sends
 * the elapsed time under the current pass's page name. PwdActionHolder's action id decides the
 * title, the schedule labels and what a back press does.
 */
package com.iqiyi.pay.wallet.pwd.states;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.basefinance.base.PayBasePresenter;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.utils.ActivityUtils;
import com.iqiyi.pay.wallet.utils.release.ResourceReleaser;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;
import com.iqiyi.pay.wallet.pwd.utils.PwdActionHolder;
import com.iqiyi.pay.wallet.pwd.presenter.SetPwdPresenterImpl;
import com.iqiyi.pay.wallet.pwd.contract.SetPwdContract;

public class WSetPwdState extends WalletBaseFragment implements SetPwdContract.SetPwdView {

    private SetPwdContract.SetPwdPresenter presenter;
    /**
     * Starts true, so a resume before any pass change reports set_paycode_1st.
     */
    private boolean isFirst = true;
    /**
     * These views are cached by initKeyboard and setupTitleBarWithCancel so onPwdStepChanged can
     * update them later; they stay null until initView runs.
     */
    private TextView hintText;
    private LinearLayout keyboardLayout;
    private EditText pwdInputField;
    private ImageView iconView;
    private int from;

    @Override
    public void setPresenter(Object presenter) {
        initPresenter((SetPwdContract.SetPwdPresenter)presenter);
    }

    public void initPresenter(SetPwdContract.SetPwdPresenter p) {
        if (p != null) {
            this.presenter = p;
        } else {
            this.presenter = new SetPwdPresenterImpl(getActivity(), this);
        }
    }

    @Override
    public void onPwdStepChanged(boolean isStepOne) {
        this.isFirst = isStepOne;
        // Before initView the views are null, so only isFirst changes and no timer reset or
        // pingback happens. iconView is non-null whenever hintText is, because initView sets up
        // the title bar before the keyboard.
        if (hintText != null) {
            if (isFirst) {
                hintText.setText(getString(R.string.p_w_input_six_pwd));
                // The back button is hidden on the first pass and shown on the second, where it
                // runs the presenter's back listener.
                iconView.setVisibility(View.GONE);
            } else {
                hintText.setText(getString(R.string.p_w_input_pwd_again));
                iconView.setVisibility(View.VISIBLE);
            }
            presenter.setupKeyboard(keyboardLayout, pwdInputField);
            // Restarts the timer so the next reported duration covers only the new pass.
            startTime = System.currentTimeMillis();
            Pingback2.sendPingback("22", isFirst ? "set_paycode_1st" : "set_paycode_2nd", null, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Pingback2.sendPingback("22", isFirst ? "set_paycode_1st" : "set_paycode_2nd", null, null);
    }

    @Override
    public String getToken() {
        // If the fragment was created without arguments, this getter and the three below throw
        // NullPointerException; a missing key returns null.
        return getArguments().getString("token");
    }

    @Override
    public void onError(String msg) {
        dismissLoading();
        showErrorMessage(msg);
    }

    @Override
    public String getOldPassword() {
        return getArguments().getString("old_password");
    }

    @Override
    public String getCardId() {
        return getArguments().getString("card_id");
    }

    @Override
    public String getRealName() {
        return getArguments().getString("real_name");
    }

    @Override
    public void showLoading() {
        showLoading2();
    }

    @Override
    public void onDataReady() {
        dismissLoading();
    }

    @Override
    public void reportStepDuration() {
        long currentTime = System.currentTimeMillis();
        // For example, startTime 10,000 and now 14,500 sends 4,500 ms under the name of the
        // current pass.
        long duration = currentTime - this.startTime;
        Pingback2.sendDuration("22", isFirst ? "set_paycode_1st" : "set_paycode_2nd", duration);
    }

    @Override
    public void onStop() {
        super.onStop();
        // onResume does not reset startTime, so after a stop and a return, the next report still
        // counts from the last pass change.
        reportStepDuration();
    }

    @Override
    public boolean interceptBackPressed() {
        return presenter.interceptBackPressed();
    }

    @Override
    public void onBackIntercepted() {
        // Once ResourceReleaser reports released, nothing happens. Action 1000 asks for
        // confirmation through the cancel dialog, and any other id closes the activity directly.
        if (!ResourceReleaser.isReleased()) {
            if (PwdActionHolder.getActionId() == 1000) {
                this.showCancelDialog();
            } else {
                ActivityUtils.finishActivity(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_set_pay_pwd, container, false);
    }

    @Override
    protected void initView() {
        setupTitleBarWithCancel((PayBasePresenter)presenter);
        initScheduleViews();
        initKeyboard();
        initNoticeText();
    }

    @Override
    protected void setupTitleBarWithCancel(final PayBasePresenter presenter) {
        // This is the same back button that onPwdStepChanged toggles; it starts GONE to match the
        // first pass.
        iconView = (ImageView)getBackButton();
        iconView.setVisibility(View.GONE);
        iconView.setOnClickListener(presenter.getBackClickListener());
        if (PwdActionHolder.getActionId() == 1000) {
            setTopTitle(getString(R.string.p_w_complete_security_info));
        } else {
            setTopTitle(getString(R.string.p_w_modify_pay_pwd));
        }
        TextView rightButton = getRightTextView();
        rightButton.setText(getString(R.string.p_cancel));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(presenter.getBackClickListener());
    }

    @Override
    protected void initScheduleViews() {
        // Defaults to -1 when absent; only 1004 switches to the two-part schedule, with every part
        // marked selected.
        from = getArguments().getInt("fromProcess", -1);
        LinearLayout oldSchedule = (LinearLayout) findViewById(R.id.p_w_schedule);
        RelativeLayout newSchedule = (RelativeLayout) findViewById(R.id.new_schedule);
        if (from == 1004) {
            oldSchedule.setVisibility(View.GONE);
            newSchedule.setVisibility(View.VISIBLE);
            TextView num = (TextView) findViewById(R.id.p_w_left_num);
            num.setSelected(true);
            TextView content = (TextView) findViewById(R.id.p_w_left_content);
            content.setSelected(true);
            View line = findViewById(R.id.p_w_dividing_line);
            line.setSelected(true);
            num = (TextView) findViewById(R.id.p_w_right_num);
            num.setSelected(true);
            content = (TextView) findViewById(R.id.p_w_right_content);
            content.setSelected(true);
        } else {
            oldSchedule.setVisibility(View.VISIBLE);
            newSchedule.setVisibility(View.GONE);
            super.initScheduleViews();
            markFirstScheduleSelected();
            // All three steps are marked because this page is the final one in the three-step
            // schedule.
            markSecondScheduleSelected();
            markThirdScheduleSelected();
            // For action 1000 and any unlisted id, the labels set by super.initScheduleViews are
            // kept; 1002 and 1001 relabel the steps for their own paths.
            if (PwdActionHolder.getActionId() == 1000) {
            } else if (PwdActionHolder.getActionId() == 1002) {
                firstNoticeText.setText(getString(R.string.p_w_verify_tel));
                secondNoticeText.setText(getString(R.string.p_w_verify_id));
                thirdNoticeText.setText(getString(R.string.p_w_set_new_pwd));
            } else if (PwdActionHolder.getActionId() == 1001) {
                firstNoticeText.setText(getString(R.string.p_w_verify_old_pwd));
                secondNoticeText.setText(getString(R.string.p_w_verify_tel1));
                thirdNoticeText.setText(getString(R.string.p_w_set_new_pwd));
            }
        }
    }

    private void initKeyboard() {
        hintText = (TextView) findViewById(R.id.p_w_input_six_pwd);
        keyboardLayout = (LinearLayout)findViewById(R.id.w_keyb_layout);
        pwdInputField = (EditText)findViewById(R.id.edt_pwdinput);
        presenter.setupKeyboard(keyboardLayout, pwdInputField);
    }

    private void initNoticeText() {
        TextView tv = (TextView) findViewById(R.id.p_w_notice_info_tv);
        tv.setText(getString(R.string.p_w_set_pay_pwd_tip));
    }

}
