package com.iqiyi.commonwidget.photoview.listener;

/**
 * The photo browser's listener (PhotoBrowseListener) under the name its horizontal pages use.
 */
public interface PhotoListener extends PhotoBrowseListener {
}
