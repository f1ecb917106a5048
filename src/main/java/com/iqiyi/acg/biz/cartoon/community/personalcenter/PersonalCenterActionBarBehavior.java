/*
 * A CoordinatorLayout behaviour for the personal-center action bar (a RelativeLayout) that depends
 * on an AppBarLayout. On layout, it finds the back button, divider and function button once. When
 * the AppBarLayout changes, it computes a factor from the value returned by br() of the
 * AppBarLayout behaviour and the AppBarLayout height. That factor tints the back icon from white
 * towards black, fades in a white bar background and a light divider, and switches the function
 * button between expanded and collapsed looks.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.acg.R;
import com.velreren.baselib.utils.ui.DensityUtils;
public class PersonalCenterActionBarBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {
    private ImageView backButton;
    private PersonalCenterFuncButtom funcButton;
    private View actionDivider;

    public PersonalCenterActionBarBehavior() {
    }
    
    public PersonalCenterActionBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    // the action bar follows the AppBarLayout
    @Override
    public boolean a(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        return dependency != null && dependency instanceof AppBarLayout;
    }
    
    // looks up the child views once
    @Override
    public boolean a(CoordinatorLayout parent, RelativeLayout child, int layoutDirection) {
        // The backButton null check also guards the other two lookups, so all three are looked up
        // together on the first layout only.
        if (backButton == null) {
            backButton = (ImageView) child.findViewById(R.id.image_back);
            actionDivider = child.findViewById(R.id.action_divider);

            funcButton = (PersonalCenterFuncButtom) child.findViewById(R.id.func_btn);
        }
        
        return super.a(parent, child, layoutDirection);
    }
    
    // fades the action bar in as the AppBarLayout collapses
    @Override
    public boolean b(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();
        
        if (behavior instanceof AppBarLayout.Behavior) {
            // range is the action bar height plus the status bar height. The divisor, the
            // AppBarLayout height minus range, is the distance over which factor goes from 0 to 1.
            float range = (child.getContext().getResources().getDimensionPixelSize(R.dimen.personal_center_action_bar_height)
                            + DensityUtils.getStatusBarHeight(child.getContext()));
            // Example: with br() at -300 and a divisor of 600, factor is 0.5.
            float factor = Math.abs(((AppBarLayout.Behavior) behavior).br() * 1.0f / (dependency.getHeight() - range));
            
            // The gray level repeats one byte into red, green and blue. factor 0 gives 255
            // (0xFFFFFF, white), and factor 0.5 gives 127 (0x7F7F7F). A LightingColorFilter with
            // multiply 0 replaces the icon colour with this value.
            int grayVal = (int) ((1.0f - factor) * 255);
            int grayCol = grayVal;
            grayCol = (grayCol << 8) + grayVal;
            grayCol = (grayCol << 8) + grayVal;
            if (backButton != null) {
                backButton.setColorFilter(new LightingColorFilter(0, grayCol));
            }
            
            // Above 0.9 the button switches to its collapsed look; the button's own setState skips
            // repeated calls with the same value.
            if (factor > 0.9) {
                funcButton.setState(PersonalCenterFuncButtom.STATE_COLLAPSED);
            } else {
                funcButton.setState(PersonalCenterFuncButtom.STATE_EXPANDED);
            }

            // The bar and divider alpha follow the same factor: 0 is fully transparent, and 0.5
            // gives an alpha of 127.
            child.setBackgroundColor(Color.argb((int) (255 * factor), 0xff, 0xff, 0xff));
            if (actionDivider != null) {
                actionDivider.setBackgroundColor(Color.argb((int) (255 * factor), 0xee, 0xee, 0xee));
            }
        }
        
        // Always returns true, which tells CoordinatorLayout the child's view changed on every
        // dependency change.
        return true;
    }
    
    @Override
    public void e(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        super.e(parent, child, dependency);
    }
}
