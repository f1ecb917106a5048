/*
 * A two-option toggle that inflates a left and a right text button, marks one of them as selected,
 * and reports taps to an OnBtnSelectedListener as 0 for left or 1 for right. setUIStyle picks
 * purple backgrounds for style 1 and green ones for any other value, then resets the selection to
 * the left button without notifying the listener. setTextColor reads the same stored uiStyle, so
 * the style also decides the text colours on later taps.
 */
package com.iqiyi.acg.comic.ticket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.comic.R;

public class TicketGiftItemDoubleBtn extends LinearLayout implements View.OnClickListener {

    private TextView leftBtn;
    private TextView rightBtn;

    /**
     * Read by setTextColor and written by setUIStyle; the default 0 takes the green branches.
     */
    private int uiStyle;

    private OnBtnSelectedListener listener;

    public interface OnBtnSelectedListener {
        void onSelected(int which);
    }

    public TicketGiftItemDoubleBtn(Context context) {
        this(context, null);
    }

    public TicketGiftItemDoubleBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_ticket_gift_double_btn_layout, this, true);
        initViews();
    }

    private void initViews() {
        leftBtn = findViewById(R.id.ticket_gift_top_double_left);
        rightBtn = findViewById(R.id.ticket_gift_top_double_right);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener attached, a tap returns here before the selection changes, so the
        // buttons look inert until setListener is called.
        if (listener == null) {
            return;
        }
        setBtnSelectedUI(v);
        if (v.getId() == R.id.ticket_gift_top_double_left) {
            listener.onSelected(0);
        } else {
            listener.onSelected(1);
        }
    }

    /**
     * Any view whose id isn't the left button's is treated as the right button, so callers should
     * pass one of the two buttons.
     */
    public void setBtnSelectedUI(View v) {
        if (v.getId() == R.id.ticket_gift_top_double_left) {
            leftBtn.setSelected(true);
            rightBtn.setSelected(false);
            setTextColor(leftBtn, true);
            setTextColor(rightBtn, false);
        } else {
            leftBtn.setSelected(false);
            rightBtn.setSelected(true);
            setTextColor(leftBtn, false);
            setTextColor(rightBtn, true);
        }
    }

    public void setListener(OnBtnSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * In style 1 the selected button gets opaque white text (0xffffffff) and the other gets
     * color_333333; in any other style both get color_333333 whatever the selection.
     */
    public void setTextColor(TextView textView, boolean selected) {
        if (uiStyle == 1) { // 紫色
            if (selected) {
                textView.setTextColor(0xffffffff);
            } else {
                textView.setTextColor(getResources().getColor(R.color.color_333333));
            }
        } else { // 绿色
            textView.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    public void setUIStyle(int uiStyle) {
        this.uiStyle = uiStyle;

        if (uiStyle == 1) { // 紫色
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundResource(R.drawable.bg_ticket_gift_item_double_btn_purple_layout);
            leftBtn.setBackgroundResource(R.drawable.bg_ticket_gift_item_double_btn_purple);
            rightBtn.setBackgroundResource(R.drawable.bg_ticket_gift_item_double_btn_purple);

        } else { // 绿色
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundResource(R.drawable.bg_ticket_gift_item_double_btn_green_layout);
            leftBtn.setBackgroundResource(R.drawable.bg_ticket_gift_item_double_btn_green);
            rightBtn.setBackgroundResource(R.drawable.bg_ticket_gift_item_double_btn_green);
        }

        // Selects the left button directly rather than through onClick, so the listener isn't told
        // about this reset.
        setBtnSelectedUI(leftBtn);
    }
}
