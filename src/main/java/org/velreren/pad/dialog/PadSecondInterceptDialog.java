/*
 * Shows a non-cancelable 270 x 188 dp dialog saying a tablet login was intercepted, with close and
 * other-login buttons. The static show builds and shows it at once; the other-login button runs
 * the caller's listener, when one is given, and then dismisses.
 */
package org.velreren.pad.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pbui.helper.PBUIHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.v.PTV;

/**
 * 平板登录账号被拦截弹窗
 */
public class PadSecondInterceptDialog {
    private final Dialog mDialog;
    private final View mRootView;
    /**
     * May be null; only the other-login button calls it.
     */
    private final View.OnClickListener otherLoginListener;

    /**
     * Inflates the layout, gives it a background rounded by 12 dp and makes the dialog
     * non-cancelable, so only its two buttons close it.
     */
    private PadSecondInterceptDialog(PBActivity activity, View.OnClickListener otherLoginListener) {
        this.otherLoginListener = otherLoginListener;
        mRootView = LayoutInflater.from(activity).inflate(R.layout.pad_dialog_second_intercept_layout, null);
        PBUIHelper.setLiteBgWithAllRound(mRootView, StringUtils2.dip2px(12));

        mDialog = new Dialog(activity, R.style.psdk_Theme_dialog);
        mDialog.setContentView(mRootView);
        mDialog.setCancelable(false);

        Window win = mDialog.getWindow();
        if (win != null) {
            WindowManager.LayoutParams params = win.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = StringUtils2.dip2px(270);
            params.height = StringUtils2.dip2px(188);
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        initView();
    }

    private void initView() {
        DebugLog2.log("PadSecondInterceptDialog", "initView");

        ((ImageView) mRootView.findViewById(R.id.security_intercept_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        ((PTV) mRootView.findViewById(R.id.security_intercept_other_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs while the dialog is still showing; dismissal follows.
                if (otherLoginListener != null) {
                    otherLoginListener.onClick(v);
                }
                mDialog.dismiss();
            }
        });
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Builds and shows a new instance; the caller gets no reference to it.
     */
    public static void show(PBActivity activity, View.OnClickListener otherLoginListener) {
        new PadSecondInterceptDialog(activity, otherLoginListener).show();
    }
}
