/*
 * CoordinatorLayout behavior that fades a custom action bar in as a sibling AppBarLayout
 * collapses. On first layout it caches the back icon, divider, function button and name views.
 * Each app bar change then computes a collapse fraction. That fraction drives the icon's gray
 * level, the bar and divider alpha, the name's text color and the function button state.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;

public class PersonalCenterActionBarBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {

    private ImageView mImgView;
    private View mDidider;
    private PersonalCenterFuncButtom mFuncBtn;
    private TextView mName;

    public PersonalCenterActionBarBehavior() {

    }

    public PersonalCenterActionBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        // Only an AppBarLayout sibling is a dependency, so onDependentViewChanged runs just for
        // app bar moves.
        return dependency != null && dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, RelativeLayout child, int layoutDirection) {
        // The view lookups run once; a non-null mImgView marks the cache as filled, so later
        // layouts skip findViewById.
        if (mImgView == null) {
            mImgView = (ImageView) child.findViewById(R.id.image_back);
            mDidider = child.findViewById(R.id.action_divider);
            mFuncBtn = (PersonalCenterFuncButtom) child.findViewById(R.id.func_btn);
            mName = (TextView) child.findViewById(R.id.name);
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RelativeLayout child, View appBarLayout) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int offset = appBarLayoutBehavior.getTopAndBottomOffset();
            // The fraction is the app bar offset over its scrollable range, which is the app bar
            // height minus the action bar height and the status bar height. Example: height 600,
            // bar 150, status 50 gives a range of 400; offset -200 gives -0.5, which abs turns
            // into 0.5.
            float percent = offset * 1.0f / (appBarLayout.getHeight() - (child.getContext().getResources().getDimensionPixelSize(R.dimen.personal_center_action_bar_height) + DensityUtil.getStatusBarH(child.getContext())));
            percent = Math.abs(percent);
            // arg falls from 255 when expanded to 0 when fully collapsed; at 0.5 it is 127.
            int arg = (int) ((1 - percent) * 255);
            // Puts arg into each RGB channel, so 127 gives 0x7F7F7F. With multiply 0, the
            // LightingColorFilter replaces the icon color with this gray, shifting it from white
            // toward black.
            int grayColor = (arg << 16) + (arg << 8) + arg;
            if (mImgView != null) {
                mImgView.setColorFilter(new LightingColorFilter(0x0, grayColor));
            }
            // Past 90 percent collapse the function button switches to state 2, otherwise it stays
            // in state 1.
            if (percent > 0.9) {
                mFuncBtn.setState(2);
            } else {
                mFuncBtn.setState(1);
            }

            // Alpha grows with collapse, so the white bar background, the divider and the black
            // name fade in together. At 0.5 the alpha is 127.
            int alpha = (int) (percent * 255);
            child.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            if (mDidider != null) {
                mDidider.setBackgroundColor(Color.argb(alpha, 238, 238, 238));
            }
            mName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mName.setTextColor(Color.argb(alpha, 0, 0, 0));
        }
        // Returns true even when the app bar has no AppBarLayout.Behavior, telling
        // CoordinatorLayout the child may have changed.
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);
    }
}
