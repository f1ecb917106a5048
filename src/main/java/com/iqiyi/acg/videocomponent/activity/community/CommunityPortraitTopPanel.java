/*
 * Moves the portrait full-screen top panel's spacer so that it sits at a fixed fraction of the
 * screen height.
 */
package com.iqiyi.acg.videocomponent.activity.community;

import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.videoview.panel.viewcomponent.portraitfull.PortraitFullTopPanelView;

public class CommunityPortraitTopPanel extends PortraitFullTopPanelView {
    public CommunityPortraitTopPanel(@NonNull ViewGroup parent) {
        super(parent);
    }


    @Override
    protected void reLayoutComponent() {
        // If the spacer or its constraint params are missing, the base layout is left unchanged.
        if (mSpace == null) {
            return;
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mSpace.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        // A vertical bias of 0 pins the spacer to its top constraint, so the margin alone sets its
        // position. For example, a 2400px-high screen gives a top margin of 672px.
        layoutParams.verticalBias = 0;
        layoutParams.topMargin = (int) (ScreenUtils.getScreenHeight() * 0.28f);
        mSpace.setLayoutParams(layoutParams);
    }
}
