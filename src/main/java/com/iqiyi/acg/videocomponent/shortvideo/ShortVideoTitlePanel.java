/*
 * Adapts the portrait full-screen top panel for short videos. A video bean sent through
 * updateControl hides the panel for vertical videos and otherwise shows it with the title, and the
 * spacer is pushed down the screen.
 */
package com.iqiyi.acg.videocomponent.shortvideo;

import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.videoview.panel.viewcomponent.portraitfull.PortraitFullTopPanelView;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;

public class ShortVideoTitlePanel extends PortraitFullTopPanelView {

    public ShortVideoTitlePanel(@NonNull ViewGroup parentView) {
        super(parentView);
    }

    @Override
    public void updateControl(long componentSpec, Object value) {
        // Only this spec carries a ShortVideoBean; every other spec keeps the parent behaviour.
        if (componentSpec == 1099511627776L) {
            bindVideoBean((ShortVideoBean) value);
        } else {
            super.updateControl(componentSpec, value);
        }
    }

    private void bindVideoBean(ShortVideoBean shortVideoBean) {
        if (shortVideoBean == null || mComponentLayout == null) {
            return;
        }

        if (shortVideoBean.getVideoVertical()) {
            hide();
        } else {
            show();
            setTitle(shortVideoBean.getTitle());
        }
    }

    @Override
    protected void reLayoutComponent() {
        Space mSpace = this.mSpace;
        if (mSpace == null) {
            return;
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mSpace.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        // With a screen height of 2000 px the top margin is 560 px. The bias is reset to 0 so the
        // margin alone sets the position.
        layoutParams.verticalBias = 0;
        layoutParams.topMargin = (int) (ScreenUtils.getScreenHeight() * 0.28f);
        this.mSpace.setLayoutParams(layoutParams);
    }
}
