package com.velreren.zt.live.player.bottomtip.presenter;

import android.app.Activity;
import android.view.ViewGroup;

import com.velreren.zt.live.player.ui.AbsControllerView;

/** The float tips (type 10: try-see), at the player's left. */
public class FloatTipsPresenter extends TipsRenderer {
    public FloatTipsPresenter(Activity activity, AbsControllerView controllerView, ViewGroup container) {
        super(activity, controllerView, container);
    }
}
