package com.iqiyi.video.qyplayersdk.player.dispatch;

import android.util.Pair;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.IActivityLifecycleObserver;
import com.iqiyi.video.qyplayersdk.player.IPlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.PlayStateListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * QYPlayerController's fan-out of one event to its observers: the play state (to the listeners
 * whose handleState takes it), the page's lifecycle and the business events.
 */
public final class StateDispatcher {

    private StateDispatcher() {
    }

    /**
     * One callback for the state, the first that its flags name: prepared, playing, paused,
     * buffering, preload success, stopped. A null state reaches nobody.
     */
    public static void dispatchPlayState(List<PlayStateListener> listeners, BaseState state) {
        if (state == null || listeners == null) {
            return;
        }
        for (PlayStateListener listener : listeners) {
            if (listener == null || !listener.handleState(state)) {
                continue;
            }
            if (state.isOnPrepared()) {
                listener.onPrepared();
            } else if (state.isOnPlaying()) {
                listener.onPlaying((Playing) state);
            } else if (state.isOnPaused()) {
                listener.onPaused((Pause) state);
            } else if (state.isOnBuffer()) {
                listener.onBuffering((Buffer) state);
            } else if (state.isOnPreloadSuccess()) {
                listener.onPreloadSuccess();
            } else if (state.isOnStopped()) {
                listener.onStopped((Stopped) state);
            }
        }
    }

    /**
     * The listeners among the given ones that bear one of the names (BasePlayStateObserver's
     * observer name), in the listeners' order; no names keeps them all.
     */
    public static List<PlayStateListener> filterPlayStateListeners(List<PlayStateListener> listeners, String[] names) {
        List<PlayStateListener> result = new ArrayList<>();
        if (listeners == null) {
            return result;
        }
        if (names == null || names.length == 0) {
            result.addAll(listeners);
            return result;
        }
        List<String> wanted = Arrays.asList(names);
        for (PlayStateListener listener : listeners) {
            if (listener instanceof BasePlayStateObserver
                    && wanted.contains(((BasePlayStateObserver) listener).getObserverName())) {
                result.add(listener);
            }
        }
        return result;
    }

    /** activityState 1 create, 2 start, 3 resume, 4 pause, 5 stop, 6 destroy; others reach nobody. */
    public static void dispatchLifecycle(List<IActivityLifecycleObserver> observers, int activityState) {
        if (observers == null) {
            return;
        }
        for (IActivityLifecycleObserver observer : observers) {
            switch (activityState) {
                case 1:
                    observer.onActivityCreate();
                    break;
                case 2:
                    observer.onActivityStart();
                    break;
                case 3:
                    observer.onActivityResume();
                    break;
                case 4:
                    observer.onActivityPause();
                    break;
                case 5:
                    observer.onActivityStop();
                    break;
                case 6:
                    observer.onActivityDestroy();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * eventType 1 movie start; 2 seek (param true: complete, false: begin); 3 ad state (an
     * AdBreakInfo); 4 position (a Long, ms); 5 surface size (a Pair of width and height); 6 the ad
     * data source is ready (a QYAdDataSource); 7 the ads are over and the movie starts.
     */
    @SuppressWarnings("unchecked")
    public static void dispatchBusiness(List<IPlayerBusinessEventObserver> observers, int eventType, Object param) {
        if (observers == null) {
            return;
        }
        for (IPlayerBusinessEventObserver observer : observers) {
            switch (eventType) {
                case 1:
                    observer.onMovieStart();
                    break;
                case 2:
                    if (Boolean.TRUE.equals(param)) {
                        observer.onSeekComplete();
                    } else {
                        observer.onSeekBegin();
                    }
                    break;
                case 3:
                    observer.onAdStateChange((AdBreakInfo) param);
                    break;
                case 4:
                    if (param instanceof Number) {
                        observer.onPositionChanged(((Number) param).longValue());
                    }
                    break;
                case 5:
                    if (param instanceof Pair) {
                        Pair<Integer, Integer> size = (Pair<Integer, Integer>) param;
                        observer.onSurfaceChanged(size.first, size.second);
                    }
                    break;
                case 6:
                    observer.onAdDataSourceReady((QYAdDataSource) param);
                    break;
                case 7:
                    observer.onAdFinished();
                    break;
                default:
                    break;
            }
        }
    }
}
