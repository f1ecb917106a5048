/*
 * Places a button at the top-right of a CoordinatorLayout and moves it up and down along with an
 * AppBarLayout dependency. The layout override computes maxOffset once, places the button from
 * dimension resources, then re-applies the last stored shift. The dependency-change override reads
 * a value from the AppBarLayout.Behavior, clamps it to maxOffset and shifts the button by the
 * difference from appliedOffset. appliedOffset is the state the two share, so the button keeps its
 * shifted position when it is laid out again.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import android.content.Context;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.iqiyi.acg.R;

public class PersonalCenterBtnBehavior extends CoordinatorLayout.Behavior<Button> {
    // 上次跟随 AppBar 应用到按钮上的偏移量
    private int appliedOffset = 0;
    // 按钮跟随偏移的最大值，首次布局时计算
    private int maxOffset = -1;
    public PersonalCenterBtnBehavior(){
        super();
    }
    public PersonalCenterBtnBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean a(CoordinatorLayout parent, Button child, View dependency) {
        // Returns true only for AppBarLayout instances, so no other view is treated as a
        // dependency.
        return dependency != null && dependency instanceof AppBarLayout;
    }

    @Override
    public boolean a(CoordinatorLayout parent, Button child, int layoutDirection) {
        // This block runs only once, because abs never yields a negative value and later layouts
        // skip it. maxOffset is the distance between the button's top margin and half the room the
        // action bar leaves around the button. Example: an action bar of 100px and a button of
        // 40px give (100-40)/2 = 30, and a margin of 50px gives maxOffset 20.
        if(maxOffset < 0){
            int childHeight = child.getMeasuredHeight();
            int actionHeight = child.getResources().getDimensionPixelSize(R.dimen.personal_center_action_bar_height);
            int titleHeight = actionHeight - childHeight;
            titleHeight /= 2;

            int btnMarginTop = child.getResources().getDimensionPixelSize(R.dimen.personal_center_func_btn_margin_top);
            maxOffset = Math.abs(btnMarginTop - titleHeight);
        }

        int paddingTop = parent.getPaddingTop();
        int parentWidth = parent.getMeasuredWidth();

        int buttonWidth = child.getResources().getDimensionPixelSize(R.dimen.personal_center_func_btn_width);
        int buttonHeight = child.getResources().getDimensionPixelSize(R.dimen.personal_center_func_btn_height);
        int btnTopMargin = child.getResources().getDimensionPixelSize(R.dimen.personal_center_func_btn_margin_top);

        int btnRightMargin = child.getResources().getDimensionPixelOffset(R.dimen.personal_center_func_btn_margin_right);
        // The right edge sits btnRightMargin in from the parent's right. Example: width 1080,
        // button 200 and margin 30 give left 850 and right 1050.
        child.layout(parentWidth - buttonWidth - btnRightMargin, paddingTop + btnTopMargin,
                parentWidth - btnRightMargin, paddingTop + btnTopMargin+buttonHeight);

        // layout() puts the button back at its base position, so the last applied shift has to be
        // added again here.
        if (appliedOffset != 0) {
            ViewCompat.offsetTopAndBottom(child, appliedOffset);
        }
        return true;
    }

    /**
     * 按钮跟随 AppBar 的偏移移动，偏移量不超过 maxOffset
     */
    @Override
    public boolean b(CoordinatorLayout parent, Button child, View dependency) {
        CoordinatorLayout.Behavior behavior =
                ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams())
                        .getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            int topAndBottomOffset = ((AppBarLayout.Behavior) behavior).cp();
            // A maxOffset of 0 turns clamping off. Otherwise the value keeps its sign and is
            // capped: -35 with maxOffset 20 becomes (-35/35)*20 = -20.
            if (maxOffset > 0 && Math.abs(topAndBottomOffset) > Math.abs(maxOffset)) {
                topAndBottomOffset = (topAndBottomOffset / Math.abs(topAndBottomOffset)) * maxOffset;
            }

            // offsetTopAndBottom moves the view relative to where it is, so only the change since
            // the last call is applied. Going from -10 to -20 moves the button by -10.
            ViewCompat.offsetTopAndBottom(child, topAndBottomOffset - appliedOffset);
            // Record the last: we use this when re-laying out
            appliedOffset = topAndBottomOffset;
        }
        return true;
    }

    @Override
    public void e(CoordinatorLayout parent, Button child, View dependency) {
        // This only delegates to the superclass, and appliedOffset is left unchanged.
        super.e(parent, child, dependency);
    }
}
