/*
 * Stand-in for the animation player library's controller (the maker's alpha-video decoder and GL
 * renderer behind AnimView; no registry serves it). It cannot decode or draw: a play reads the
 * video's size and length with the platform's media reader, tells the start, and the end after the
 * length times the loops (at once when unknown); stopPlay ends it early.
 */
package com.iqiyi.animplayer;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.animplayer.util.AnimSource;

class AnimController {
    AnimListener animListener;
    boolean isDetachedFromWindow;
    int videoMode;

    private final AnimView animView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int playLoop;
    private int fps;
    private boolean running;

    private final Runnable completeTask = new Runnable() {
        @Override
        public void run() {
            running = false;
            if (animListener != null) {
                animListener.onVideoComplete();
            }
        }
    };

    AnimController(AnimView animView) {
        this.animView = animView;
    }

    int getPlayLoop() {
        return playLoop;
    }

    void setPlayLoop(int playLoop) {
        this.playLoop = playLoop;
    }

    void setFps(int fps) {
        this.fps = fps;
    }

    boolean isRunning() {
        return running;
    }

    void onSurfaceTextureAvailable(int width, int height) {
    }

    void onSurfaceTextureSizeChanged(int width, int height) {
    }

    void startPlay(AnimSource source) {
        FrameInfo info = new FrameInfo();
        long duration = 0L;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(source.getFile().getAbsolutePath());
            info.videoWidth = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.videoHeight = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            // unreadable by the platform: size and length unknown
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (animListener != null && !animListener.onVideoConfigReady(info)) {
            return;
        }
        running = true;
        animView.createTextureView();
        if (animListener != null) {
            animListener.onVideoStart();
        }
        handler.postDelayed(completeTask, duration * Math.max(1, playLoop));
    }

    void stopPlay() {
        if (!running) {
            return;
        }
        handler.removeCallbacks(completeTask);
        running = false;
        if (animListener != null) {
            animListener.onVideoDestroy();
        }
    }

    void release() {
        stopPlay();
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
