/*
 * Wires page analytics events for card pages. The default bindings are registered first, then
 * initEventBindingWithPageConfig adds bindings chosen by the page config, at most once until
 * resetEventBinding clears the guard. A scroll listener attached to the page's layout calls
 * onScrollStateIdle on this transmitter each time scrolling settles.
 */
package org.velreren.android.analytics.card.v3;

import androidx.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.AbsListView;

import org.velreren.android.analytics.transmitter.AnalyticsEventTransmitter;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleLayout;

public class CardV3PageTransmitter extends AnalyticsEventTransmitter {

    protected PingbackableScrollListener mListener;
    /**
     * Makes the config-based bindings apply once per binding cycle.
     */
    protected boolean initializedWithPage = false;

    @Override
    public void resetEventBinding() {
        super.resetEventBinding();
        // Clearing the guard lets the next initEventBindingWithPageConfig call apply its bindings
        // again.
        initializedWithPage = false;
    }

    @Override
    protected void onInitDefaultEventBinding() {
        initializedWithPage = false;
        DebugLog.i("QYAnalytics.Tag","CardV3PageTransmitter onInitDefaultEventBinding");
        updateEventBinding(1000, 200);
        updateEventBinding(1001, 200);
        updateEventBinding(2000, 200);
        updateEventBinding(3000, 200);
        updateEventBinding(2000, 100);
        updateEventBinding(3000, 100);
        updateEventBinding(1002, 500);
    }

    public void initEventBindingWithPageConfig(BasePageConfig pageConfig) {
        // A null config leaves the guard unset, so a later call with a real config can still
        // apply.
        if(!initializedWithPage) {
            if (pageConfig != null) {
                DebugLog.i("QYAnalytics.Tag", "initEventBindingWithPageConfig: ", pageConfig.getClass().getSimpleName(), ", ", pageConfig.page_t);
                if (pageConfig.refreshPV()) {
                    updateEventBinding(2001, 100);
                }
                // When pageConfig.sendPVOnLeave() is true, 1002 is bound; otherwise 1000 is bound,
                // plus 1001 when pageConfig.restartPv() is true.
                if (pageConfig.sendPVOnLeave()) {
                    updateEventBinding(1002, 100);
                } else {
                    updateEventBinding(1000, 100);
                    if (pageConfig.restartPv()) {
                        updateEventBinding(1001, 100);
                    }

                }
                initializedWithPage = true;
            } else {
                DebugLog.i("QYAnalytics.Tag", "initEventBindingWithPageConfig config is null");
            }
        }
    }

    public <V extends ViewGroup> void bindOnScrollListener(PtrSimpleLayout<V> view) {
        // Attaches at most one listener; later calls, even with a different view, do nothing.
        if(mListener == null){
            PingbackableScrollListener listener = new PingbackableScrollListener<>(this);
            view.addOnScrollListener(listener);
            mListener = listener;
        }
    }

    /**
     * Static, so it holds only the transmitter it is given and not a hidden outer reference.
     */
    private static class PingbackableScrollListener<V extends ViewGroup> implements WrapScrollListener<V>{
        private final CardV3PageTransmitter mTransmitter;

        private PingbackableScrollListener(@NonNull CardV3PageTransmitter transmitter) {
            mTransmitter = transmitter;
        }

        @Override
        public void onScrollStateChanged(V view, int newState) {
            // Only the idle state is forwarded; other scroll states are ignored.
            switch (newState){
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    mTransmitter.onScrollStateIdle();
                    break;
            }

        }

        @Override
        public void onScroll(V view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }
}
