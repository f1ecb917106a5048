package com.velreren.zt.live.room.liveroom.gift.gifteffect;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.iqiyi.animplayer.AnimListener;
import com.iqiyi.animplayer.AnimView;
import com.iqiyi.animplayer.FrameInfo;

import java.io.File;
import java.util.PriorityQueue;

/**
 * The room's gift effects (the animations of sent gifts), switched off by the user's setting.
 * Effects wait by priority (the higher first, equal ones in order of arrival) and play one at a
 * time on the room's animation view; while the user's setting or the room blocks them, new ones
 * are dropped.
 */
public final class GiftEffectManager2 {
    private static final GiftEffectManager2 INSTANCE = new GiftEffectManager2();

    private boolean effectDisabled;
    private boolean effectBlocked;
    private boolean effectVisible = true;
    private long arrivals;
    private final PriorityQueue<Waiting> waiting = new PriorityQueue<>();
    private AnimView animView;
    private GiftEffectInfo playing;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final AnimListener animListener = new AnimListener() {
        @Override
        public boolean onVideoConfigReady(FrameInfo info) {
            return true;
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoComplete() {
            onPlayEnd();
        }

        @Override
        public void onVideoRender(int lastFrameIndex, FrameInfo frameInfo) {
        }

        @Override
        public void onVideoDestroy() {
        }

        @Override
        public void onFailed(int errorType, String errorMsg) {
            onPlayEnd();
        }
    };

    private final Runnable durationEnd = new Runnable() {
        @Override
        public void run() {
            if (animView != null) {
                animView.stop();
            }
            onPlayEnd();
        }
    };

    private GiftEffectManager2() {
    }

    public static GiftEffectManager2 getInstance() {
        return INSTANCE;
    }

    public void setEffectDisabled(boolean disabled) {
        effectDisabled = disabled;
    }

    public boolean isEffectDisabled() {
        return effectDisabled;
    }

    /** The room's own switch of the effects (its gift effect setting). */
    public void setEffectBlocked(boolean blocked) {
        effectBlocked = blocked;
    }

    /** Whether the effects show now (the view shows or hides; the queue goes on). */
    public void setEffectVisible(boolean visible) {
        effectVisible = visible;
        if (animView != null) {
            animView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setAnimView(AnimView view) {
        if (animView == view) {
            return;
        }
        if (animView != null) {
            stopPlaying();
        }
        animView = view;
        if (view != null) {
            view.setAnimListener(animListener);
            view.setVisibility(effectVisible ? View.VISIBLE : View.INVISIBLE);
            playNext();
        }
    }

    public void addEffect(GiftEffectInfo info) {
        if (info == null || effectDisabled || effectBlocked) {
            return;
        }
        waiting.add(new Waiting(info, arrivals++));
        playNext();
    }

    /** The effect playing now, null: none. */
    public GiftEffectInfo getPlaying() {
        return playing;
    }

    /** Drops the waiting effects and ends the one playing (a new room, a switched channel). */
    public void reset() {
        waiting.clear();
        stopPlaying();
    }

    public void release() {
        reset();
        if (animView != null) {
            animView.setAnimListener(null);
        }
        animView = null;
    }

    private void stopPlaying() {
        handler.removeCallbacks(durationEnd);
        if (animView != null && playing != null) {
            animView.stop();
        }
        playing = null;
    }

    private void onPlayEnd() {
        handler.removeCallbacks(durationEnd);
        playing = null;
        playNext();
    }

    private void playNext() {
        if (playing != null || animView == null || waiting.isEmpty()) {
            return;
        }
        playing = waiting.poll().info;
        if (playing.getDuration() > 0) {
            handler.postDelayed(durationEnd, playing.getDuration() * 1000L);
        }
        String path = playing.getResourcePath();
        animView.playFile(path == null ? null : new File(path));
    }

    private static final class Waiting implements Comparable<Waiting> {
        final GiftEffectInfo info;
        final long order;

        Waiting(GiftEffectInfo info, long order) {
            this.info = info;
            this.order = order;
        }

        @Override
        public int compareTo(Waiting other) {
            if (info.getPriority() != other.info.getPriority()) {
                return info.getPriority() > other.info.getPriority() ? -1 : 1;
            }
            return Long.compare(order, other.order);
        }
    }
}
