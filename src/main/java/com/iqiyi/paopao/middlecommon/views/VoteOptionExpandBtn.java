/*
 * Builds, in code only, a rounded outlined button holding a centered 44dp-tall label in purple
 * 15dp text, with a small arrow drawable on its right.
 */
package com.iqiyi.paopao.middlecommon.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.danmaku.util.ViewUtils;

public class VoteOptionExpandBtn extends RelativeLayout {
    public VoteOptionExpandBtn(Context context) {
        super(context);
        setupView(context);
    }

    private void setupView(Context context) {
        TextView optionText = new TextView(context);
        // The label is fixed in this method; nothing else here changes it.
        optionText.setText("参与投票");
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewUtils.dp2px(context, 44));
        textParams.addRule(CENTER_IN_PARENT);
        optionText.setLayoutParams(textParams);
        optionText.setGravity(Gravity.CENTER);
        optionText.setTextColor(Color.parseColor("#6000FF"));
        optionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // setCompoundDrawables uses the drawable's bounds as they are, so the 10dp by 5dp bounds
        // must be set before the drawable is attached, or it may draw with no size.
        Drawable right = context.getResources().getDrawable(R.drawable.pp_vote_feed_more_option);
        right.setBounds(0, 0, ViewUtils.dp2px(context, 10), ViewUtils.dp2px(context, 5));
        optionText.setCompoundDrawables(null, null, right, null);
        optionText.setCompoundDrawablePadding(ViewUtils.dp2px(context, 5));
        addView(optionText);

        GradientDrawable drawable = new GradientDrawable();
        // A radius equal to the 44dp label height is at least half of any height up to 88dp, so
        // the background's ends are rounded fully.
        drawable.setCornerRadius(ViewUtils.dp2px(context, 44));
        // The stroke uses the label's purple with alpha 0xB3, about 70% opacity.
        drawable.setStroke(ViewUtils.dp2px(context, 2), Color.parseColor("#B36000FF"));
        setBackgroundDrawable(drawable);
    }
}
