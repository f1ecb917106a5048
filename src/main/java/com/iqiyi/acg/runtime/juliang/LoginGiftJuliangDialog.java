/*
 * Shows a gift dialog that invites a guest to log in and pulses its confirm button. JuliangManager
 * creates it through newInstance, which puts canShowClose in the arguments, and calls
 * setPackageValue before show. initView reads both values to set the close button, cancelability
 * and text. One second after the view is built, the confirm button starts an endless scale
 * animation. onDismiss stops it by removing the pending Runnable and cancelling the animator.
 */
package com.iqiyi.acg.runtime.juliang;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;

public class LoginGiftJuliangDialog extends AcgBaseDialogFragment  implements View.OnClickListener {
    private boolean canShowClose;
    private View closeButton;
    private View confirmButton;
    private TextView contentText;
    private ValueAnimator scaleAnimator;// 缩放动画
    /**
     * The same Runnable object is posted in initView and removed in onDismiss, so removal matches
     * the posted callback.
     */
    private final Runnable pulseRunnable = this::startPulseAnimation;

    private String packageValue;

    public CloseListener closeListener;

    public static LoginGiftJuliangDialog newInstance(boolean canShowClose) {
        LoginGiftJuliangDialog instance = new LoginGiftJuliangDialog();
        Bundle args = new Bundle();
        args.putBoolean("canShowCloseBtn", canShowClose);
        instance.setArguments(args);
        return instance;
    }

    // 在 initView 中延迟调用，按钮循环缩放
    public void startPulseAnimation() {
        scaleAnimator = ValueAnimator.ofFloat(1.0f, 1.1f, 1.0f) // 缩放比例 1→1.1→1
                .setDuration(800); // 动画时长 800ms

        // Each frame copies the current value to both axes; once confirmButton is gone, the
        // animator cancels itself.
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                if (confirmButton == null) {
                    animation.cancel();
                    return;
                }
                confirmButton.setScaleX(scale);
                confirmButton.setScaleY(scale);
            }
        });
        // With INFINITE repeats, only onDismiss or a missing button ends the pulse.
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimator.start();
    }


    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The close button is shown by default when the argument is missing.
            canShowClose = getArguments().getBoolean("canShowCloseBtn", true);
        }
        mDialogView = inflater.inflate(R.layout.dialog_login_gift_juliang_layout, null);
        closeButton = mDialogView.findViewById(R.id.dialog_gift_juliang_close);
        contentText = mDialogView.findViewById(R.id.dialog_gift_juliang_text);
        confirmButton = mDialogView.findViewById(R.id.dialog_gift_juliang_btn);

        closeButton.setVisibility(canShowClose ? View.VISIBLE : View.GONE);
        setCancelable(canShowClose);

        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // setPackageValue must be called before the view is built, or the text is formatted with
        // null.
        contentText.setText(getString(R.string.juliang_gift_content_text, packageValue));

        // Posted on the button itself so removeCallbacks in onDismiss can cancel it if the dialog
        // closes within the first second.
        confirmButton.postDelayed(pulseRunnable, 1000);
    }

    public AcgBaseDialogFragment setPackageValue(String packageValue) {
        this.packageValue = packageValue;
        return this;
    }

    @Override
    public void onBackPressed() {
        // Back presses report closing to the listener, which is attached only to dialogs without a
        // close button.
        if (closeListener != null) {
            closeListener.onClosed();
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onDismiss() {
        if (confirmButton != null) {
            confirmButton.removeCallbacks(pulseRunnable);
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onClick(View v) {
        // Confirm starts login for a guest and marks loginGiftPending; the dialog closes itself
        // only when it is closable, otherwise it stays up.
        if (v == confirmButton) {
            if (!UserInfoModule.isLogin()) {
                JuliangManager.loginGiftPending = true;
                UserInfoModule.login(getContext());
            }
            if (canShowClose) {
                performClose();
            }
        } else if (v == closeButton) {
            performClose();
        }
    }

    public void setCloseListener(LoginGiftJuliangDialog.CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface CloseListener {
        void onClosed();
    }
}
