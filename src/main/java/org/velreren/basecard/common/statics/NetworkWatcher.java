/*
 * Singleton broadcast receiver that, once started, listens for system connectivity changes and
 * fans each one out. For each change it reads the current network status, passes it to
 * CardContext.onNetworkChanged, calls every live registered listener, then sends a local
 * NETWORK_CHANGED_FOR_VIDEO broadcast. Registration, unregistration, start and the fan-out all run
 * as runnables posted to the handler from CardWorkerThreadManager, so mListeners is only read and
 * changed inside those runnables. Listeners are held weakly, and entries whose referent has been
 * collected are removed whenever the list is walked. If that handler is null, every method
 * silently does nothing.
 */
package org.velreren.basecard.common.statics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

import org.velreren.basecard.common.channel.broadcast.INetworkStateListener;
import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import org.velreren.basecard.common.thread.IHandler;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
public class NetworkWatcher extends BroadcastReceiver {
    /**
     * Volatile because it is set inside a posted runnable but read by hasStarted() from any
     * thread.
     */
    private volatile boolean hasStarted = false;

    IHandler mHandler = null;

    /**
     * Null until the first registration. registerListener creates it, and it is only touched
     * inside runnables posted to mHandler.
     */
    LinkedList<WeakReference<INetworkStateListener>> mListeners;

    private static volatile NetworkWatcher sInstance;

    public static final String NETWORK_CHANGED_FOR_VIDEO = "NETWORK_CHANGED_FOR_VIDEO";

    private NetworkWatcher() {
        // Fixed at construction. If it is null here, the watcher stays inert for the whole
        // process.
        mHandler = CardWorkerThreadManager.getNetworkWatcherHandler();
    }

    public static NetworkWatcher getInstance() {
        // Double-checked locking over the volatile sInstance creates exactly one watcher.
        if (sInstance == null) {
            synchronized (NetworkWatcher.class) {
                if (sInstance == null) {
                    sInstance = new NetworkWatcher();
                }
            }
        }
        return sInstance;
    }



    public boolean hasStarted(){
        return hasStarted;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = StringUtils.toStr((Object) intent.getAction(), "");
        // Only the connectivity action is handled, and its work is moved off the receiver callback
        // onto mHandler.
        if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, action)) {
            if (null != mHandler) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The status is read once per event, and the same value goes to
                        // CardContext and to every listener.
                        NetworkStatus mode = NetworkTypeUtils
                                .getNetworkStatus(CardContext.getContext());
                        CardContext.onNetworkChanged(mode);
                        if (null != mListeners) {
                            Iterator<WeakReference<INetworkStateListener>> iterator = mListeners.iterator();
                            while (iterator.hasNext()) {
                                INetworkStateListener listener = iterator.next().get();
                                // A collected listener is pruned in place through the iterator,
                                // which avoids ConcurrentModificationException during the walk.
                                if (null == listener) {
                                    iterator.remove();
                                    continue;
                                }
                                listener.onNetworkStateChanged(mode);
                            }
                        }
                        // 发送本地广播，通知视频相关组件网络已变化
                        Intent intent = new Intent();
                        intent.setAction(NETWORK_CHANGED_FOR_VIDEO);
                        CardBroadcastManager.getInstance().sendLocalBroadcast(intent);
                    }
                });
            }
        }
    }

    public void registerListener(final INetworkStateListener listener) {
        if (null == mHandler) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A missing or empty list is replaced by a fresh one holding just this listener.
                if (CollectionUtils.isNullOrEmpty(mListeners)) {
                    mListeners = new LinkedList<>();
                    WeakReference ref = new WeakReference(listener);
                    mListeners.add(ref);
                } else {
                    boolean contains = false;
                    Iterator<WeakReference<INetworkStateListener>> iterator = mListeners.iterator();
                    while (iterator.hasNext()) {
                        INetworkStateListener currentListener = iterator.next().get();
                        if (null == currentListener) {
                            iterator.remove();
                            continue;
                        }
                        // Duplicates are detected by equals, so registering the same listener
                        // twice keeps one entry. The scan stops at a match, so dead entries after
                        // it stay until a later walk.
                        if (currentListener.equals(listener)) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        WeakReference ref = new WeakReference(listener);
                        mListeners.add(ref);
                    }
                }
            }
        });

    }

    public void start(final Context context) {
        if (null == mHandler) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the handler thread, so repeated start calls register the receiver
                // only once. A null context leaves hasStarted false, so a later start can still
                // succeed.
                if (!hasStarted) {
                    if (null != context) {
                        Context appContext = context.getApplicationContext();
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        Context applicationContext = appContext.getApplicationContext();
                        // Registered on the application context, so the receiver is not tied to an
                        // Activity's lifetime.
                        applicationContext.registerReceiver(NetworkWatcher.this, intentFilter);
                        hasStarted = true;
                    }
                }
            }
        });
    }

    public void unRegisterListener(final INetworkStateListener listener) {
        if (null == mHandler) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // There is nothing to remove when no listener has been registered.
                if (CollectionUtils.isNullOrEmpty(mListeners)) return;
                Iterator<WeakReference<INetworkStateListener>> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    INetworkStateListener currentListener = iterator.next().get();
                    if (null == currentListener) {
                        iterator.remove();
                        continue;
                    }
                    // Removes only the first entry equal to listener. registerListener keeps at
                    // most one entry per equal listener anyway.
                    if (currentListener.equals(listener)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        });

    }
}
