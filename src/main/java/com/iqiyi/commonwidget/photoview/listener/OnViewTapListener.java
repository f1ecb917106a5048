package com.iqiyi.commonwidget.photoview.listener;

import android.view.View;

/**
 * Callback when the user tapped outside of the Photo
 */
public interface OnViewTapListener {

    /**
     * Gives the tapped view and the tap coordinates.
     */
    void onViewTap(View view, float x, float y);
}
