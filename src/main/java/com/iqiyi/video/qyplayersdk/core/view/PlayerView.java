/*
 * Defines the player's video view: it reports render and video sizes, lays its surface out for a
 * container size, scale type and video ratio, and moves it vertically through full-screen margins
 * and offsets. It also hands out the rendering Surface to consumers. Consumers register a
 * SurfaceListener and get Surfaces from the SurfaceSupplier passed with each event, while a
 * PreLogicCallback can choose layout values when the video size changes.
 */
package com.iqiyi.video.qyplayersdk.core.view;

import android.util.Pair;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerListener;

public interface PlayerView {

    Pair<Integer, Integer> getCurrentVideoWidthHeight();

    int getFixedHeight();

    int getRenderHeight();

    int getRenderWidth();

    int getScaleType();

    int getType();

    View getView();

    ViewGroup.LayoutParams getLayoutParams();

    void release();

    void reset();

    void setFixedSize(int width, int height);

    void setFullScreenTopBottomMargin(Pair<Integer, Integer> top_bottom);

    Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter();

    void setPreLogicWithVideoSizeChange(PreLogicCallback preCallback);

    void setVideoViewOffset(Integer orientation, Integer offset);

    @Deprecated
    void setVideoWHRatio(float videoWHRatio);

    void setZOrderMediaOverlay(boolean isMediaOverlay);

    void setZOrderTop(boolean onTop);

    void videoSizeChanged(int orientation, int videoWidth, int videoHeight);

    Pair<Integer, Integer> layoutSurface(int oriWidth, int oriHeight, int scene, int scaleType, boolean isAnim,
            int timeOffset);

    void updateVideoSize(int orientation, int videoWidth, int videoHeight);

    void setReleaseEnabled(boolean enabled);

    void setUseSameSurfaceTexture(boolean use);

    void setPlayer(PlayerListener player);

    void addSurfaceListener(@NonNull SurfaceListener listener);

    void updatePlayerConfig(QYPlayerControlConfig config);

    /**
     * Chooses layout values (scale type, visible aspect ratio, margin fractions) from the video
     * and container sizes before the view applies them.
     */
    interface PreLogicCallback {

        ViewLayoutConfig computeLayout(int orientation, int videoWidth, int videoHeight, int oriWidth, int oriHeight);
    }

    /**
     * Receives surface lifecycle events: a new surface, a size change or a release, each with a
     * supplier for the Surface.
     */
    interface SurfaceListener {

        void onSurfaceAvailable(@NonNull SurfaceSupplier supplier, int width, int height);

        void onSurfaceSizeChanged(@NonNull SurfaceSupplier supplier, int frameCount, int width, int height);

        void onSurfaceReleased(@NonNull SurfaceSupplier supplier);
    }

    /**
     * getSurface is nullable, so callers must check the result before drawing.
     */
    interface SurfaceSupplier {

        @Nullable
        Surface getSurface();
    }
}
