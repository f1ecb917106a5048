/*
 * Ties a video player's playback to its host's lifecycle and to connectivity changes. attach
 * stores the host and controller and registers this object as a lifecycle observer. Resume
 * registers a connectivity broadcast receiver and resumes playback, stop pauses it, and destroy
 * unregisters the receiver and releases the controller. A network change to state 2 resumes
 * playback directly. A change to state 1 resumes it only when canPlayOnCurrentNetwork agrees. That
 * method can also pause playback itself and set the shared VideoComponent.playerFlag.
 */
package com.iqiyi.acg.video.helper;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.dataflow.FreeFlowManager;
import com.iqiyi.acg.runtime.video.params.PlayerParams;
import com.iqiyi.acg.videocomponent.VideoComponent;
import com.iqiyi.acg.videoplayer.PlayerViewController;
import com.iqiyi.acg.videoview.network.NetworkStatusReceiver;

public class NetworkHelper implements LifecycleObserver, NetworkStatusReceiver.NetworkStateListener {
    /**
     * Supplies the context and lifecycle owner; null until attach is called.
     */
    private PlayerParams host;
    private PlayerViewController playback;
    /**
     * Non-null exactly while registered, which is how registerReceiver2 avoids registering twice.
     */
    private NetworkStatusReceiver networkReceiver;

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    void onCreate(LifecycleOwner owner) {

    }
    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    void onStart(LifecycleOwner owner) {

    }
    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    void onResume(LifecycleOwner owner) {
        // Safe to call on every resume because registerReceiver2 skips when a receiver already
        // exists; the receiver stays registered through pause and stop until destroy.
        registerReceiver2();
        if(playback != null) {
            playback.resume();
        }
    }
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    void onPause(LifecycleOwner owner) {

    }
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    void onStop(LifecycleOwner owner) {
        if(playback != null) {
            playback.pause();
        }
    }
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner) {
        // Unregistering first means this receiver can no longer call resume on the controller once
        // it has been released.
        unregisterReceiver2();
        playback.release();
    }

    /**
     * The observer is added only when both the host and its lifecycle owner are non-null;
     * otherwise no lifecycle callback reaches this object.
     */
    public void attach(PlayerParams host, PlayerViewController viewController) {
        this.host = host;
        if(host != null && host.getLifecycleOwner() != null) {
            this.host.getLifecycleOwner().getLifecycle().addObserver(this);
        }
        this.playback = viewController;
    }

    public boolean isOffline() {
        return !NetUtils.isNetworkAvailable();
    }

    public boolean isOnWifi() {
        return NetUtils.isWiFi(host.getContext());
    }

    @Override
    public void onNetworkStateChanged(int previous, int current) {
        // A broadcast that reports the same state twice is ignored.
        if(current == previous) {
            return;
        }

        // network type 1 resumes only if canPlayOnCurrentNetwork() allows it
        if (current == 1) {
            if(!canPlayOnCurrentNetwork()) {
                return;
            }
        }

        // Any state other than 1 or 2 leaves playback untouched; nothing here pauses it.
        if (current == 1 || current == 2) {
            playback.resume();

        }
    }

    private void registerReceiver2() {
        if(host != null && host.getContext() != null && networkReceiver == null) {
            networkReceiver = new NetworkStatusReceiver(this);
            host.getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void unregisterReceiver2() {
        if(networkReceiver != null) {
            host.getContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Wi-Fi returns true at once. Otherwise the static flag decides. With free flow inactive and
     * the flag false, playback is paused through pauseByUser and false is returned; with either of
     * them set, true is returned.
     */
    public boolean canPlayOnCurrentNetwork() {
        if(isOnWifi()) {
            return true;
        } else {
            if(FreeFlowManager.getInstance().isFreeFlowActive()) {
                // The flag is static and nothing in this method clears it, so once set it keeps
                // later calls returning true even after free flow ends.
                VideoComponent.playerFlag = true;
            }
            if(!VideoComponent.playerFlag) {
                playback.pauseByUser();
                return false;
            } else {
                return true;
            }
        }
    }
}
