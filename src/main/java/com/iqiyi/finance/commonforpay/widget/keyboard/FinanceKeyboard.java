package com.iqiyi.finance.commonforpay.widget.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * The finance pages' number pad: four rows of keys (1-9, then 0 and delete) that hand each key to
 * the listener, so a code never goes through the system keyboard.
 */
public class FinanceKeyboard extends LinearLayout {

    private static final String[][] KEYS = {
            {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", "\u232B"}};

    private KeyboardActionListener listener;

    public FinanceKeyboard(Context context) {
        this(context, null);
    }

    public FinanceKeyboard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0xD2, 0xD5, 0xDB));
        int keyHeight = (int) (52 * getResources().getDisplayMetrics().density);
        int gap = (int) getResources().getDisplayMetrics().density;
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (int i = 0; i < row.length; i++) {
                line.addView(createKey(context, row[i], i == 2 && "\u232B".equals(row[i])),
                        keyParams(keyHeight, gap));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private LayoutParams keyParams(int height, int gap) {
        LayoutParams params = new LayoutParams(0, height, 1f);
        params.setMargins(gap, gap, gap, gap);
        return params;
    }

    private TextView createKey(Context context, final String label, final boolean delete) {
        TextView key = new TextView(context);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(22);
        key.setTextColor(Color.BLACK);
        key.setText(label);
        if (label.isEmpty()) {
            return key;
        }
        key.setBackgroundColor(Color.WHITE);
        key.setOnClickListener(v -> {
            if (listener != null) {
                listener.onKeyboardAction(delete ? 1 : 0, delete ? "" : label);
            }
        });
        return key;
    }

    public void setOnKeyboardActionListener(KeyboardActionListener listener) {
        this.listener = listener;
    }
}
