package org.velreren.video.nativelib.state;

import org.velreren.video.nativelib.model.SoSource;

/**
 * Told when a library source changes its state.
 */
public interface IStateObserver {
    /** Whether this observer wants to hear about the given source. */
    boolean careAbout(SoSource source);

    void onStateChanged(SoSource source);

    /** True to be called back on the thread that registered the observer. */
    boolean backToRegisterThread();
}
