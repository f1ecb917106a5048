package com.iqiyi.webcontainer.interactive;

import android.app.Activity;

/**
 * A navigation bar that a container plugin makes for itself (navigation mode 5): the container
 * hands it the page's title and loading progress.
 */
public interface CustomNavigationBase {
    void setTitle(Activity activity, String title);

    void setProgress(Activity activity, int progress);
}
