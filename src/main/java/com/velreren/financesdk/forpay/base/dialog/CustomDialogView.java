package com.velreren.financesdk.forpay.base.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog's content for LoadingDialog2: an optional title, the message and two buttons side by
 * side, each with its text colour and its action. build() lays the set texts out.
 */
public class CustomDialogView extends LinearLayout {

    private final TextView titleView;
    private final TextView contentView;
    private final TextView leftButton;
    private final TextView rightButton;

    public CustomDialogView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (270 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * density);
        setBackground(background);
        int padding = (int) (20 * density);
        titleView = text(context, 17, Color.rgb(0x33, 0x33, 0x33));
        titleView.setPadding(padding, padding, padding, 0);
        contentView = text(context, 15, Color.rgb(0x33, 0x33, 0x33));
        contentView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        leftButton = text(context, 17, Color.rgb(0x99, 0x99, 0x99));
        rightButton = text(context, 17, Color.rgb(0xFF, 0x7E, 0x00));
        LayoutParams buttonParams = new LayoutParams(0, (int) (48 * density), 1f);
        buttons.addView(leftButton, buttonParams);
        buttons.addView(rightButton, new LayoutParams(buttonParams));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView text(Context context, float size, int color) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(size);
        view.setTextColor(color);
        return view;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    /** The left and right buttons: their texts, text colours and actions. */
    public void setButtons(String leftText, String rightText, int leftColor, int rightColor,
                           View.OnClickListener leftAction, View.OnClickListener rightAction) {
        leftButton.setText(leftText);
        leftButton.setTextColor(leftColor);
        leftButton.setOnClickListener(leftAction);
        rightButton.setText(rightText);
        rightButton.setTextColor(rightColor);
        rightButton.setOnClickListener(rightAction);
    }

    /** Hides the parts left empty (the title, a button without text). */
    public void build() {
        titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? GONE : VISIBLE);
        contentView.setVisibility(TextUtils.isEmpty(contentView.getText()) ? GONE : VISIBLE);
        leftButton.setVisibility(TextUtils.isEmpty(leftButton.getText()) ? GONE : VISIBLE);
        rightButton.setVisibility(TextUtils.isEmpty(rightButton.getText()) ? GONE : VISIBLE);
    }
}
