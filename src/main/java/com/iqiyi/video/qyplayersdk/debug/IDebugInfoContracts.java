package com.iqiyi.video.qyplayersdk.debug;

/**
 * The player's debug info views and what they ask of their presenter. A view shows the info its
 * presenter builds (text for the core's debug view and the info list) and lets it go on release;
 * the presenter it is handed comes in either form the views take (the entry and list views'
 * IPresenter, the core view's DebugPresenter), and a view with nothing to do for one ignores it.
 */
public interface IDebugInfoContracts {

    interface IPresenter {
        /** Opens the SDK's debug info list. */
        void showSdkDebugInfos();
    }

    interface IView<T> {
        void show(T info);

        void release();

        default void hide() {
        }

        default void setPresenter(IPresenter presenter) {
        }

        default void setPresenter(DebugPresenter presenter) {
        }
    }
}
