package com.iqiyi.acg.videocomponent.widget;

import android.app.Activity;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.iqiyi.acg.videoview.panel.viewcomponent.landscape.LandscapeBaseBottomComponentView;

/**
 * The player test page's own landscape bottom bar, put on the player's landscape anchor in place
 * of the base component when its setting is on.
 */
public class LandscapeBottomWidget extends LandscapeBaseBottomComponentView {
    public LandscapeBottomWidget(Activity activity, @NonNull RelativeLayout anchor) {
        super(activity, anchor);
    }
}
