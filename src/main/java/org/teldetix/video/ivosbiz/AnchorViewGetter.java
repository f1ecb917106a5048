package org.teldetix.video.ivosbiz;

import android.view.ViewGroup;

/**
 * Gives the view of the player's screen that a section's dynamic content is anchored to (added
 * into); null while there is none.
 */
public interface AnchorViewGetter {
    ViewGroup getAnchorView();
}
