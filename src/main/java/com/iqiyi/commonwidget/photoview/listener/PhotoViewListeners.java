package com.iqiyi.commonwidget.photoview.listener;

import android.view.View;

/**
 * Photo tap listeners that hear a long press with the view and where it was, and (the simple
 * one) double taps.
 */
public final class PhotoViewListeners {

    private PhotoViewListeners() {
    }

    public interface OnPhotoTapListener extends com.iqiyi.commonwidget.photoview.listener.OnPhotoTapListener {
        void onLongPress(View view, int y);

        @Override
        default void onPhotoLongPress(View view, int y) {
            onLongPress(view, y);
        }

        @Override
        default void onPhotoLongClick(int status) {
        }
    }

    /** Does nothing until overridden. */
    public static class SimplePhotoTapListener implements OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y) {
        }

        @Override
        public void onLongPress(View view, int y) {
        }

        public void onDoubleTap(View view) {
        }

        @Override
        public void onPhotoDoubleTap(View view) {
            onDoubleTap(view);
        }
    }
}
