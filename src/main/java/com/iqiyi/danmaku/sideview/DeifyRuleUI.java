/*
 * Shows the rule page for 神弹幕: it inflates a layout, wires its back button to close the owning
 * side view, and decorates two title lines by drawing an icon over one character with a centred
 * image span. Every constructor ends in initViews, so each way of creating the view builds the
 * same content.
 */
package com.iqiyi.danmaku.sideview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.widget.CenteredImageSpan;

public class DeifyRuleUI extends FrameLayout {
    private BaseSideView listener;
    public DeifyRuleUI(@NonNull Context context, BaseSideView listener) {
        super(context);
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        // Inflated with no parent and then added through addView, so layout parameters on the
        // inflated root are not applied during inflation.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.danmaku_deify_rule, null);
        root.findViewById(R.id.danmaku_deify_rule_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Views built through the AttributeSet constructors have no listener, so for them
                // the back button does nothing.
                if (listener != null) {
                    listener.close();
                }
            }
        });
        TextView title1 = root.findViewById(R.id.deify_rule_title1);
        TextView title2 = root.findViewById(R.id.deify_rule_title2);
        Drawable deifyIcon = getResources().getDrawable(R.drawable.danmaku_deify_rule_icon);
        deifyIcon.setBounds(0 , 0 , deifyIcon.getIntrinsicWidth() , deifyIcon.getIntrinsicHeight());
        CenteredImageSpan span = new CenteredImageSpan(deifyIcon);
        SpannableStringBuilder builder = new SpannableStringBuilder("什么是「神弹幕」？");
        // The span covers index 4, the character 神 just inside 「, so the icon is drawn in its
        // place; in the second title the same character sits at index 5.
        builder.setSpan(span , 4 , 5 , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        title1.setText(builder);

        builder = new SpannableStringBuilder("如何成为「神弹幕」？");
        builder.setSpan(span , 5 , 6 , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        title2.setText(builder);
        addView(root);
    }

    public DeifyRuleUI(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DeifyRuleUI(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

}
