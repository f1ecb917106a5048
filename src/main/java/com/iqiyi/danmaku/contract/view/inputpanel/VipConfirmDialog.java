/*
 * Centered confirmation dialog with a title and up to two buttons; the caller sets their texts,
 * colors and click listeners after construction. hideRightButton removes the right button and
 * changes the left button's background.
 */
package com.iqiyi.danmaku.contract.view.inputpanel;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.iqiyi.danmaku.R;

/**
 * VIP 确认对话框
 */
public class VipConfirmDialog extends Dialog {
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    private Context context;

    /**
     * Window size and gravity are set before setContentView and the views are looked up after it,
     * so every setter works right after construction.
     */
    public VipConfirmDialog(Context context) {
        super(context, R.style.VipConfirmDialog);
        this.context = context;
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
            }
            window.setAttributes(params);
        }

        setContentView(R.layout.player_danmaku_vip_confirm_dialog);
        // A touch outside the dialog cancels it.
        setCanceledOnTouchOutside(true);

        titleView = findViewById(R.id.player_danmaku_setting_vip_dialog_title);
        leftButton = findViewById(R.id.player_danmaku_setting_vip_dialog_left_btn);
        rightButton = findViewById(R.id.player_danmaku_setting_vip_dialog_right_btn);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        // The listener is attached as given, so the dialog stays open after a click unless the
        // listener dismisses it.
        leftButton.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    public void setRightText(String text) {
        rightButton.setText(text);
    }

    public void setRightTextColor(@ColorInt int color) {
        rightButton.setTextColor(color);
    }

    public void hideRightButton() {
        // GONE frees the right button's space, and the left button then gets the
        // bg_address_outdate_button drawable instead of its layout background.
        rightButton.setVisibility(View.GONE);
        leftButton.setBackground(context.getResources().getDrawable(R.drawable.bg_address_outdate_button));
    }

    public void setLeftTextColor(@ColorInt int color) {
        leftButton.setTextColor(color);
    }

    public void setLeftTextRes(@StringRes int res) {
        // Takes a string resource id, unlike setLeftText.
        leftButton.setText(res);
    }
}
