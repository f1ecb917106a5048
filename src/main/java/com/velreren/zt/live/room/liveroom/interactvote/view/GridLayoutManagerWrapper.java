/*
 * Behaves exactly like GridLayoutManager, except that an IndexOutOfBoundsException thrown while
 * laying out children is logged under the vote log tag instead of escaping to the caller.
 */
package com.velreren.zt.live.room.liveroom.interactvote.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.base.log.LiveLogger;

public class GridLayoutManagerWrapper extends GridLayoutManager {

    public GridLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GridLayoutManagerWrapper(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler,
                                 RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; any other exception from the layout pass still
        // propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ex) {
            LiveLogger.error("live_interact_vote", "grid onLayoutChildren failed : " + ex.getMessage());
        }
    }

}
