/*
 * Hosts a TextureView inside a FrameLayout and drives animation playback through an
 * AnimController. Surface callbacks are forwarded to the controller, and play requests are posted
 * to the main thread. Controller events pass through forwardingListener, which records the video
 * size for scaling and resets views before the client listener sees them. Surface callbacks arrive
 * only after createTextureView() has added a TextureView. On API 19 and below, the SurfaceTexture
 * outlives its view and is released on detach.
 */
package com.iqiyi.animplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.iqiyi.animplayer.util.AnimLog;
import com.iqiyi.animplayer.util.AnimSource;
import com.iqiyi.animplayer.util.ScaleTypeUtil;

import java.io.File;
import java.io.IOException;

public class AnimView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private static final String TAG = "AnimPlayer.AnimView";

    /**
     * All view changes and play requests are posted here, so they run on the main thread whichever
     * thread calls in.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextureView textureView;

    private AnimController controller;
    private AnimListener animListener;
    private ScaleTypeUtil scaleUtil = new ScaleTypeUtil();

    /**
     * The last source handed to the controller; it is replayed on reattach when looping.
     */
    private AnimSource currentSource;

    /**
     * Kept from onSurfaceTextureAvailable so the texture is still reachable after textureView has
     * been cleared.
     */
    private SurfaceTexture surfaceTexture;

    public AnimView(Context context) {
        this(context, null);
    }

    public AnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs before controller exists. currentSource is still null here, so the call only
        // queues removeAllViews().
        resetViews();

        controller = new AnimController(this);
        // Controller events go through forwardingListener, so scaleUtil gets the video size before
        // any client listener does.
        controller.animListener = forwardingListener;
    }

    public int[] getRealSize() {
        // Depends on the layout size from onSizeChanged and the video size from
        // onVideoConfigReady.
        return scaleUtil.getRealSize();
    }

    public SurfaceTexture getSurfaceTexture() {
        if (textureView != null) {
            return textureView.getSurfaceTexture();
        }
        return surfaceTexture;
    }

    @Override
    public void onAttachedToWindow() {
        AnimLog.info(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        controller.isDetachedFromWindow = false;
        // Playback restarts only when a loop count above 0 is set and a source was played before,
        // since detaching released the controller.
        if (controller.getPlayLoop() > 0 && currentSource != null) {
            playSource(currentSource);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        AnimLog.info(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();

        // Pairs with the false return of onSurfaceTextureDestroyed on API 19 and below, where the
        // app owns the texture's release.
        if (isLegacyDevice()) {
            releaseSurfaceTexture();
        }

        controller.isDetachedFromWindow = true;
        controller.release();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layout size feeds the scale computation used by getRealSize and by the TextureView
        // layout params.
        scaleUtil.layoutWidth = w;
        scaleUtil.layoutHeight = h;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        AnimLog.info(TAG, "onSurfaceTextureAvailable");
        surfaceTexture = surface;
        controller.onSurfaceTextureAvailable(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        AnimLog.info(TAG, "onSurfaceTextureSizeChanged " + width + " x " + height);
        controller.onSurfaceTextureSizeChanged(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        AnimLog.info(TAG, "onSurfaceTextureDestroyed");
        // The controller is released at once, while view removal is posted to the main thread.
        controller.release();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (textureView != null) {
                    textureView.setSurfaceTextureListener(null);
                    textureView = null;
                }
                removeAllViews();
            }
        });
        // on legacy devices the texture is kept here and released on detach
        return !isLegacyDevice();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private boolean isLegacyDevice() {
        // KITKAT is API 19.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }

    private void resetViews() {
        // The source is closed but not cleared, and a close failure is only logged.
        if (currentSource != null) {
            try {
                currentSource.close();
            } catch (IOException e) {
                AnimLog.warn(TAG, "Failed to close last file.");
            }
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
            }
        });
    }

    private AnimListener forwardingListener = new AnimListener() {

        @Override
        public boolean onVideoConfigReady(FrameInfo info) {
            // The video size is stored before the client is asked, so scaling is ready whatever
            // the client returns. With no listener, the answer is true.
            scaleUtil.videoWidth = info.videoWidth;
            scaleUtil.videoHeight = info.videoHeight;
            return animListener != null ? animListener.onVideoConfigReady(info) : true;
        }

        @Override
        public void onVideoStart() {
            if (animListener != null) {
                animListener.onVideoStart();
            }
        }

        @Override
        public void onVideoComplete() {
            // Views are removed through a posted call before the client is told that playback
            // finished.
            resetViews();
            if (animListener != null) {
                animListener.onVideoComplete();
            }
        }

        @Override
        public void onVideoRender(int lastFrameIndex, FrameInfo frameInfo) {
            if (animListener != null) {
                animListener.onVideoRender(lastFrameIndex, frameInfo);
            }
        }

        @Override
        public void onVideoDestroy() {
            resetViews();
            if (animListener != null) {
                animListener.onVideoDestroy();
            }
        }

        @Override
        public void onFailed(int errorType, String errorMsg) {
            if (animListener != null) {
                animListener.onFailed(errorType, errorMsg);
            }
        }
    };


    private void releaseSurfaceTexture() {
        try {
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
        } catch (Throwable t) {
            AnimLog.error(TAG, "Failed to release mSurfaceTexture = " + surfaceTexture.toString() + ": " + t.getMessage(), t);
        }
        // surfaceTexture is nulled even if release threw, so a later call does nothing.
        surfaceTexture = null;
    }

    public void playFile(final File file) {
        try {
            playSource(new AnimSource(file));
        } catch (Throwable e) {
            // Any throwable while opening the file is reported as error 10006 through
            // forwardingListener.
            forwardingListener.onFailed(10006, "0x6 file can't read");
        }
    }

    public void playSource(final AnimSource source) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Not being visible only logs a warning; playback still starts.
                if (getVisibility() != VISIBLE) {
                    AnimLog.warn(TAG, "AnimView is GONE, can't play.");
                }

                // A request that arrives while the controller runs is dropped, not queued, and
                // currentSource keeps the running source.
                if (controller.isRunning()) {
                    AnimLog.info(TAG, "Is running can not start.");
                    return;
                }

                currentSource = source;
                controller.startPlay(source);
            }
        });
    }

    public void stop() {
        // Called directly, not posted, unlike playSource.
        controller.stopPlay();
    }

    /**
     * 在主线程重新创建TextureView并按缩放类型设置布局参数
     */
    public void createTextureView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any previous TextureView is removed before the new one is added, so only one is
                // attached.
                removeAllViews();
                textureView = new TextureView(getContext());
                textureView.setOpaque(false);
                textureView.setSurfaceTextureListener(AnimView.this);
                // Layout params come from scaleUtil at this moment; a later setScaleType only
                // changes scaleUtil fields.
                textureView.setLayoutParams(scaleUtil.getLayoutParams(textureView));
                addView(textureView);
            }
        });
    }

    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }

    public void setScaleType(ScaleTypeUtil.ScaleType scaleType) {
        this.scaleUtil.scaleType = scaleType;
    }

    public void setScaleType(ScaleTypeUtil.ScaleMode scaleMode) {
        this.scaleUtil.scaleMode = scaleMode;
    }

    public void setLoop(int loop) {
        // A value above 0 also makes onAttachedToWindow replay currentSource.
        this.controller.setPlayLoop(loop);
    }

    public void setFps(int fps) {
        this.controller.setFps(fps);
    }

    @Deprecated
    public void setVideoMode(int mode) {
        controller.videoMode = mode;
    }
}
