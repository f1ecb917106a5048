package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * A row of boxes for a code of fixed length (six digits), filled from the finance keyboard. When
 * the last box is filled the whole code goes to the listener.
 */
public class CodeInputLayout extends LinearLayout {

    private static final int CODE_LENGTH = 6;

    private final StringBuilder code = new StringBuilder();
    private OnInputCompleteListener listener;
    private boolean masked;

    public CodeInputLayout(Context context) {
        this(context, null);
    }

    public CodeInputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Whether the boxes show a dot in place of each character, as for a password. */
    public void setMasked(boolean masked) {
        this.masked = masked;
        show();
    }

    /** Lays out the empty boxes. */
    public void initInput() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (44 * density);
        int margin = (int) (4 * density);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(getContext());
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke((int) density, Color.rgb(0xCC, 0xCC, 0xCC));
            box.setBackground(border);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(box, params);
        }
        show();
    }

    public void input(String value) {
        if (value == null || code.length() >= CODE_LENGTH) {
            return;
        }
        code.append(value);
        show();
        if (code.length() == CODE_LENGTH && listener != null) {
            listener.onInputComplete(code.toString(), this);
        }
    }

    public void delete() {
        if (code.length() > 0) {
            code.deleteCharAt(code.length() - 1);
            show();
        }
    }

    public void clear() {
        code.setLength(0);
        show();
    }

    private void show() {
        for (int i = 0; i < getChildCount(); i++) {
            String shown = masked ? "\u25CF" : i < code.length() ? String.valueOf(code.charAt(i)) : "";
            ((TextView) getChildAt(i)).setText(i < code.length() ? shown : "");
        }
    }

    public void setOnInputCompleteListener(OnInputCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnInputCompleteListener {
        void onInputComplete(String code, CodeInputLayout view);
    }
}
