package org.velreren.basecard.v3.video.animator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The short-video list's item animator: tells its listener when a removed row's animation ends.
 */
public class ShortVideoItemAnimator extends DefaultItemAnimator {
    private SimpleItemAnimatorListener mListener;

    public void setOnItemAnimatorListener(SimpleItemAnimatorListener listener) {
        mListener = listener;
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        super.onRemoveFinished(item);
        SimpleItemAnimatorListener listener = mListener;
        if (listener != null) {
            listener.onItemAnimatorRemoveFinished();
        }
    }

    public static class SimpleItemAnimatorListener {
        public void onItemAnimatorRemoveFinished() {
        }
    }
}
