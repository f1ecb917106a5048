/*
 * Contract for one sticker layer: geometry and timing updates, activation, release and access to
 * its config and view, with a listener told of config and source changes.
 */
package com.iqiyi.commonwidget.capture.layer;

import android.view.View;

import com.iqiyi.commonwidget.capture.sticker2.StickerConfig;

public interface StickerLayer {

    void updateGeometry(int originalWidth, int originalHeight, int positionX, int positionY, float scale, double rotation, int width, int height);

    void setLayerInfo(int layer, String text, long startTime, long endTime);

    void setActive(boolean active);

    void release();

    StickerConfig getConfig();

    boolean isValid();

    View getView();

    interface LayerListener {
        void onConfigChanged(StickerConfig stickerConfig);

        void onSourceChanged(String id, boolean flag);
    }
}
