/*
 * Subclass of CardPageLifecycleListener that adds no behavior. Each constructor forwards its
 * arguments unchanged to the matching parent constructor, so the static video manager factory must
 * already be set before any of them runs, or construction throws after reporting.
 */
package org.velreren.card.v3.page.helper;

import android.app.Activity;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.player.abs.IVideoDataContainer;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleLayout;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleRecyclerView;

public class CardVideoHelper extends CardPageLifecycleListener {

    public CardVideoHelper(Activity activity, IVideoDataContainer cardAdapter, ViewGroup pageRootView, PtrSimpleLayout ptrSimpleLayout, VideoWindowMode mode) {
        super(activity, cardAdapter, pageRootView, ptrSimpleLayout, mode);
    }

    public CardVideoHelper(Activity activity, IVideoDataContainer cardAdapter, ViewGroup pageRootView, PtrSimpleLayout ptrSimpleLayout) {
        super(activity, cardAdapter, pageRootView, ptrSimpleLayout);
    }

    public CardVideoHelper(Activity activity, IVideoDataContainer cardAdapter, ViewGroup pageRootView, PtrSimpleLayout ptrSimpleLayout, boolean enableOrentationSensor) {
        super(activity, cardAdapter, pageRootView, ptrSimpleLayout, enableOrentationSensor);

    }

    /**
     * No page root view is passed, so key presses skip the pager lookup; the recycler view is used
     * as the pull-refresh layout.
     */
    public CardVideoHelper(Activity activity, IVideoDataContainer cardAdapter, PtrSimpleRecyclerView pageRootView , boolean enableOrentationSensor) {
        super(activity, cardAdapter, pageRootView, enableOrentationSensor);

    }
}
