package com.velreren.acg.pagerslider.model;

import android.app.Activity;

/**
 * The handle of a slide-back panel that {@code ComicVideoListener.attach} puts under an activity's
 * content: the screen is dragged to the right from its left edge and the activity finishes when
 * it is let go past a third of the width.
 */
public interface DeviceProperties {

    /**
     * Called from the activity's onResume: brings the content back to its place (a drag that was
     * left half way, or a screen that was started over this one) and lets it slide again.
     *
     * @param activity the activity to finish on a slide, or null for the one it was attached to
     */
    void onResume(Activity activity);
}
