package com.velreren.zt.live.widgets.shimmer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The selected gift cell's send button: its title (the present label, or a batch's count) and its
 * description (a batch's text, hidden when empty). The icon and price views of the cell are passed
 * along and left as they are.
 */
public class ShimmerLinearLayout extends LinearLayout {
    public ShimmerLinearLayout(Context context) {
        super(context);
    }

    public ShimmerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPresent(View icon, TextView price, TextView title, TextView desc, String name, String text) {
        show(title, desc, name, text);
    }

    public void showFirstBatch(View icon, TextView price, TextView title, TextView desc, String number, String text) {
        show(title, desc, number, text);
    }

    public void showBatch(View icon, TextView price, TextView title, TextView desc, String number, String text) {
        show(title, desc, number, text);
    }

    public void resetState(View icon, TextView price, TextView title, TextView desc, String name, String text) {
        show(title, desc, name, text);
    }

    private static void show(TextView title, TextView desc, String name, String text) {
        title.setText(name);
        desc.setText(text);
        desc.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
