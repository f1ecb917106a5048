/*
 * Extends the base video activity with an expandable view. It adds open state, expand and
 * collapse, animation status and a hook run before rotating to landscape.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface INormalVideoActivity extends IBaseVideoActivity {

    boolean getViewState();

    boolean isViewOpen();

    boolean isAnimationRunning();

    void hookBeforeRotateToLandScape();

    void expander();

    void collapse();

    void viewStateChange(boolean open);


}
