/*
 * Defines the view and presenter pair for the plugin debug screen: the presenter asks the view for
 * its context, hands it an adapter and toggles its feedback button, and registers itself on the
 * view through setPresenter.
 */
package org.velreren.android.plugin.debug.contract;

import android.content.Context;

import org.velreren.android.plugin.debug.view.DebugPluginCenterExpandableAdapter;

public interface IContract {

    interface IPluginDebugView {
        void setPresenter(IPluginDebugPresenter presenter);
        Context getCtx();
        void setAdapter(DebugPluginCenterExpandableAdapter expandableAdapter);
        void setFeedbackBtn(boolean flag);
    }

    interface IPluginDebugPresenter {
        void bindViewData();
        void updateViewData();
        void sendToFeedback();
        void sendToTracker(String title, String text);
        void sendToTracker();
    }
}
