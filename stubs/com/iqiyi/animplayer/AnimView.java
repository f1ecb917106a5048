/*
 * Stand-in for the animation player SDK's view (an outside library that no registry serves; it
 * plays a video file of an animation over the screen). This stand-in cannot decode the video: it
 * tells its listener the start, and the end after the file's length as the platform's media
 * reader gives it (at once when unknown); a missing file fails.
 */
package com.iqiyi.animplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iqiyi.animplayer.util.ScaleTypeUtil;

import java.io.File;

public class AnimView extends FrameLayout {
    public interface AnimListener {
        void onVideoStart();

        void onVideoComplete();

        void onFailed(String msg);
    }

    private ScaleTypeUtil.ScaleType scaleType = ScaleTypeUtil.ScaleType.FIT_XY;
    private AnimListener listener;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            running = false;
            if (listener != null) {
                listener.onVideoComplete();
            }
        }
    };

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(ScaleTypeUtil.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setAnimListener(AnimListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void startPlay(File file) {
        handler.removeCallbacks(completeRunnable);
        if (file == null || !file.isFile()) {
            running = false;
            if (listener != null) {
                listener.onFailed("file not found");
            }
            return;
        }
        running = true;
        if (listener != null) {
            listener.onVideoStart();
        }
        handler.postDelayed(completeRunnable, durationOf(file));
    }

    public void stopPlay() {
        handler.removeCallbacks(completeRunnable);
        running = false;
    }

    private static long durationOf(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0L : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
