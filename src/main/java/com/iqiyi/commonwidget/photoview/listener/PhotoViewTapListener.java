package com.iqiyi.commonwidget.photoview.listener;

/**
 * A tap on the photo view outside the photo (OnViewTapListener).
 */
public interface PhotoViewTapListener extends OnViewTapListener {
}
