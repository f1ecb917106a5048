package org.velreren.video.panel.interfaces;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A panel the player shows on request: its name, its size for a screen size, the fragment it shows,
 * its background colour, and its back-key and close handling.
 */
public interface IPlayerCommonPanel {

    String getCommonPanelName();

    int width(int screenWidth);

    int height(int screenHeight);

    Fragment getFragment(String requestSource, IPlayerCommonCallback callback, Bundle args);

    boolean onKeyBack();

    @Nullable
    Integer backgroundColor();

    void close(Object extra);
}
