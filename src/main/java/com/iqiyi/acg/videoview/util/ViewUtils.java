package com.iqiyi.acg.videoview.util;

import android.view.View;

import org.teldetix.video.utils.PlayerResourcesTool;

/**
 * Looks views up by the name of their id, as the player's popups and panels name them.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** The view under root whose id is named name, or null when there is none. */
    public static View findViewById(View root, String name) {
        if (root == null) {
            return null;
        }
        return root.findViewById(PlayerResourcesTool.getResourceIdForID(name));
    }
}
