/*
 * Provides a centered notice dialog with an optional title, a message and two buttons. Content
 * comes from protected fields, filled either by a subclass or by Builder.build, and initView
 * copies them into the views bound in findViews. Each button runs its callback and dismisses the
 * dialog when no callback is set or when the callback returns true. The dialog closes itself on
 * any configuration change.
 */
package com.velreren.zt.live.room.liveroom.dialog;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

public class BaseNoticeDialog extends BaseDialogFragment {

    protected String message;
    protected String leftText;
    protected String rightText;
    /**
     * This field is read in onConfigWindow. Its default of 0 means no background dimming.
     */
    protected float dimAmount;
    protected String title;

    public interface ButtonCallback {

        /**
         * 点击了某个按钮，返回boolean值表示是否关闭当前弹窗，true表示关闭，false表示不关闭
         * @return
         */
        boolean onConfirm();
    }

    /**
     * A null callback makes its button simply dismiss the dialog.
     */
    protected ButtonCallback leftCallback;
    protected ButtonCallback rightCallback;

    private TextView titleView;
    private TextView msgView;
    private TextView leftBtnView;
    private TextView rightBtnView;

    public void setRightCallback(ButtonCallback rightCallback) {
        this.rightCallback = rightCallback;
    }

    @Override
    protected void findViews(View view) {

        this.titleView = (TextView) findViewById(R.id.title);
        this.msgView = (TextView) findViewById(R.id.msg);
        this.leftBtnView = (TextView) findViewById(R.id.left_btn);
        this.rightBtnView = (TextView) findViewById(R.id.right_btn);

    }

    @Override
    protected int getContentViewID() {
        return R.layout.zt_dialog_base_notice;
    }

    @Override
    protected void initView() {

        this.titleView.setText(title);
        // The title text is set first anyway. A null or empty title then hides the view, so the
        // layout collapses.
        if (TextUtils.isEmpty(title)) {
            this.titleView.setVisibility(View.GONE);
        }
        this.msgView.setText(message);
        this.leftBtnView.setText(leftText);
        this.rightBtnView.setText(rightText);

        this.leftBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftCallback == null || leftCallback.onConfirm()) {
                    // dismissAllowingStateLoss lets the dismissal go through even if the host's
                    // state has already been saved.
                    dismissAllowingStateLoss();
                }
            }
        });

        this.rightBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A callback returning false keeps the dialog open, so the caller can handle the
                // press without closing.
                if (rightCallback == null || rightCallback.onConfirm()) {
                    dismissAllowingStateLoss();
                }
            }
        });

    }

    @Override
    protected void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = dimAmount;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The dialog closes on rotation or other configuration changes instead of being kept
        // across them.
        dismissAllowingStateLoss();
    }

    /**
     * Collects the values with chained setters and copies them into a new dialog; the caller still
     * has to show it. Nothing in Builder assigns title, so a built dialog gets a null title and a
     * hidden title view.
     */
    public static class Builder {
        private String message;
        private String leftText;
        private String rightText;
        /**
         * Unless setDimAmount is called, built dialogs do not dim the background.
         */
        private float dimAmount = 0.0f;
        private ButtonCallback leftCallback;
        private ButtonCallback rightCallback;
        private String title;

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setRightCallback(ButtonCallback rightCallback) {
            this.rightCallback = rightCallback;
            return this;
        }

        public Builder setLeftCallback(ButtonCallback leftCallback) {
            this.leftCallback = leftCallback;
            return this;
        }

        public BaseNoticeDialog build() {
            BaseNoticeDialog dialog = new BaseNoticeDialog();
            dialog.dimAmount = this.dimAmount;
            dialog.title = this.title;
            dialog.message = this.message;
            dialog.leftText = this.leftText;
            dialog.rightText = this.rightText;
            dialog.leftCallback = this.leftCallback;
            dialog.rightCallback = this.rightCallback;
            return dialog;
        }
    }
}
