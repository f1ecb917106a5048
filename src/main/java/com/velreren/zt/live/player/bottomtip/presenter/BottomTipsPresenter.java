package com.velreren.zt.live.player.bottomtip.presenter;

import android.app.Activity;
import android.view.ViewGroup;

import com.velreren.zt.live.player.ui.AbsControllerView;

/** The bottom tips (type 11: rate and Dolby switches), which ask the player through the tips callback. */
public class BottomTipsPresenter extends TipsRenderer {
    public BottomTipsPresenter(Activity activity, AbsControllerView controllerView, ViewGroup container) {
        super(activity, controllerView, container);
    }
}
