/*
 * Drives a title bar in a CoordinatorLayout from the scroll of a sibling AppBarLayout. As the app
 * bar's offset grows from zero, the title text fades from white to black, the close icon darkens
 * the same way, and a background view fades in. Two dimension resources set how many pixels each
 * fade spans. Child views are looked up once during layout and the limits once on the first
 * change, and both are reused on every later offset change.
 */
package com.iqiyi.acg.album;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AlbumTitleBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {

    private TextView mTextTitle;
    private ImageView mImgClose;
    private View mBackground;
    private RelativeLayout mContainer;

    //标题颜色由白渐变到黑色的偏移限制
    private int mTitleColorLimit;
    //背景颜色由透明渐变到不透明的偏移限制
    private int mBgColorLimit;


    public AlbumTitleBehavior() {
        super();
    }

    /**
     * Needed so CoordinatorLayout can create the behavior when it is named in a layout_behavior
     * XML attribute.
     */
    public AlbumTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        return dependency != null && dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, RelativeLayout child, int layoutDirection) {
        // Views are cached on the first layout and never refreshed, so the behavior assumes the
        // same child for its whole lifetime.
        if(mTextTitle == null)
            mTextTitle = (TextView) child.findViewById(R.id.album_title);
        if(mImgClose == null)
            mImgClose = (ImageView) child.findViewById(R.id.album_close);
        if(mBackground == null)
            mBackground = child.findViewById(R.id.album_title_bg);
        if(mContainer == null)
            mContainer = (RelativeLayout) child.findViewById(R.id.album_title_container);

        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        final CoordinatorLayout.LayoutParams lp =
                (CoordinatorLayout.LayoutParams) dependency.getLayoutParams();
        final CoordinatorLayout.Behavior behavior = lp.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            // The app bar moves up with a negative offset, so the absolute value is the collapsed
            // distance in pixels.
            int offset = Math.abs(appBarLayoutBehavior.getTopAndBottomOffset());

            assureLimits(child);
            // Example: with a limit of 200 px and an offset of 50 px, color is (1 - 0.25) * 255 =
            // 191, a light gray, and at 200 px it reaches 0, black. Past the limit nothing is
            // updated, so the last color set stays.
            if (offset <= mTitleColorLimit) {
                int color = (int) ((1.0f - offset * 1.0f / mTitleColorLimit) * 255);
                if (mTextTitle != null) {
                    mTextTitle.setTextColor(Color.argb(255, color, color, color));
                }
                if (mImgClose != null) {
                    float alphaValue = 1.0f - (offset * 1.0f / mTitleColorLimit);
                    ColorMatrix m = new ColorMatrix();
                    // Scaling red, green and blue by the same factor while keeping alpha at 1
                    // darkens the icon toward black in step with the title.
                    m.setScale(alphaValue, alphaValue, alphaValue, 1);
                    ColorMatrixColorFilter f = new ColorMatrixColorFilter(m);
                    mImgClose.setColorFilter(f);
                }
            }
            if (offset <= mBgColorLimit) {
                if (mBackground != null) {
                    // Alpha runs from 0 with the bar expanded to 1 at the background limit, the
                    // reverse direction of the title fade.
                    mBackground.setAlpha(offset * 1.0f / mBgColorLimit);
                }
            }
        }

        // Returning true on every call tells CoordinatorLayout that the child was changed.
        return true;
    }

    private void assureLimits(RelativeLayout child) {
        // Zero marks a limit that has not been read yet. The child's context is used because the
        // no-argument constructor receives none.
        if(mTitleColorLimit == 0) {
            mTitleColorLimit = child.getContext().getResources().getDimensionPixelSize(R.dimen.album_behavior_title_color_limit);
        }

        if(mBgColorLimit == 0) {
            mBgColorLimit = child.getContext().getResources().getDimensionPixelSize(R.dimen.album_behavior_bg_color_limit);
        }
    }
}
