package com.velreren.zt.live.room.liveroom.multivision;

import android.view.View;

/**
 * The landscape player's multi-view guide, offered until KEY_LAND_GUIDE_SHOWN is set; it also
 * marks the view it points at (the column's first view).
 */
public class LandGuideLayer extends VisionGuideLayer {
    private View guideTarget;

    public LandGuideLayer() {
        super("KEY_LAND_GUIDE_SHOWN", true);
    }

    public void setGuideTarget(View guideTarget) {
        this.guideTarget = guideTarget;
        if (guideTarget != null) {
            guideTarget.setSelected(true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (guideTarget != null) {
            guideTarget.setSelected(false);
        }
    }
}
