package com.iqiyi.acg.videocomponent.widget;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.acg.videoview.panel.viewcomponent.portrait.PortraitPanelBottomComponentView;

/**
 * The player test page's own portrait bottom bar, put on the player's portrait anchor in place of
 * the base component when its setting is on.
 */
public class PortraitBottomWidget extends PortraitPanelBottomComponentView {
    public PortraitBottomWidget(Activity activity, @NonNull ViewGroup anchor) {
        super(activity, anchor);
    }
}
