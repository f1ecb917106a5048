package org.velreren.video.module.danmaku.external.model;

import android.os.Bundle;

/**
 * An action of the danmaku module for its host, with its data in a Bundle (e.g. 2 a danmaku's
 * video-page view was clicked, 3 and 6 the danmaku rank's actions, 7 and 8 the right panel's,
 * 9 the input panel's).
 */
public class BundleEvent {
    private final int mAction;
    private final Bundle mBundle;

    public BundleEvent(int action) {
        this(action, new Bundle());
    }

    public BundleEvent(int action, Bundle bundle) {
        mAction = action;
        mBundle = bundle;
    }

    public int getAction() {
        return mAction;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    @Override
    public String toString() {
        return "BundleEvent{action=" + mAction + ", bundle=" + mBundle + "}";
    }
}
