/*
 * Shows a centered, non-cancelable dialog after a forced logout, filling its title, message,
 * bubble and button text from the logout-reason record that JumpToVipManager returns for the
 * stored reason and scene. onCreateView reads the arguments, inflates the layout, styles the
 * window and sends exposure pingbacks. onResume then calls initView, which logs the user out,
 * applies the record's texts and wires the close and login clicks. The record's unShowDay value
 * can suppress the dialog, and both shouldShowDialog and initView test it. show adds the fragment
 * through a state-loss-tolerant commit, and onDismiss forwards to an optional listener.
 */
package com.iqiyi.pui.dialog;

import com.iqiyi.psdk.base.PassportSdkFacade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.passportsdk.bean.LogoutReason;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.JumpToVipManager;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.widget.QiyiDraweeView;

import psdk.v.PB;
import psdk.v.PTV;

import com.iqiyi.passportsdk.login.LoginFlow;

import com.iqiyi.psdk.base.utils.DebugLog2;

/**
 * The dialog needs a "msg" argument; with an empty message it dismisses itself in initView.
 */
public class OfflineDialogNew extends DialogFragment {
    private View rootView;
    /**
     * Called from onDismiss with the inflated root view as its argument, whatever caused the
     * dismissal.
     */
    private View.OnClickListener dismissListener;
    private String message;
    private String logoutReason;
    private int msgType;
    private int scene;
    /**
     * Held weakly so the dialog does not keep the host activity alive; it is null when the no-arg
     * constructor was used.
     */
    private WeakReference<Activity> activityRef;

    public OfflineDialogNew(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * A public no-arg constructor lets the framework re-create the fragment; activityRef then
     * stays null, so login falls back to the SDK context.
     */
    public OfflineDialogNew() {}

    /**
     * Used only to decide whether the second exposure pingback is sent; initView repeats the same
     * unShowDay test to actually dismiss.
     */
    private boolean shouldShowDialog() {
        if (StringUtils2.isEmpty(message)) return false;
        LogoutReason logoutReasonBean = JumpToVipManager.getLogoutReason(logoutReason, scene);
        // Shows when there is no record, unShowDay is zero or less, or unShowDay is at least
        // getDayCount(); e.g. unShowDay 3 with a day count of 5 suppresses it, while 7 with 5
        // shows it.
        return ((logoutReasonBean == null) || !(logoutReasonBean.getUnShowDay() > 0)) || logoutReasonBean.getUnShowDay() >= StringUtils2.getDayCount();
    }

    /**
     * Prefers the live host activity as the launch context and falls back to the SDK application
     * context.
     */
    private void jumpToLogin() {
        Context context = PassportSdkFacade.getContext();
        if (activityRef != null && activityRef.get() != null) {
            context = activityRef.get();
        }
        Intent intent = new Intent(context, LiteAccountActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("actionid", 1);
        intent.putExtra("rpage", "outlogin_window");
        intent.putExtra("block", "outlogin_window");
        context.startActivity(intent);
    }

    private void initView() {
        if (StringUtils2.isEmpty(message)) {
            dismiss();
            return;
        }
        // The logout runs before the unShowDay check below, so the user is logged out even when
        // the dialog then dismisses itself.
        PassportSdkFacade.logoutWithStatus(true, UserInfo.USER_STATUS.LOGOUT, 1);
        // May be null; every text below then keeps its layout default and the login click always
        // goes to jumpToLogin.
        LogoutReason logoutReasonBean = JumpToVipManager.getLogoutReason(logoutReason, scene);
        QiyiDraweeView iconDV = rootView.findViewById(R.id.new_logout_dialog_icon);
        PTV msgTV = rootView.findViewById(R.id.new_logout_dialog_msg);
        PB bubbleTV = rootView.findViewById(R.id.new_logout_dialog_bubble);
        ImageView closeIV = rootView.findViewById(R.id.psdk_bottom_close_iv);
        PTV logoutTV = rootView.findViewById(R.id.new_logout_dialog_right_tv);
        PTV titleTV = rootView.findViewById(R.id.new_logout_dialog_title);

        iconDV.setImageResource(StringUtils2.isDarkMode() ? R.drawable.logout_top_image_dark : R.drawable.logout_top_image_light);

        if (logoutReasonBean != null) {
            // Same suppression rule as shouldShowDialog, applied here to close the already-created
            // dialog.
            if (logoutReasonBean.getUnShowDay() > 0 && logoutReasonBean.getUnShowDay() < StringUtils2.getDayCount()) {
                DebugLog2.logKeyValue("day_out", "0");
                dismiss();
                return;
            }

            // Each override is applied only when the record's field is non-empty, so blank fields
            // keep the layout text.
            if (!StringUtils2.isEmpty(logoutReasonBean.getRightButton())) {
                logoutTV.setText(logoutReasonBean.getRightButton());
            }

            if (!StringUtils2.isEmpty(logoutReasonBean.getLogoutDialogBubbleInfo())) {
                // The bubble is revealed only when there is bubble text; otherwise it keeps its
                // layout visibility.
                bubbleTV.setVisibility(View.VISIBLE);
                bubbleTV.setText(logoutReasonBean.getLogoutDialogBubbleInfo());
            }
            if (!StringUtils2.isEmpty(logoutReasonBean.getLogoutShowMsg())) {
                msgTV.setText(logoutReasonBean.getLogoutShowMsg());
            }
            if (!StringUtils2.isEmpty(logoutReasonBean.getLogoutTitle())) {
                titleTV.setText(logoutReasonBean.getLogoutTitle());
            }
        }
        closeIV.setOnClickListener(this::onCloseClick);

        RelativeLayout containerLayout = rootView.findViewById(R.id.psdk_dialog_only_layout);
        // The whole container acts as the login button, and the click captures this run's record.
        containerLayout.setOnClickListener(view -> onLoginClick(logoutReasonBean, view));

        if (msgType == 2 || msgType == 1) {
            LoginFlow.getInstance().setCurrentPage(11);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
        PingbackSender.sendPingback("20", "outlogin_window", "base_outlogin_window", "base_window_close", "", logoutReason, "", logoutReason);
    }

    /**
     * The launchPage branch needs all of: a record, right-click type "3", a non-empty click target
     * and a live activity; anything else opens the lite login page.
     */
    private void onLoginClick(LogoutReason logoutReasonBean, View view) {
        if (logoutReasonBean != null &&  "3".equals(logoutReasonBean.getRightClick())
                && !StringUtils2.isEmpty(logoutReasonBean.getButtonClickZCZ()) && activityRef != null && activityRef.get() != null) {
            PassportSdkFacade.getConfig().getSession().launchPage(activityRef.get(), PassportSdkFacade.getClientInfo().getAgentType(), logoutReasonBean.getButtonClickZCZ());
        } else {
            jumpToLogin();
        }
        // The click pingback and dismissal happen after either branch has started its page.
        PingbackSender.sendPingback("20", "outlogin_window", "base_outlogin_window", "base_account", "", logoutReason, "", logoutReason);
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing ints default to 0 and a missing reason to an empty string, which is what
            // getLogoutReason and the pingbacks then receive.
            message = bundle.getString("msg");
            msgType = bundle.getInt("msg_type");
            scene = bundle.getInt("scene");
            logoutReason = bundle.getString("msg_logoutReason", "");
        }
        rootView = inflater.inflate(R.layout.logout_dialog_new_15_1_5, container, false);
        if (getDialog().getWindow() != null) {
            // requestFeature must run before the dialog's content is set, which is why it sits in
            // onCreateView.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touching outside does not close the dialog; only the close icon or the login click do.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;

        // The "all_outlogin_window" pingback is sent on every creation, and "base_outlogin_window"
        // only when shouldShowDialog passes.
        PingbackSender.sendPingback("21", "outlogin_window", "all_outlogin_window", "", "", logoutReason, "", logoutReason);
        if (shouldShowDialog()) {
            PingbackSender.sendPingback("21", "outlogin_window", "base_outlogin_window", "", "", logoutReason, "", logoutReason);
        }
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onClick(rootView);
        }
    }

    @Override
    public void onResume() {
        // initView runs on every resume, so the logout call and click wiring repeat each time the
        // dialog returns to the foreground.
        initView();
        super.onResume();
    }

    public void setDismissListener(View.OnClickListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds without a back-stack entry; commitAllowingStateLoss avoids the
        // IllegalStateException a plain commit throws after the host saved its state.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
