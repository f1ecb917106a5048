package com.iqiyi.commonwidget.feed;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The banner and card image loads: requests decoded at the size that the view shows.
 */
public class FeedImageLoader {
    public static void loadImage(int width, int height, String url, String lowResUrl, SimpleDraweeView view) {
        FrescoUtils.loadImage(width, height, url, lowResUrl, view);
    }

    public static void loadResizedImage(int width, int height, String url, String lowResUrl, SimpleDraweeView view) {
        FrescoUtils.loadResizedImage(width, height, url, lowResUrl, view);
    }
}
