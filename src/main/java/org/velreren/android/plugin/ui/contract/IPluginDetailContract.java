package org.velreren.android.plugin.ui.contract;

import android.app.Activity;
import android.os.Bundle;

import org.velreren.android.plugin.ui.views.fragment.PluginDetailPageFragment;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * MVP contract for the plugin detail page: the presenter drives the plugin actions, and the view
 * shows state and errors.
 */
public interface IPluginDetailContract {
    /**
     * Presenter not UI layer, but be responsible for interaction with ui
     */
    interface IPluginDetailPresenter {
        /**
         * handle pause
         */
        public void handleOnPause();
        /**
         * handle resume
         */
        public void handleOnResume(Bundle data);
        /**
         * load main info
         */
        public void loadPluginList();

        /**
         * download main plugin
         */
        public void downloadPlugin();
        /**
         * install main plugin
         */
        public void installPlugin();
        /**
         * upgrade main plugin
         */
        public void upgradePlugin();
        /**
         * uninstall main plugin
         */
        public void uninstallPlugin();
        /**
         * pause main plugin
         */
        public void pauseDownloadPlugin();

        public void tryDownloadPlugin();

        public void startPlugin();

        /**
         * Tells the view whether to offer a start action for the main plugin.
         */
        public boolean showStartAction();

        public boolean shouldShowPauseNotice();

        /**
         * need auto start main plugin
         */
        public void wakeupPlugin(boolean isFromPluginCenter);
        /**
         * get main plugin
         */
        public OnLineInstance getPluginInfo() ;
    }

    /**
     * 'View' used by IPluginDetailPresenter
     */
    interface IPluginDetailView {

        /**
         * Values for the updateType argument of updateView; they run from 0 to 3 and must stay
         * distinct.
         */
        final int UPDATE_INIT_STATE = 0; // initial value
        final int UPDATE_LIST_FETCHED = UPDATE_INIT_STATE + 1; // fetch plugin list
        final int UPDATE_STATE_CHANGED = UPDATE_INIT_STATE + 2; // update plugin by state changed
        final int UPDATE_SERVICE_CHANGED = UPDATE_INIT_STATE + 3; // update by service changed

        // Set the presenter reference.
        void setPresenter(IPluginDetailPresenter presenter);

        // Show tips of downloading plugin
        void showDownloadTips(OnLineInstance plugData);

        // Show error msg with different ERROR_CODEs
        void onError(int errorCode);

        // exit from plugin detail ui
        void exitDetailPage();

        /**
         * When network is not available and is using mobile to download
         */
        void showNetworkOffTips();

        //create Show PopWindow
        void createPopWindow(int alertType);

        /**
         * Meant to be paired with dismissLoadingDialog.
         */
        void showLoadingDialog(String text);

        void dismissLoadingDialog();

        /**
         * updateType is one of the UPDATE_* constants above and says which event caused the
         * refresh.
         */
        void updateView(OnLineInstance info, int updateType);

        //return Fragment
        PluginDetailPageFragment getFragment();

        //return container activity
        Activity getContainerActivity();

        /**
         * Called by the presenter to have the view listen for the plugin being started.
         */
        void registerPluginStartedReceiver();

        void dismissLoadExceptionView();

        void dismissLoadingBar();
    }
}
