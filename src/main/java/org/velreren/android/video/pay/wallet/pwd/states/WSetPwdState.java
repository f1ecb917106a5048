/*
 * Shows the screen where the user enters a six-digit payment password twice, as the view half of a
 * set-password contract whose presenter drives the keyboard and the two entry rounds. The
 * presenter moves between rounds through updateView. That call changes the prompt, shows the back
 * arrow only on the second round, rebinds the keyboard and restarts the visibility timer. The
 * presenter reads request data from the fragment arguments through the getters: token, old
 * password, card id and real name. Pingbacks with code "22" mark the current round on resume and
 * report time on screen when the fragment stops.
 */
package org.velreren.android.video.pay.wallet.pwd.states;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.wallet.pwd.base.WPayPwdBaseFragment;
import org.velreren.android.video.pay.wallet.pwd.contracts.ISetPayPwdContract;
import org.velreren.android.video.pay.wallet.pwd.presenters.WSetPwdPresenter;
import org.velreren.android.video.pay.wallet.pwd.utils.PwdActionIdUtil;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.net.Request;

public class WSetPwdState extends WPayPwdBaseFragment implements ISetPayPwdContract.IView {

    private TextView inputPwdTv;
    private LinearLayout pwdLnl;
    private EditText inputPwdEdt;
    private ISetPayPwdContract.IPresenter iPresenter;
    private boolean isFirst = true;
    private ImageView mReturnIcon;
    private int from;

    /**
     * A null argument falls back to a new WSetPwdPresenter bound to this fragment, so iPresenter
     * is non-null afterwards. initView, updateView and isSupportKeyBack all call it without
     * checks.
     */
    @Override
    public void setPresenter(ISetPayPwdContract.IPresenter iPresenter) {
        if (iPresenter != null) {
            this.iPresenter = iPresenter;
        } else {
            this.iPresenter = new WSetPwdPresenter(getActivity(), this);
        }
    }

    @Override
    public void setRequest(Request<? extends PayBaseModel> request) {
        mRequest = request;
    }

    /**
     * The flag is stored even before the views exist, so a later onResume pingback still names the
     * right round. The view updates run only once initInputPwdView has set inputPwdTv. By then
     * initTitleView has already set mReturnIcon.
     */
    @Override
    public void updateView(boolean isFirst) {
        this.isFirst = isFirst;
        if (inputPwdTv != null) {
            if (isFirst) {
                inputPwdTv.setText(getString(R.string.p_w_input_six_pwd));
                mReturnIcon.setVisibility(View.GONE);
            } else {
                inputPwdTv.setText(getString(R.string.p_w_input_pwd_again));
                mReturnIcon.setVisibility(View.VISIBLE);
            }
            iPresenter.setOnKeyboardClickLisenter(pwdLnl, inputPwdEdt);
            // The timer is reset here so showTimePingback measures time spent on the current round
            // only, not since the fragment first appeared.
            visibleTime = System.currentTimeMillis();
            PayPingbackHelper.sendPingback("22", isFirst ? "set_paycode_1st" : "set_paycode_2nd", null, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PayPingbackHelper.sendPingback("22", isFirst ? "set_paycode_1st" : "set_paycode_2nd", null, null);
    }

    @Override
    public String getPhonetoken() {
        return getArguments().getString("token");
    }

    @Override
    public void showDataError(String message) {
        dismissLoading();
        showErrorMsg(message);
    }

    @Override
    public String getOldPwd() {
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
        showDefaultLoading();
    }

    @Override
    public void dissmissLoading() {
        dismissLoading();
    }

    /**
     * Reports elapsed milliseconds under the current round's label. For example, visibleTime 1000
     * and a current time of 4500 send 3500 as "set_paycode_2nd" if the second round is showing.
     */
    @Override
    public void showTimePingback() {
        PayPingbackHelper.sendPingback("22", isFirst ? "set_paycode_1st" : "set_paycode_2nd", System.currentTimeMillis() - visibleTime);
    }

    @Override
    public void onStop() {
        super.onStop();
        showTimePingback();
    }

    @Override
    public boolean isSupportKeyBack() {
        return iPresenter.isSupportKeyBack();
    }

    /**
     * The back key first closes the custom keyboard if it is open. Only when dismissKeyBoard
     * returns false does it go further: action id 1000 asks for confirmation through the cancel
     * dialog, and any other id closes the activity at once.
     */
    @Override
    public void onSupportKeyBack() {
        if (!WCustomKeyBoardUtils.dismissKeyBoard()) {
            if (PwdActionIdUtil.getActionId() == 1000) {
                showCancelDialog();
            } else {
                closeActivity();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_set_pay_pwd, container, false);
    }

    /**
     * Order matters here. initTitleView must set mReturnIcon before initInputPwdView binds the
     * keyboard, because updateView later touches both.
     */
    @Override
    protected void initView() {
        initTitleView(iPresenter);
        initScheduleView();
        initInputPwdView();
        initNoticeView();
    }

    @Override
    protected void initTitleView(IBasePresenter iPresenter) {
        // The arrow starts hidden because the screen opens on the first round. updateView shows it
        // on the second round so the user can go back.
        mReturnIcon = (ImageView) getTitleLeftBack();
        mReturnIcon.setVisibility(View.GONE);
        mReturnIcon.setOnClickListener(iPresenter.getClickListen());
        // Action id 1000 selects the complete-security-info title. Every other id is shown as
        // modifying the payment password.
        if (PwdActionIdUtil.getActionId() == 1000) {
            setTopTitle(getString(R.string.p_w_complete_security_info));
        } else {
            setTopTitle(getString(R.string.p_w_modify_pay_pwd));
        }
        TextView titleRightView = getTitleRightView();
        titleRightView.setText(getString(R.string.p_vip_autorenew_btn_cancel));
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setOnClickListener(iPresenter.getClickListen());
    }

    @Override
    protected void initScheduleView() {
        // A missing argument yields -1, which takes the three-step branch below.
        from = getArguments().getInt("fromProcess", -1);
        LinearLayout scheduleLayout = (LinearLayout) findViewById(R.id.p_w_schedule);
        RelativeLayout newScheduleLayout = (RelativeLayout) findViewById(R.id.new_schedule);
        // Process 1004 uses the two-step header with both steps marked selected. Any other value
        // uses the three-step header with all three steps selected, since setting the password is
        // its last step.
        if (from == 1004) {
            scheduleLayout.setVisibility(View.GONE);
            newScheduleLayout.setVisibility(View.VISIBLE);
            TextView leftNum = (TextView) findViewById(R.id.p_w_left_num);
            TextView leftContent = (TextView) findViewById(R.id.p_w_left_content);
            TextView rightNum = (TextView) findViewById(R.id.p_w_right_num);
            TextView rightContent = (TextView) findViewById(R.id.p_w_right_content);
            leftNum.setSelected(true);
            leftContent.setSelected(true);
            View divideLine = findViewById(R.id.p_w_dividing_line);
            divideLine.setSelected(true);
            rightNum.setSelected(true);
            rightContent.setSelected(true);
        } else {
            scheduleLayout.setVisibility(View.VISIBLE);
            newScheduleLayout.setVisibility(View.GONE);
            super.initScheduleView();
            setFirstSelected();
            setSecondSelected();
            setThirdSelected();
            // Step labels are replaced only for ids 1002 and 1001. Id 1000 and any other id keep
            // the labels set by the base class.
            if (PwdActionIdUtil.getActionId() != 1000) {
                if (PwdActionIdUtil.getActionId() == 1002) {
                    firstInfoTv.setText(getString(R.string.p_w_verify_tel));
                    secondInfoTv.setText(getString(R.string.p_w_verify_id));
                    thirdInfoTv.setText(getString(R.string.p_w_set_new_pwd));
                } else if (PwdActionIdUtil.getActionId() == 1001) {
                    firstInfoTv.setText(getString(R.string.p_w_verify_old_pwd));
                    secondInfoTv.setText(getString(R.string.p_w_verify_tel1));
                    thirdInfoTv.setText(getString(R.string.p_w_set_new_pwd));
                }
            }
        }
    }

    private void initInputPwdView() {
        inputPwdTv = (TextView) findViewById(R.id.p_w_input_six_pwd);
        pwdLnl = (LinearLayout) findViewById(R.id.w_keyb_layout);
        inputPwdEdt = (EditText) findViewById(R.id.edt_pwdinput);
        // The first binding of the custom keyboard to the input field. updateView binds again at
        // the start of each round.
        iPresenter.setOnKeyboardClickLisenter(pwdLnl, inputPwdEdt);
    }

    private void initNoticeView() {
        TextView infoTv = (TextView) findViewById(R.id.p_w_notice_info_tv);
        infoTv.setText(getString(R.string.p_w_set_pay_pwd_tip));
    }
}
