package org.velreren.android.plugin.ui.contract;

import android.view.View;

import org.velreren.basecore.widget.Titlebar;

public interface IPluginCenterContainerContract {
    /**
     * Has no methods; it only types the reference passed to setPresenter.
     */
    interface IPluginCenterPresenter {
    }

    interface IPluginCenterView {
        Titlebar getTitleBar();

        void setTopTitle(String title, View.OnClickListener onClickBackListener);

        /**
         * Takes a string resource id rather than text, and no back-button listener.
         */
        void setTopTitle(int titleId);

        /**
         * set the presenter reference
         */
        void setPresenter(IPluginCenterPresenter presenter);

        /**
         * show loading bar
         *
         * @param message        shown in loading bar
         * @param isCancelable   whether it can be cancelled
         * @param useContextHost whether the host context is used
         */
        void showLoadingBar(String message, boolean isCancelable, boolean useContextHost);

        /**
         * Short form of the three-argument showLoadingBar, with only the message.
         */
        void showLoadingBar(String message);

        // dismiss loading bar
        void dismissLoadingBar();
    }
}
