package com.iqiyi.video.qyplayersdk.view.masklayer.bigcoredownload;

import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

/**
 * Contract between the big-core download mask layer and its presenter. Each side reaches the
 * other's extra methods through these interfaces.
 */
public interface BigCoreDownloadContract {

    interface IView {

        /**
         * render ui with data
         * @param errorData
         */
        void renderWithData(PlayerError errorData);

        /**
         * render ui with data
         * @param errorData
         */
        void renderWithDataV2(PlayerErrorV2 errorData);

        /**
         * 释放资源
         */
        void release();
    }

    /**
     * Lets the layer ask for the player style. The layer skips reloading when the style is SIMPLE.
     */
    interface IPresenter {

        PlayerStyle getPlayerStyle();
    }
}
