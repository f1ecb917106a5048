/*
 * Fragment base for wallet pages. It keeps subclass view state in a Bundle stored inside the
 * fragment's own arguments under a fixed key. The state is captured on onSaveInstanceState and
 * onStop and replayed through onRestoreViewState in onActivityCreated and onResume. It also sets
 * up the password-flow title bar by action id, shows a cancel-confirmation dialog that sends
 * pingbacks, and drives a three-step progress indicator. initScheduleViews must run before any
 * mark method, since those methods use the views it looks up.
 */
package com.iqiyi.pay.wallet.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.basefinance.dialog.PayAlertDialog;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.basefinance.base.PayBaseFragment;
import com.iqiyi.basefinance.base.TitleAction;
import com.iqiyi.pay.finance.R;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.android.video.pay.wallet.pwd.utils.PwdActionIdUtil;

/**
 * 钱包模块Fragment基类：负责视图状态的保存与恢复、标题栏及进度指引
 */
public class WalletBaseFragment extends PayBaseFragment {

    /**
     * Each progress step is a row with a left connector line, a number text, a right connector
     * line and a notice text. initScheduleViews fills these fields, and they stay null until it
     * has run.
     */
    protected View firstLeftLine;
    protected TextView firstContentText;
    protected View firstRightLine;
    protected TextView firstNoticeText;

    protected View secondLeftLine;
    protected TextView secondContentText;
    protected View secondRightLine;
    protected TextView secondNoticeText;

    protected View thirdLeftLine;
    protected TextView thirdContentText;
    protected View thirdRightLine;
    protected TextView thirdNoticeText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Save and restore call getArguments() without a null check, so an empty Bundle is put in
        // place here when none was supplied.
        Bundle arguments = getArguments();
        if (arguments == null) {
            setArguments(new Bundle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initView runs on every resume before the restore, so saved state is applied over
        // whatever the subclass rebuilds.
        initView();
        if (!restoreSavedState()) {
        }
    }

    protected void initView() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        // Restoring runs both here and in onResume, so onRestoreViewState can run more than once
        // per lifecycle and should be safe to repeat.
        if (!restoreSavedState()) {
        }
    }

    //-----------视图状态保存  begin
    Bundle savedViewState;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveViewState();
    }

    //状态保存通过内部维护一个bundle实现
    private void saveViewState() {
        // A fresh snapshot is taken only while a view exists. Without a view, the previous
        // snapshot (if any) is written back instead of an empty one.
        if (getView() != null) {
            savedViewState = createViewStateBundle();
        }
        if (savedViewState != null) {
            //载入参数传入的Bundle，等待之后调用
            getArguments().putBundle("internalSavedViewState8954201239547", savedViewState);
        }
    }

    private Bundle createViewStateBundle() {
        // The bundle is non-null even if the subclass writes nothing, so a later restore will
        // still call onRestoreViewState, with an empty bundle.
        Bundle outState = new Bundle();
        onSaveViewState(outState);
        return outState;
    }

    private boolean restoreSavedState() {
        //恢复bundle状态，如果存在状态参数（即发生过状态保存），则恢复状态
        savedViewState = getArguments().getBundle("internalSavedViewState8954201239547");
        if (savedViewState != null) {
            applyRestoredState();
            return true;
        }
        return false;
    }

    private void applyRestoredState() {
        if (savedViewState != null) {
            onRestoreViewState(savedViewState);
        }
    }


    protected void onSaveViewState(Bundle outState) {
    }

    protected void onRestoreViewState(Bundle savedViewState) {
    }

    //-----------视图状态保存  end


    @Override
    public void onPause() {
        super.onPause();
        dismissLoading();
        CommonUtils2.hideSoftkeyboard(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving here too covers stops where onSaveInstanceState is not called.
        saveViewState();
    }

    //----设置密码流程中不支持返回操作，但允许取消操作时使用----
    protected void setupTitleBarWithCancel(TitleAction action) {
        // The cast assumes the back button is an ImageView. It is hidden because this flow offers
        // cancel instead of back.
        ImageView backButton = (ImageView) getBackButton();//隐藏返回按钮
        backButton.setVisibility(View.GONE);

        // Action id 1000 gets the complete-security-info title and 1001 the modify-password title.
        // Every other id, including 1002, gets the reset-password title.
        if (PwdActionIdUtil.getActionId() == 1000) {
            setTopTitle(getString(R.string.p_w_complete_security_info));
        } else if (PwdActionIdUtil.getActionId() == 1001) {
            setTopTitle(getString(R.string.p_w_modify_pay_pwd));
        } else {
            setTopTitle(getString(R.string.p_w_reset_pwd));
        }
        TextView rightTextView = getRightTextView();
        rightTextView.setText(getString(R.string.p_cancel));
        rightTextView.setVisibility(View.VISIBLE);
        // Unlike setupTitleBar, this method has no null check, so action must be non-null.
        rightTextView.setOnClickListener(action.getClickListener());
    }


    public void showCancelDialog() {
        //弹出对话框，询问是否取消设置密码
        Pingback2.sendPingback("22",
                "verify_bindcard", null, "cancel");
        // Only action id 1000 gets the cancel-pay-password message; all other ids share the
        // generic confirmation.
        String cancelTips = (PwdActionIdUtil.getActionId() == 1000)
                ? getString(R.string.p_w_cancel_pay_pwd) : getString(R.string.p_w_ensure_cancel);

        PayAlertDialog dialog = PayAlertDialog.create(getActivity(), null);
        dialog.setMessage(cancelTips)
                .setPositiveButton(getString(R.string.p_w_cancel_set_pay_pwd),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface paramAnonymousDialogInterface,
                                                int paramAnonymousInt) {
                                reportRetainSetPayCode("cancel");
                                paramAnonymousDialogInterface.dismiss();
                                WUtitls.closeActivity(getActivity());
                            }
                        })
                .setNegativeButton(getString(R.string.p_w_continue_set),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface paramAnonymousDialogInterface,
                                                int paramAnonymousInt) {
                                reportRetainSetPayCode("continue");
                                paramAnonymousDialogInterface.dismiss();
                            }
                        }).show();
        // The back key counts as choosing "continue": it reports that choice, closes the dialog
        // and consumes the event. Other keys return false and pass through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int paramAnonymousInt,
                                 KeyEvent event) {
                boolean isConsumption = true;
                if (paramAnonymousInt == KeyEvent.KEYCODE_BACK) {
                    reportRetainSetPayCode("continue");
                    // Any exception from dismiss is logged and not rethrown, so the key handler
                    // still returns true.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        DbLog.i("PayDialog", e.getMessage());
                    }
                } else {
                    isConsumption = false;
                }
                return isConsumption;
            }
        });
        // An empty parameter marks that the dialog was shown, as distinct from the "cancel" and
        // "continue" choices.
        reportRetainSetPayCode("");
    }

    //----------进度指引控制---------------

    protected void setupTitleBar(TitleAction action, String title) {
        setTopTitle(title);
        ImageView backButton = (ImageView) getBackButton();
        // A null action leaves the back button's existing click listener in place, while the title
        // is still set.
        if (action != null) backButton.setOnClickListener(action.getClickListener());
    }

    //初始化页面进度指引（样式）
    protected void initScheduleViews() {
        // When canUpdateView is false, the step fields stay null.
        if (!canUpdateView()) return;
        // Initial look: step one is selected with its left line hidden, step three's right line is
        // hidden, and steps two and three get their number and notice texts.
        LinearLayout layout1 = (LinearLayout) findViewById(R.id.p_w_schedule_first);
        firstLeftLine = layout1.findViewById(R.id.p_w_line_left);
        firstLeftLine.setVisibility(View.GONE);
        firstContentText = (TextView) layout1.findViewById(R.id.qy_w_content_mid);
        firstContentText.setSelected(true);
        firstRightLine = layout1.findViewById(R.id.qy_w_line_right);
        firstRightLine.setSelected(true);
        firstNoticeText = (TextView) layout1.findViewById(R.id.p_w_notice_info);
        firstNoticeText.setSelected(true);

        LinearLayout layout2 = (LinearLayout) findViewById(R.id.p_w_schedule_second);
        secondLeftLine = layout2.findViewById(R.id.p_w_line_left);
        secondContentText = (TextView) layout2.findViewById(R.id.qy_w_content_mid);
        secondContentText.setText(getString(R.string.p_w_second_num));
        secondRightLine = layout2.findViewById(R.id.qy_w_line_right);
        secondNoticeText = (TextView) layout2.findViewById(R.id.p_w_notice_info);
        secondNoticeText.setText(getString(R.string.p_w_input_id_info));

        LinearLayout layout3 = (LinearLayout) findViewById(R.id.p_w_schedule_third);
        thirdLeftLine = layout3.findViewById(R.id.p_w_line_left);
        thirdContentText = (TextView) layout3.findViewById(R.id.qy_w_content_mid);
        thirdContentText.setText(getString(R.string.p_w_third_num));
        thirdRightLine = layout3.findViewById(R.id.qy_w_line_right);
        thirdRightLine.setVisibility(View.GONE);
        thirdNoticeText = (TextView) layout3.findViewById(R.id.p_w_notice_info);
        thirdNoticeText.setSelected(false);
        thirdNoticeText.setText(getString(R.string.p_w_set_pwd));
    }

    //标记第一组进度点
    protected void markFirstScheduleSelected() {
        firstLeftLine.setVisibility(View.GONE);
        firstContentText.setSelected(true);
        firstRightLine.setSelected(true);
        firstNoticeText.setSelected(true);
        // Marking a step also selects the next step's left line, so the connector fills up to the
        // following step. For example, after markFirstScheduleSelected and
        // markSecondScheduleSelected, everything up to step three's left line is selected.
        secondLeftLine.setSelected(true);
    }

    //标记第二组进度点
    protected void markSecondScheduleSelected() {
        secondContentText.setSelected(true);
        secondRightLine.setSelected(true);
        secondNoticeText.setSelected(true);
        thirdLeftLine.setSelected(true);
    }

    //标记第三组进度点
    protected void markThirdScheduleSelected() {
        thirdContentText.setSelected(true);
        thirdNoticeText.setSelected(true);
        // Step three is the last step, so its right line stays hidden rather than selected.
        thirdRightLine.setVisibility(View.GONE);
    }


    /******************************************
     * UI更新、数据加载时错误信息提示（自定义）
     *******************************************/
    //数据加载失败时的提示信息，无信息时使用默认提示
    protected void showErrorMessage(String message) {
        // Loading is dismissed first. An empty or null message falls back to the default
        // load-error string.
        dismissLoading();
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(getActivity(), message);
        } else {
            ToastUtils.showToastRes(getActivity(), R.string.p_getdata_error);
        }
    }

    //取消设置密码，设置密码界面统计
    private void reportRetainSetPayCode(String parameter) {
        // Sends the retain-set-paycode pingback with "cancel", "continue" or an empty string as
        // its parameter.
        Pingback2.sendPingback("20",
                null, "retain_set_paycode", parameter);
    }
}
