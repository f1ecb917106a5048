package com.iqiyi.acg.videocomponent.widget;

import android.app.Activity;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.iqiyi.acg.videoview.panel.viewcomponent.landscape.LandscapeBaseTopComponentView;

/**
 * The player test page's own landscape top bar, put on the player's landscape anchor in place of
 * the base component when its setting is on.
 */
public class LandscapeTopWidget extends LandscapeBaseTopComponentView {
    public LandscapeTopWidget(Activity activity, @NonNull RelativeLayout anchor) {
        super(activity, anchor);
    }
}
