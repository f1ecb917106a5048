/*
 * Static helpers that send a player event to a list of observers, plus one that picks play-state
 * observers by module. Each notify method walks the given list in order, skips any observer whose
 * isCare check rejects the event, and then maps the event code or state to a single callback. The
 * caller's list is iterated directly, so it must not change while a notify call runs.
 * getPlayStateObservers does not notify anyone, but the list it returns can be passed to
 * notifyPlayStateObservers.
 */
package com.iqiyi.video.qyplayersdk.player.utils;

import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.IActivityLifecycleObserver;
import com.iqiyi.video.qyplayersdk.player.IPlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.IPlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlayerObserversUtils {
    /**
     * Codes without a case here are ignored even when an observer accepts them, and param is read
     * only for codes 2 and 3.
     */
    public static void notifyBusinessEventObservers(List<IPlayerBusinessEventObserver> observers, int eventType, @Nullable Object param) {
        for (IPlayerBusinessEventObserver observer : observers) {

            if(observer.isCareEvent(eventType) == false) {
                continue;
            }

            switch (eventType) {
                case  1: {
                    observer.onMovieStart();
                    break;
                }
                case 2: {
                    // For code 2, param must be a non-null Boolean: true calls onSeekComplete and
                    // false calls onSeekBegin, while any other type fails the cast.
                    boolean isSeekFinished = (Boolean) param;
                    if (isSeekFinished) {
                        observer.onSeekComplete();
                    } else {
                        observer.onSeekBegin();
                    }
                    break;
                }
                case 3: {
                    // For code 3, param is passed on as a CupidAdState, and null is forwarded
                    // unchanged.
                    CupidAdState adState = (CupidAdState) param;
                    observer.onAdStateChange(adState);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public static void notifyPlayStateObservers(List<IPlayStateObserver> observers, BaseState state) {
        // A null state is dropped before any observer is asked, so isCareState never receives
        // null.
        if (state == null){
            return;
        }

        for (IPlayStateObserver observer : observers) {

            if(observer.isCareState(state) == false) {
                continue;
            }

            // The checks run in a fixed order and only the first true one fires, so a state that
            // answers true to several predicates reaches just one callback, and a state that
            // matches none calls nothing.
            if (state.isOnPrepared()) {
                observer.onPrepared();
            } else if (state.isOnPlaying()) {
                // These casts rely on each is predicate being true only for its matching subclass;
                // a mismatch throws ClassCastException.
                observer.onPlaying((Playing) state);
            } else if (state.isOnPaused()) {
                observer.onPaused((Pause) state);
            } else if (state.isOnBuffer()) {
                Buffer bufferState = (Buffer) state;
                observer.onBuffer(bufferState);
            }else if (state.isOnPreloadSuccess()){
                observer.onPreloadSuccess();
            } else if(state.isOnStopped()) {
                observer.onStop((Stopped) state);
            }
        }
    }

    public static void notifyActivityLifecycleObservers(List<IActivityLifecycleObserver> observers, int activityState) {
        for (IActivityLifecycleObserver observer : observers) {

            if(observer.isCareActivityState(activityState) == false) {
                continue;
            }

            // Codes 1 to 6 map in order to create, start, resume, pause, stop and destroy, and any
            // other value produces no callback.
            switch (activityState) {
                case 1: {
                    observer.onActivityCreate();
                    break;
                }
                case 2: {
                    observer.onActivityStart();
                    break;
                }
                case 3: {
                    observer.onActivityResume();
                    break;
                }
                case 4: {
                    observer.onActivityPause();
                    break;
                }
                case 5: {
                    observer.onActivityStop();
                    break;
                }
                case 6: {
                    observer.onActivityDestory();
                    break;
                }
            }
        }
    }

    /**
     * Returns, in careModule order, the BasePlayStateObserver registered for each requested module
     * name; names with no match are skipped, and entries that are not BasePlayStateObserver are
     * never returned. Example: with observers for modules A and B and careModule ("B", "C"), the
     * result is just B's observer.
     */
    public static List<IPlayStateObserver> getPlayStateObservers(List<IPlayStateObserver> observers, String... careModule) {
        if (careModule.length == 0 || observers == null || observers.isEmpty()) {
            // This empty result is immutable, unlike the ArrayList returned on the normal path.
            return Collections.emptyList();
        }

        Map<String, BasePlayStateObserver> stateObserversMap = new HashMap<String, BasePlayStateObserver>();
        int length = observers.size();
        for (int i = 0; i < length; ++i) {
            if (observers.get(i) instanceof BasePlayStateObserver) {
                BasePlayStateObserver stateObserver = (BasePlayStateObserver)observers.get(i);
                // If two observers report the same module, the later one in the list replaces the
                // earlier, so only one observer per module can be returned.
                stateObserversMap.put(stateObserver.getModule(), stateObserver);
            }
        }
        List<IPlayStateObserver> results = new ArrayList<IPlayStateObserver>();
        int size = careModule.length;
        for (int i = 0; i < size; ++i) {
            // A module named twice in careModule adds the same observer twice.
            IPlayStateObserver observer = stateObserversMap.get(careModule[i]);
            if (observer != null) {
                results.add(observer);
            }
        }

        return results;
    }
}
