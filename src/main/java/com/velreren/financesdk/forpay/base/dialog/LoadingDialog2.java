package com.velreren.financesdk.forpay.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.util.DeviceInfo;

/**
 * The finance pay pages' dialog: either the default loading box, or a message dialog (title,
 * message, a negative and a positive button, an optional close mark) in the middle of a dimmed
 * window, which the user cannot cancel by touching outside it. A caller's own view, when given,
 * is shown in place of the message dialog.
 */
public class LoadingDialog2 extends Dialog {

    private final View customView;
    private LinearLayout panel;
    private ImageView closeView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView messageView;
    private TextView negativeView;
    private TextView positiveView;

    private LoadingDialog2(Context context, View customView) {
        super(context);
        this.customView = customView;
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setDimAmount(0.3f);
            window.setGravity(Gravity.CENTER);
        }
        if (customView == null) {
            buildMessagePanel(context);
        }
    }

    public static LoadingDialog2 create(Context context) {
        return new LoadingDialog2(context, null);
    }

    public static LoadingDialog2 newInstance(Activity activity, View customView) {
        return new LoadingDialog2(activity, customView);
    }

    public static LoadingDialog2 createDialog(Activity activity, View customView) {
        return new LoadingDialog2(activity, customView);
    }

    private void buildMessagePanel(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setMinimumWidth((int) (270 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * density);
        panel.setBackground(background);
        closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeView.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density));
        closeParams.gravity = Gravity.END;
        panel.addView(closeView, closeParams);
        int padding = (int) (20 * density);
        titleView = text(context, 18, Color.rgb(0x33, 0x33, 0x33));
        titleView.setPadding(padding, 0, padding, 0);
        subtitleView = text(context, 15, Color.rgb(0x33, 0x33, 0x33));
        subtitleView.setPadding(padding, (int) (8 * density), padding, 0);
        messageView = text(context, 15, Color.rgb(0x66, 0x66, 0x66));
        messageView.setPadding(padding, (int) (8 * density), padding, padding);
        panel.addView(titleView, wrapWidth());
        panel.addView(subtitleView, wrapWidth());
        panel.addView(messageView, wrapWidth());
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeView = text(context, 17, Color.rgb(0x99, 0x99, 0x99));
        positiveView = text(context, 17, Color.rgb(0xFF, 0x7E, 0x00));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, (int) (48 * density), 1f);
        buttons.addView(negativeView, buttonParams);
        buttons.addView(positiveView, new LinearLayout.LayoutParams(buttonParams));
        panel.addView(buttons, wrapWidth());
        negativeView.setVisibility(View.GONE);
        positiveView.setVisibility(View.GONE);
    }

    private static TextView text(Context context, float size, int color) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(size);
        view.setTextColor(color);
        return view;
    }

    private static LinearLayout.LayoutParams wrapWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show() {
        super.show();
        if (customView != null) {
            setContentView(customView);
        } else if (panel != null) {
            titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? View.GONE : View.VISIBLE);
            subtitleView.setVisibility(TextUtils.isEmpty(subtitleView.getText()) ? View.GONE : View.VISIBLE);
            messageView.setVisibility(TextUtils.isEmpty(messageView.getText()) ? View.GONE : View.VISIBLE);
            setContentView(panel);
        }
    }

    public void showLoading() {
        super.show();
        setContentView(R.layout.p_base_default_loading);
        applyTheme();
    }

    /** Dims the window more under the dark theme, so the box stands out. */
    public void applyTheme() {
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(DeviceInfo.isDarkMode(getContext()) ? 0.6f : 0.3f);
        }
    }

    public void setCloseVisible(boolean visible) {
        if (closeView != null) {
            closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleVisible(boolean visible) {
        if (titleView != null) {
            titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleTextSize(float size) {
        if (titleView != null) {
            titleView.setTextSize(size);
        }
    }

    public void setSubTitleText(String subtitle) {
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
        }
    }

    public void setMessageText(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setMessageTextSize(float size) {
        if (messageView != null) {
            messageView.setTextSize(size);
        }
    }

    /** The size of both buttons' text. */
    public void setButtonTextSize(float size) {
        setNegativeTextSize(size);
        setPositiveTextSize(size);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(negativeView, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(positiveView, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    /** The positive button with its text colour. */
    public void setPositiveButton(String text, int textColor, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
        setPositiveTextColor(textColor);
    }

    private void setButton(TextView view, String text, final DialogInterface.OnClickListener listener, final int which) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(LoadingDialog2.this, which);
            }
        });
    }

    public void setPositiveButtonText(String text) {
        if (positiveView != null) {
            positiveView.setText(text);
        }
    }

    /** The negative button with its text colour. */
    public void setColoredNegativeButton(String text, int textColor, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, listener);
        setNegativeTextColor(textColor);
    }

    public void setNegativeText(String text) {
        if (negativeView != null) {
            negativeView.setText(text);
        }
    }

    public void setNegativeTextSize(float size) {
        if (negativeView != null) {
            negativeView.setTextSize(size);
        }
    }

    public void setPositiveTextSize(float size) {
        if (positiveView != null) {
            positiveView.setTextSize(size);
        }
    }

    public void setNegativeTextColor(int color) {
        if (negativeView != null) {
            negativeView.setTextColor(color);
        }
    }

    public void setPositiveTextColor(int color) {
        if (positiveView != null) {
            positiveView.setTextColor(color);
        }
    }

    public void setNegativeBackground(Drawable drawable) {
        if (negativeView != null) {
            negativeView.setBackground(drawable);
        }
    }

    public void setPositiveBackground(Drawable drawable) {
        if (positiveView != null) {
            positiveView.setBackground(drawable);
        }
    }

    public void setDialogBackground(Drawable drawable) {
        if (panel != null) {
            panel.setBackground(drawable);
        }
    }

    public TextView getNegativeButton() {
        return negativeView;
    }

    /** Whether only the positive button shows. */
    public boolean isSingleButton() {
        return positiveView != null && negativeView.getVisibility() != View.VISIBLE;
    }
}
