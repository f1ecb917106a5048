package com.iqiyi.acg.videocomponent.widget;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.acg.videoview.panel.viewcomponent.portrait.PortraitPanelTopComponentView;

/**
 * The player test page's own portrait top bar, put on the player's portrait anchor in place of the
 * base component when its setting is on.
 */
public class PortraitTopWidget extends PortraitPanelTopComponentView {
    public PortraitTopWidget(Activity activity, @NonNull ViewGroup anchor) {
        super(activity, anchor);
    }
}
