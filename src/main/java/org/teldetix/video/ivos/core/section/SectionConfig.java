package org.teldetix.video.ivos.core.section;

import android.view.ViewGroup;

import org.teldetix.video.ivos.core.utils.IDimenFormatter;

/**
 * Where a section shows (its container), in which viewport modes it stays hidden, whether its
 * container hides with it and how its template's dimensions are formatted.
 */
public class SectionConfig {

    private ViewGroup mContainer;
    private boolean mHiddenInFullScreen;
    private boolean mHiddenInHalfScreen;
    private boolean mHiddenInVerticalFullScreen;
    private boolean mHiddenInPipMode;
    private boolean mHideContainerOnRemove;
    private IDimenFormatter mDimenFormatter;

    public SectionConfig(ViewGroup container) {
        mContainer = container;
    }

    public ViewGroup getContainer() {
        return mContainer;
    }

    public boolean isHiddenInFullScreen() {
        return mHiddenInFullScreen;
    }

    public void setHiddenInFullScreen(boolean hidden) {
        mHiddenInFullScreen = hidden;
    }

    public boolean isHiddenInHalfScreen() {
        return mHiddenInHalfScreen;
    }

    public void setHiddenInHalfScreen(boolean hidden) {
        mHiddenInHalfScreen = hidden;
    }

    public boolean isHiddenInVerticalFullScreen() {
        return mHiddenInVerticalFullScreen;
    }

    public void setHiddenInVerticalFullScreen(boolean hidden) {
        mHiddenInVerticalFullScreen = hidden;
    }

    public boolean isHiddenInPipMode() {
        return mHiddenInPipMode;
    }

    public void setHiddenInPipMode(boolean hidden) {
        mHiddenInPipMode = hidden;
    }

    public boolean isHideContainerOnRemove() {
        return mHideContainerOnRemove;
    }

    public void setHideContainerOnRemove(boolean hideContainerOnRemove) {
        mHideContainerOnRemove = hideContainerOnRemove;
    }

    public IDimenFormatter getDimenFormatter() {
        return mDimenFormatter;
    }

    public void setDimenFormatter(IDimenFormatter dimenFormatter) {
        mDimenFormatter = dimenFormatter;
    }
}
