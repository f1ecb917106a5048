/*
 * Moves a title LinearLayout, holding a name and gender, level and fun icons, as an AppBarLayout
 * it depends on scrolls. layoutTitle caches the child views, computes titleTravel and
 * centerOffsetX once, places the title at its margins below the status bar, and reapplies the
 * offsets already stored. updateTitleOffset runs on each app bar change. It turns the app bar
 * offset into a collapse fraction, shifts the title by the change since the last call, switches
 * the name's size and color, and fades the icons. Because offsetX and offsetY record the shift in
 * effect, a relayout keeps the scrolled position.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import android.content.Context;
import android.graphics.Rect;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.velreren.baselib.utils.ui.DensityUtils;
public class PersonalCenterTitleBehavior extends androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior {
    private TextView nameText;
    private ImageView genderIcon;
    private ImageView levelIcon;
    private ImageView funIcon;

    /**
     * offsetY and offsetX hold the shift now applied relative to the base layout, so later moves
     * are applied as deltas rather than piling up.
     */
    private int offsetY = 0;
    private int offsetX = 0;
    /**
     * -1 means not yet computed; titleTravel is set on the first layout, while centerOffsetX waits
     * until the name has text.
     */
    private int titleTravel = -1;
    private int centerOffsetX = -1;

    // The raw Behavior callbacks forward to the LinearLayout-typed methods below.
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return layoutTitle(parent, (LinearLayout) child, layoutDirection);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependsOnAppBar(parent, (LinearLayout) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateTitleOffset(parent, (LinearLayout) child, dependency);
    }

    /**
     * Forwards to superDependentViewRemoved, which only calls the superclass e.
     */
    @Override
    public void e(CoordinatorLayout parent, View child, View dependency) {
        superDependentViewRemoved(parent, (LinearLayout) child, dependency);
    }

    public PersonalCenterTitleBehavior() {
    }

    public PersonalCenterTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean dependsOnAppBar(androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout, LinearLayout child,
                                    View dependency) {
        // Any AppBarLayout in the parent counts, so each one will trigger updateTitleOffset.
        if (dependency != null && dependency instanceof AppBarLayout) {
            return true;
        }
        return false;
    }

    public boolean layoutTitle(androidx.coordinatorlayout.widget.CoordinatorLayout parent, LinearLayout child, int layoutDirection) {
        // A null nameText marks the first layout, and the lookups cached here are reused by
        // updateTitleOffset.
        if (nameText == null) {
            nameText = (TextView) child.findViewById(R.id.name);
            genderIcon = (ImageView) child.findViewById(R.id.icon_user_gender);
            levelIcon = (ImageView) child.findViewById(R.id.icon_user_level);
            funIcon = (ImageView) child.findViewById(R.id.icon_user_fun);
        }

        // top1 is the margin that centers the title inside the action bar and top2 is the expanded
        // margin, so with a 48 px bar, a 28 px title and a 60 px margin, titleTravel is |60 - 10|
        // = 50.
        if (titleTravel < 0) {
            int height = child.getMeasuredHeight();
            int top1 = (child.getResources().getDimensionPixelSize(R.dimen.personal_center_action_bar_height) - height) / 2;
            int top2 = child.getResources().getDimensionPixelSize(R.dimen.personal_center_name_margin_top);
            titleTravel = Math.abs(top2 - top1);
        }
        // The text width comes from paint bounds capped at maxWidth, so with a 1080 screen, 300
        // text and a 40 margin, the shift is 390 - 40 = 350, floored at 0.
        if (centerOffsetX < 0 && !TextUtils.isEmpty(nameText.getText())) {
            Rect rect = new Rect();
            nameText.getPaint().getTextBounds(nameText.getText().toString(), 0, nameText.getText().length(),rect);
            int textWidth = rect.width();
            if (nameText.getMaxWidth() > 0 && textWidth > nameText.getMaxWidth()) {
                textWidth = nameText.getMaxWidth();
            }
            int screenWidth = DensityUtils.getScreenWidth(child.getContext());
            int left = child.getContext().getResources().getDimensionPixelOffset(R.dimen.pseronal_center_name_margin_left);
            centerOffsetX = ((screenWidth - textWidth) / 2) - left;
            if (centerOffsetX < 0) {
                centerOffsetX = 0;
            }
        }
        int left = child.getResources().getDimensionPixelOffset(R.dimen.pseronal_center_name_margin_left);
        int top = child.getResources().getDimensionPixelOffset(R.dimen.personal_center_name_margin_top);
        // The base top sits below the status bar.
        top += DensityUtils.getStatusBarHeight(child.getContext());
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        // child.layout resets the position, so the stored offsets are applied again to keep the
        // scrolled state.
        if (offsetY != 0) {
            ViewCompat.offsetTopAndBottom(child, offsetY);
        }
        if (offsetX != 0) {
            ViewCompat.offsetLeftAndRight(child, offsetX);
        }
        return true;
    }

    public boolean updateTitleOffset(androidx.coordinatorlayout.widget.CoordinatorLayout parent, LinearLayout child,
                                    View dependency){
        androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior behavior = ((androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams)
                dependency.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            int offset = ((AppBarLayout.Behavior) behavior).br();
            // The divisor is the app bar height less the action bar and status bar heights, so a
            // height of 600 with 150 and 75 gives 375, and an offset of -150 gives a fraction of
            // 0.4.
            float fraction = offset * 1.0f / (dependency.getHeight()
                    - (child.getContext().getResources().getDimensionPixelSize(R.dimen.personal_center_action_bar_height)
                        + DensityUtils.getStatusBarHeight(child.getContext())));
            fraction = Math.abs(fraction);

            if (titleTravel > 0 && nameText != null) {
                // Once the offset reaches titleTravel, the name uses the collapsed 17 dip style;
                // below that it returns to 20 dip.
                if (Math.abs(offset) >= Math.abs(titleTravel)) {
                    nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    nameText.setTextColor(
                            child.getResources().getColor(R.color.personal_center_title_color_collapsed));
                } else {
                    nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    nameText.setTextColor(
                            child.getResources().getColor(R.color.personal_center_title_color));
                }
            }


            int clampedOffset = offset;
            // The vertical move keeps its sign but is capped at titleTravel, so with a travel of
            // 50 an offset of -120 becomes -50.
            if (titleTravel > 0 && Math.abs(offset) > Math.abs(titleTravel)) {
                clampedOffset = (offset / Math.abs(offset)) * titleTravel;
            }

            // Only the change since the last call is applied, because the view already carries
            // offsetY.
            ViewCompat.offsetTopAndBottom(child, clampedOffset - offsetY);
            offsetY = clampedOffset;

            if (centerOffsetX >= 0) {
                // The horizontal shift grows in step with the fraction, so 350 at a fraction of
                // 0.4 gives 140.
                int centerOffset = (int) (centerOffsetX * fraction);
                ViewCompat.offsetLeftAndRight(child, centerOffset - offsetX);
                offsetX = centerOffset;
            }

            int fun0 = child.getResources().getDimensionPixelOffset(R.dimen.personal_center_name_margin_top);
            int fun1 = child.getResources().getDimensionPixelSize(R.dimen.personal_center_action_bar_height);
            // With a 100 px margin and a 50 px bar the divisor is 50, so an offset of -25 gives an
            // alpha of 0.5.
            float alpha = 1 - Math.abs(offset * 1.0f / (fun0 - fun1));

            if (funIcon != null) {
                funIcon.setAlpha(alpha);
            }
            if (levelIcon != null) {
                levelIcon.setAlpha(alpha);
            }
            if (genderIcon != null) {
                genderIcon.setAlpha(alpha);
            }

            // Below 0.1 the level and fun icons stop taking clicks, while the gender icon only
            // fades; the isClickable checks skip setters whose value would not change.
            if (alpha < 0.1f) {
                if (funIcon != null && funIcon.isClickable()) {
                    funIcon.setClickable(false);
                }
                if (levelIcon != null && levelIcon.isClickable()) {
                    levelIcon.setClickable(false);
                }
            } else {
                if (funIcon != null && !funIcon.isClickable()) {
                    funIcon.setClickable(true);
                }
                if (levelIcon != null && !levelIcon.isClickable()) {
                    levelIcon.setClickable(true);
                }
            }
        }
        return true;
    }

    public void superDependentViewRemoved(androidx.coordinatorlayout.widget.CoordinatorLayout parent, LinearLayout child,
                                    View dependency) {
        super.e(parent, child, dependency);
    }
}
