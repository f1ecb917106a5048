package com.velreren.zt.live.player;

import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;

/**
 * The live player's business events: a movie starts, an ad changes state, the views of a
 * multi-view live arrive or one of them is switched to.
 */
public interface BusinessEventListener {

    void onMovieStart();

    void onAdStateChange(int status);

    /** The views of a multi-view live; null when the live has none. */
    void onMultiVisionInfo(MultiVisionInfo multiVisionInfo);

    /** A switch from oldItem (the view shown) to newItem. */
    void onVisionChanged(VisionChangeStatus status, MultiViewItem oldItem, MultiViewItem newItem);

    /** Hears nothing until a method is overridden. */
    class MovieStartListener implements BusinessEventListener {
        @Override
        public void onMovieStart() {
        }

        @Override
        public void onAdStateChange(int status) {
        }

        @Override
        public void onMultiVisionInfo(MultiVisionInfo multiVisionInfo) {
        }

        @Override
        public void onVisionChanged(VisionChangeStatus status, MultiViewItem oldItem, MultiViewItem newItem) {
        }
    }
}
