package com.iqiyi.video.qyplayersdk.view.bubble;

import android.view.ViewGroup;

/** How a bubble appears and goes: the bubble has put its view on the canvas before showAction. */
public interface IBubbleAction {
    void showAction(Bubble bubble);

    /** Must take the bubble's view off the canvas when done. */
    void hideAction(ViewGroup canvas, Bubble bubble);
}
