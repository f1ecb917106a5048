package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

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

    /** Same as {@link #loadImage(int, int, String, String, SimpleDraweeView)}. */
    public static void load(int width, int height, String url, String lowResUrl, SimpleDraweeView view) {
        loadImage(width, height, url, lowResUrl, view);
    }

    /**
     * A guide image as wide as width, square until it has loaded; the tag view is shown for GIFs.
     */
    public static void loadGuideImage(SimpleDraweeView view, TextView tagView, String url, String lowResUrl, int width) {
        if (tagView != null) {
            tagView.setVisibility(url != null && url.toLowerCase(Locale.US).endsWith(".gif") ? View.VISIBLE : View.GONE);
        }
        loadImage(width, width, url, lowResUrl, view);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
