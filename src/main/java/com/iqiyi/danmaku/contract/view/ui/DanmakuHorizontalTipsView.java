package com.iqiyi.danmaku.contract.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The one-line tip over the danmaku (the default switch, the mask): the tip, then its highlighted
 * tail, which opens what the tip speaks of (the listener). Centred at the bottom of the danmaku
 * container; hidden when the danmaku go off.
 */
public class DanmakuHorizontalTipsView extends LinearLayout {

    public interface OnTipClickListener {
        void onClick();
    }

    private final TextView tipView;
    private final TextView tailView;
    private OnTipClickListener listener;

    public DanmakuHorizontalTipsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(10);
        setPadding(padding, dp(5), padding, dp(5));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(dp(14));
        setBackground(background);
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tailView = new TextView(context);
        tailView.setTextColor(0xFF23D41E);
        tailView.setPadding(dp(6), 0, 0, 0);
        addView(tipView);
        addView(tailView);
        tailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = dp(60);
        setLayoutParams(params);
    }

    /**
     * @param style the player's viewport mode: the vertical ones (3 third view, 4 vertical full
     *              screen) take a smaller text
     */
    public void setTips(String tip, String tailTip, int style) {
        float textSize = style == 3 || style == 4 ? 12f : 14f;
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tipView.setText(tip);
        tailView.setText(tailTip);
        tailView.setVisibility(tailTip == null || tailTip.isEmpty() ? GONE : VISIBLE);
    }

    public void setClickCallBack(OnTipClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shown while the danmaku are on.
     */
    public void update(boolean state) {
        setVisibility(state ? VISIBLE : GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
