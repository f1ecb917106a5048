/*
 * Declares what a video render view offers the player: size, scale type and type queries, and the
 * Android View it draws into. It also takes video-size updates, z-order and surface-sharing
 * switches, and callbacks for when the surface is created, changed or destroyed.
 */
package com.iqiyi.video.qyplayersdk.core.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.Surface;
import android.view.View;

public interface IQYRenderView {
    /**
     * 添加RenderCallback，surface创建和销毁时调用
     * @param callback
     */
    void addRenderCallback(@NonNull IRenderCallback callback);

    int getRenderHeight();

    int getRenderWidth();

    int getScaleType();

    int getType();

    View getView();

    /**
     * 是否需要执行surface的release
     * @param needRelease
     */
    void needReleaseSurface4TextureView(boolean needRelease);

    /**
     * 
     * @param videoWidth
     * @param videoHeight
     * @param sarNum
     * @param sarDen
     * @param useForce: 使用v2的强制重设的逻辑
     */
    void setVideoSize(int videoWidth, int videoHeight, int sarNum, int sarDen, boolean useForce);

    void setZOrderTop(boolean isTop);

    /**
     * 多窗口是否需要使用同一个SurfaceTexture
     * @param useSame
     */
    void useSameSurfaceTexture(boolean useSame);

    void videoSizeChanged(int videoWidth, int videoHeight);

    interface IRenderCallback {
        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        /**
         * ISurfaceHolder必须在此方法 取出surface，否则会自动释放surface
         * @param holder
         * @param width
         * @param height
         */
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);
    }

    /**
     * Passed to every IRenderCallback method; openSurface may return null, and under the
     * onSurfaceCreated contract the surface must be taken during that call.
     */
    interface ISurfaceHolder {
        @Nullable
        Surface openSurface();
    }
}
