package org.velreren.video.qyskin;

import org.velreren.video.qyskin.base.PrioritySkin;

/**
 * What a load listener does by default when a skin could not be applied: nothing; the views keep
 * the skin they have.
 */
public final class LoadSkinListenerDefaults {
    private LoadSkinListenerDefaults() {
    }

    public static void onErrorSkinApply(ILoadSkinListener listener, PrioritySkin skinPackage) {
    }
}
