package org.velreren.basecard.common.video.view.abs;

import android.view.ViewGroup;

/**
 * Told when the list of a card page scrolls.
 */
public interface IScrollObserver {

    void onScrollStateChanged(ViewGroup parent, int scrollState);

    void onScroll(ViewGroup parent, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
