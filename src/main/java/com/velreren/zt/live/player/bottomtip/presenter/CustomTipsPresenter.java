package com.velreren.zt.live.player.bottomtip.presenter;

import android.app.Activity;
import android.view.ViewGroup;

import com.velreren.zt.live.player.ui.AbsControllerView;

/** The custom tips (type 12) the room sends, at the player's right. */
public class CustomTipsPresenter extends TipsRenderer {
    public CustomTipsPresenter(Activity activity, AbsControllerView controllerView, ViewGroup container) {
        super(activity, controllerView, container);
    }
}
