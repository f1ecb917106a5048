package com.velreren.mixui.splitscreen;

import android.os.Bundle;

import com.velreren.mixui.wrap.MixWrappedActivityFragment;
import com.velreren.mixui.wrap.MixWrappedHost;

/**
 * A place where wrapped activities open beside the screen that started them: the right panel of a
 * large screen ({@link MixRightPanel}) or the split screen of {@link MixSplitScreenActivity}.
 */
public interface SplitScreenContainer {
    /** Opening beside the starter only makes sense while the container is wider than tall. */
    boolean isLandscape();

    /** True for a panel that slides over the screen, false for a split of the screen. */
    boolean isPanelMode();

    /** Stacks the wrapped activity on the ones already shown. */
    void addFragment(Class<? extends MixWrappedHost> fragmentClass, Bundle bundle);

    /** Shows the wrapped activity in place of the ones shown. */
    void replaceFragment(Class<? extends MixWrappedHost> fragmentClass, Bundle bundle);

    void removeFragment(MixWrappedActivityFragment activityFragment);

    /** The width a wrapped activity gets, in pixels. */
    int getWrappedContainerWidth();
}
