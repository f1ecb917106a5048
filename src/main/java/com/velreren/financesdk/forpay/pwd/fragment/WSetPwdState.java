/*
 * Fragment that acts as the view for a two-pass payment-password entry, where a first entry is
 * followed by a confirmation entry, and hands keyboard handling and step changes to a
 * SetPwdPresenter. A presenter must be set through setPresenter before initView runs, because the
 * title bar and view binding both call into it. The presenter switches passes through updateView,
 * which updates the isFirstPwd flag, the prompt text and the keyboard binding. Back presses,
 * cancel events and finish requests all go through handleBack, which depends on that flag. Card
 * id, old password, real name and token come from the fragment arguments, and analytics on show,
 * cancel and stop are labelled by the current pass.
 */
package com.velreren.financesdk.forpay.pwd.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.velreren.financesdk.forpay.base.BasePresenter;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.pingback.PingbackSender2;
import com.velreren.financesdk.forpay.pwd.contracts.ISetPayPwdContract;
import com.velreren.financesdk.forpay.pwd.contracts.SetPwdPresenter;
import com.velreren.financesdk.forpay.pwd.presenters.WSetPwdPresenter;
import com.velreren.financesdk.forpay.util.FlowTypeUtil;
import com.velreren.financesdk.forpay.util.ThemeUtil;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

/**
 * 新建设置支付密码
 */
public class WSetPwdState extends WalletBaseFragment implements
        ISetPayPwdContract.IView {

    /**
     * 标志setPayPwdFragment当前是第一次输入密码还是确认密码
     */
    private boolean isFirstPwd = true;
    /**
     * 六位密码文字提示
     */
    private TextView sixPwdView;
    private LinearLayout keyboardLayout;
    private EditText pwdEditText;
    /**
     * Assigned in setPresenter; initTitleBar, bindViews, updateView and isKeyboardShown all
     * dereference it.
     */
    private SetPwdPresenter presenter;
    /**
     * 主动启动该fragment的调用方的id
     */
    private int fromProcess;

    /**
     * Captured in initTitleBar; updateView assumes it is set whenever sixPwdView is non-null.
     */
    private ImageView backButton;

    @Override
    protected void initView() {
        // The title bar runs before bindViews, so backButton already exists once sixPwdView is
        // bound and updateView starts touching both.
        initTitleBar(presenter);
        initStepViews();
        bindViews();
        showNoticeTip();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_p_w_set_pay_pwd_for_pay, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a page show each time the fragment resumes, named after whichever pass is active
        // at that moment.
        trackPageShow();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends the time spent since pageStartTime when the fragment leaves the screen.
        showTimePingback();
    }

    @Override
    public void dissmissLoading() {
        dismissLoading();
    }

    @Override
    public void finishCurrentFlow() {
        // Routed through handleBack, so on the confirmation pass this only steps back to the first
        // entry instead of ending the flow.
        handleBack();
    }

    @Override
    public String getCardId() {
        // Bundle.getString returns null when the "card_id" key is absent.
        return getArguments().getString("card_id");
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void onCancelFlow() {
        handleBack();
    }

    /**
     * 展示取消对话框
     */
    @Override
    public void showCancelDialog() {
        // Both analytics channels get a "cancel" event under the page name of the current pass,
        // for example "set_paycode_2nd" and "pay_set_paycode_2nd" on the confirmation pass.
        PingbackSender2.sendPingback("20", isFirstPwd ? "set_paycode_1st" : "set_paycode_2nd", null, "cancel");
        PingbackSender.sendPingbackWithTwoValues(isFirstPwd ? "pay_set_paycode_1st" : "pay_set_paycode_2nd",
                (!isFirstPwd ? "set_paycode_2nd" : "set_paycode_1st"), "cancel");
        super.showCancelDialog();
    }

    @Override
    public void showDataError(String msg) {
        // The loading indicator is hidden first so the error message is not left under a spinner.
        dismissLoading();
        showErrorMsg(msg);
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void updateView(boolean isFirstPwd) {
        // The flag is stored even before the views are bound, so handleBack and analytics follow
        // the new pass in any case.
        this.isFirstPwd = isFirstPwd;
        // Views are only touched after bindViews has run; before that, only the flag changes.
        if (sixPwdView != null) {
            if (isFirstPwd) {
                sixPwdView.setText(getString(R.string.p_w_input_six_pwd));
                backButton.setVisibility(View.VISIBLE);
            } else {
                sixPwdView.setText(getString(R.string.p_w_input_pwd_again));
                backButton.setVisibility(View.VISIBLE);
            }
            // The keyboard is rebound to the same input for the new pass.
            presenter.bindKeyboard(keyboardLayout, pwdEditText);

            // Restarting the timer makes the next showTimePingback measure only this pass, and
            // trackPageShow then reports the new pass name.
            pageStartTime = System.currentTimeMillis();
            trackPageShow();
        }
    }

    @Override
    public void setPresenter(SetPwdPresenter presenter) {
        // A null argument falls back to a new WSetPwdPresenter built from the host activity and
        // this fragment.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new WSetPwdPresenter(getActivity(), this);
        }
    }

    @Override
    public boolean isKeyboardShown() {
        return presenter.isKeyboardShown();
    }

    @Override
    public String getOldPwd() {
        // Reads "old_password" from the arguments and returns null when the key is absent.
        return getArguments().getString("old_password");
    }

    @Override
    public String getRealName() {
        return getArguments().getString("real_name");
    }

    @Override
    public String getPhonetoken() {
        return getArguments().getString("token");
    }

    private void bindViews() {
        sixPwdView = findView(R.id.p_w_input_six_pwd);
        keyboardLayout = findView(R.id.w_keyb_layout);
        pwdEditText = findView(R.id.edt_pwdinput);
        // Binding runs only after both views are looked up, because the presenter receives those
        // references.
        presenter.bindKeyboard(keyboardLayout, pwdEditText);
    }

    @Override
    protected void applyTheme(boolean isSimple) {
        super.applyTheme(isSimple);
        // Every colour and drawable comes through ThemeUtil, so this method restyles the root,
        // title, both step indicators, the password input and the notice text.
        findView(R.id.root_layout).setBackgroundColor(ThemeUtil.getColor(getContext(), R.color.white));
        LinearLayout title_layout = findView(R.id.p_w_title_layout);
        ThemeUtil.setTitleLayoutTheme(getContext(), title_layout);
        findView(R.id.p_w_schedule).setBackgroundColor(ThemeUtil.getColor(getContext(), R.color.white));
        View view = findView(R.id.p_w_schedule_first);
        // The three step cells share the same inner ids, so a single helper styles each one by
        // searching inside that cell.
        styleScheduleStep(getContext(), view);
        view = findView(R.id.p_w_schedule_second);
        styleScheduleStep(getContext(), view);
        view = findView(R.id.p_w_schedule_third);
        styleScheduleStep(getContext(), view);
        styleNewSchedule(getContext());

        // The same input view receives both a themed background and a themed input style.
        View pwdView = findView(R.id.p_w_input_pwd);
        ThemeUtil.applyPwdInputBackground(getContext(), pwdView);

        TextView six_pwdview = findView(R.id.p_w_input_six_pwd);
        six_pwdview.setTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_333333));
        View view_pwd = findView(R.id.p_w_input_pwd);
        ThemeUtil.applyPwdInputStyle(getContext(), view_pwd);

        TextView scendTimes = findView(R.id.p_w_notice_info_tv);
        scendTimes.setTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_999999));
        KeyboardUtil.isKeyboardShowing();
    }

    /**
     * Uses selector drawables and colour lists, so the setSelected calls in initStepViews switch
     * these items to their selected look.
     */
    private void styleNewSchedule(Context context) {
        findView(R.id.new_schedule).setBackgroundColor(ThemeUtil.getColor(context, R.color.white));
        findView(R.id.p_w_left_num).setBackground(ThemeUtil.getDrawable(getContext(), R.drawable.p_w_draw_oval_radius_19dp_selector));
        TextView text = findView(R.id.p_w_left_content);
        text.setTextColor(ThemeUtil.getColorStateList(context, R.color.p_w_text_ff7e00_999999_selector));
        findView(R.id.p_w_dividing_line).setBackground(ThemeUtil.getDrawable(context,
                R.drawable.p_w_draw_3dp_selector));
        findView(R.id.p_w_right_num).setBackground(ThemeUtil.getDrawable(context, R.drawable.p_w_draw_oval_radius_19dp_selector));
        TextView right_line_textv = findView(R.id.p_w_right_content);
        right_line_textv.setTextColor(ThemeUtil.getColorStateList(context, R.color.p_w_text_ff7e00_999999_selector));
    }

    /**
     * Child lookups are scoped to v because each of the three cells reuses the same ids.
     */
    private void styleScheduleStep(Context context, View v) {
        v.setBackgroundColor(ThemeUtil.getColor(context, R.color.white));
        LinearLayout line_left_llayout = v.findViewById(R.id.p_w_line_left);
        line_left_llayout.setBackground(ThemeUtil.getDrawable(context, R.drawable.p_w_draw_3dp_right_selector));
        TextView qy_w_content_mid = v.findViewById(R.id.qy_w_content_mid);
        qy_w_content_mid.setBackground(ThemeUtil.getDrawable(context, R.drawable.p_w_draw_oval_radius_19dp_selector));
        TextView content_mid_textv = v.findViewById(R.id.qy_w_content_mid);
        content_mid_textv.setTextColor(ThemeUtil.getColor(context, R.color.white));
        LinearLayout line_right_llayout = v.findViewById(R.id.qy_w_line_right);
        line_right_llayout.setBackground(ThemeUtil.getDrawable(context,
                R.drawable.p_w_draw_3dp_left_selector_night));
        TextView content_notice_textv = v.findViewById(R.id.p_w_notice_info);
        content_notice_textv.setTextColor(ThemeUtil.getColorStateList(context, R.color.p_w_text_ff7e00_999999_selector));
    }

    @Override
    protected void initStepViews() {
        // Falls back to -1 when "fromProcess" is missing, which selects the three-step indicator.
        fromProcess = getArguments().getInt("fromProcess", -1);
        //判断数据来自哪个调用方， 显示何种界面
        LinearLayout pwd_schedule = findView(R.id.p_w_schedule);
        RelativeLayout new_schedule = findView(R.id.new_schedule);
        // Only the value 1004 shows the compact two-step indicator, with both steps and the
        // divider selected; any other value shows the three-step indicator.
        if (fromProcess == 1004) {
            pwd_schedule.setVisibility(View.GONE);
            new_schedule.setVisibility(View.VISIBLE);
            //显示一二步骤
            TextView left = findView(R.id.p_w_left_num);
            left.setSelected(true);
            TextView left_content = findView(R.id.p_w_left_content);
            left_content.setSelected(true);
            View view = findView(R.id.p_w_dividing_line);
            view.setSelected(true);
            TextView right = findView(R.id.p_w_right_num);
            right.setSelected(true);
            TextView right_content = findView(R.id.p_w_right_content);
            right_content.setSelected(true);
        } else {
            pwd_schedule.setVisibility(View.VISIBLE);
            new_schedule.setVisibility(View.GONE);
            // The base setup and the three step initialisers run before the step labels are
            // reworded below.
            super.initStepViews();
            initFirstStep();
            initSecondStep();
            initThirdStep();
            // Labels are reworded only for flow types 1000, 1002 and 1001; any other type keeps
            // the text set by the step initialisers.
            if (FlowTypeUtil.getFlowType() == 1000) {
                firstStepText.setText(getString(R.string.p_w_verify_id));
                secondStepText.setText(getString(R.string.p_w_verify_tel));
                thirdStepText.setText(getString(R.string.p_w_set_pwd));
            } else if (FlowTypeUtil.getFlowType() == 1002) {
                firstStepText.setText(getString(R.string.p_w_verify_id));
                secondStepText.setText(getString(R.string.p_w_verify_tel));
                thirdStepText.setText(getString(R.string.p_w_set_new_pwd));
            } else if (FlowTypeUtil.getFlowType() == 1001) {
                firstStepText.setText(getString(R.string.p_w_verify_old_pwd));
                secondStepText.setText(getString(R.string.p_w_verify_tel1));
                thirdStepText.setText(getString(R.string.p_w_set_new_pwd));
            }
        }
    }

    /**
     * 公共标题栏初始化类
     */
    @Override
    protected void initTitleBar(BasePresenter presenter) {
        backButton = getTitleLeftImage();
        backButton.setVisibility(View.VISIBLE);
        // The back button and the cancel text share the presenter's single click listener.
        backButton.setOnClickListener(presenter.getClickListener());

        // Flow type 1000 gets the "set password" title; every other type gets the "reset password"
        // title.
        if (FlowTypeUtil.getFlowType() == 1000) {
            setTopTitle(getString(R.string.p_w_set_pwd));
        } else {
            setTopTitle(getString(R.string.p_w_reset_pwd));
        }

        TextView cancelText = getTitleRightText();
        cancelText.setText(getString(R.string.p_cancel));
        // The cancel text is hidden but still wired to the listener.
        cancelText.setVisibility(View.GONE);
        cancelText.setOnClickListener(presenter.getClickListener());
    }

    /**
     * 处理返回以及硬件返回
     */
    private void handleBack() {
        // While the keyboard is showing, the back action is ignored completely.
        if (KeyboardUtil.isKeyboardShowing()) {
            return;
        }
        //判断两次密码
        if (!isFirstPwd) {
            presenter.backToFirstStep();
        } else {
            showCancelDialog();
        }
    }

    @Override
    public void showTimePingback() {
        // Elapsed milliseconds since pageStartTime, which updateView resets on each pass change.
        long duration = System.currentTimeMillis() - pageStartTime;
        PingbackSender2.sendTimePingback("22", isFirstPwd ? "set_paycode_1st" : "set_paycode_2nd", duration);
        PingbackSender.sendPingbackWithCount(isFirstPwd ? "pay_set_paycode_1st" : "pay_set_paycode_2nd", duration);
    }

    private void showNoticeTip() {
        TextView noticeInfo = findView(R.id.p_w_notice_info_tv);
        noticeInfo.setText(getString(R.string.p_w_set_pay_pwd_tip));
    }

    /**
     * 页面展示埋点
     */
    private void trackPageShow() {
        // Page-show event with event type "22" and no extra fields, named after the active pass.
        PingbackSender2.sendPingback("22", isFirstPwd ? "set_paycode_1st" : "set_paycode_2nd", null, null);
        PingbackSender.sendPingback(isFirstPwd ? "pay_set_paycode_1st" : "pay_set_paycode_2nd");
    }
}
