/*
 * Requests an internet-capable cellular network from ConnectivityManager and caches it as a
 * TurboNetwork of type 1. getNetwork registers the request at most once until disconnect, guarded
 * by the requesting flag, and blocks on lock until the onAvailable callback notifies it or one
 * second passes. Every callback result goes through updateNetwork, which sets the cache and passes
 * it to each listener; loss and errors set it to null. disconnect resets the flag and cache and
 * unregisters the callback, so the next getNetwork issues a fresh request.
 */
package com.velreren.multilink.aux;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.velreren.multilink.MultiLinkManager;
import com.velreren.multilink.bean.TurboNetwork;
import com.velreren.multilink.network.TurboNetworkListener;
import com.velreren.multilink.turbo.LogUtil2;
import com.velreren.multilink.turbo.TurboExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于请求蜂窝网络
 * 关闭：取消回调及清除缓存的network
 */

public class CellularRequester implements Turbo {
    private static final String TAG = MultiLinkManager.TAG;
    /**
     * Monitor that getNetwork waits on and onNetworkAvailable notifies, linking the caller's
     * thread to the callback.
     */
    private final Object lock = new Object();
    private boolean initialized;
    /**
     * True from the first request until disconnect; it keeps repeated or concurrent getNetwork
     * calls from registering a second callback.
     */
    private AtomicBoolean requesting = new AtomicBoolean();
    private Context context;
    /**
     * Volatile because callbacks write it while callers on other threads read it without holding
     * lock.
     */
    private volatile TurboNetwork cachedNetwork;
    private List<NetworkListener> listeners = new ArrayList<>();
    /**
     * Kept so unregisterCallback can hand the same object back to ConnectivityManager; each new
     * request replaces it.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    public CellularRequester(Context context) {
        this.context = context;
    }

    private void requestCellularNetwork() {
        requestNetwork(this.context, new TurboNetworkListener() {
            @Override
            public void onNetworkLost(Network network) {
                LogUtil2.logInfo(TAG, "request celluar network callback onLost");
                updateNetwork(null);
            }

            @Override
            public void onNetworkAvailable(Network network) {
                if (network != null) {
                    LogUtil2.logError(TAG, "request celluar network callback onAvailable:" + network.toString());
                }
                //转换成自己内部的network
                TurboNetwork turboNetwork = new TurboNetwork();
                turboNetwork.setNetType(1);
                turboNetwork.setNetwork(network);
                //更新缓存
                updateNetwork(turboNetwork);
                try {
                    LogUtil2.logInfo(TAG, "mObject notify all...");
                    // getNetwork releases this monitor while inside wait, so the callback can
                    // enter here and wake it before its timeout.
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                } catch (IllegalArgumentException e) {
                    LogUtil2.logInfo(TAG, "mObject exception: " + e);
                }
            }

            @Override
            public void onNetworkError(String error) {
                LogUtil2.logInfo(TAG, "request celluar network callback exception:" + error);
                //网络异常认为丢失
                updateNetwork(null);
            }
        });
    }

    /**
     * Runs getNetwork on TurboExecutor so getCachedNetwork never blocks its caller; if a request
     * is already pending, the task returns at once.
     */
    private void requestAsync() {
        TurboExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                getNetwork();
            }
        });
    }

    /**
     * Returns the cached network without blocking. Otherwise, unless a request is already pending,
     * it registers a new cellular request
     * and waits up to 1000 ms for onAvailable. On timeout or interruption, it returns whatever is
     * cached at that point, possibly null.
     */
    @Override
    public TurboNetwork getNetwork() {
        // 如果已经有缓存，则直接用缓存
        if (cachedNetwork != null) {
            LogUtil2.logInfo(TAG, "request celluar network already exist,reuse it");
            return cachedNetwork;
        }

        //如果已经请求过，则直接返回缓存
        if (!requesting.compareAndSet(false, true)) {
            // compareAndSet lets exactly one caller register; every later caller gets the current
            // cache, which may still be null while the first request waits.
            LogUtil2.logInfo(TAG, "request celluar network,already requested,reuse it");
            requesting.set(true);
            return cachedNetwork;
        }

        LogUtil2.logInfo(TAG, "request celluar network realtime");
        TurboNetwork network;
        // The request is registered while holding lock, so a callback that fires immediately
        // blocks on the monitor until wait releases it and cannot notify before the wait starts.
        synchronized (lock) {
            try {
                requestCellularNetwork();
                LogUtil2.logInfo(TAG, "mObject wait 500ms if request network blocked");
                //等待1000ms if request network blocked
                lock.wait(1000);
                LogUtil2.logInfo(TAG, "mObject unlocked");
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            // Read after the wait: non-null means onAvailable arrived in time. After a timeout it
            // may be null, and the request stays registered so a later callback can still fill the
            // cache.
            network = cachedNetwork;
        }
        return network;
    }

    /**
     * 获取缓存的网络信息
     */
    public TurboNetwork getCachedNetwork() {
        if (cachedNetwork != null) {
            LogUtil2.logInfo(TAG, "get celluar network:" + cachedNetwork.toString());
        } else {
            LogUtil2.logInfo(TAG, "get celluar network:empty");
            //如果缓存的network不存在，则异步去获取一下
            requestAsync();
        }
        return cachedNetwork;
    }

    @Override
    public void disconnect() {
        //先释放内存中的引用
        requesting.set(false);
        // The flag is cleared first so the next getNetwork can register a new request.
        cachedNetwork = null;
        //再取消回调
        unregisterCallback(context);
        LogUtil2.logInfo(TAG, "celluar turbo disconnect");
    }

    @Override
    public void init() {
        if (initialized) {
            LogUtil2.logInfo(TAG, "celluar turbo already inited");
            return;
        }
        initialized = true;
        LogUtil2.logInfo(TAG, "celluar turbo init async");
    }


    public void addListener(NetworkListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are ignored by equals, so one listener is never told of a change twice.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    private void notifyListeners(TurboNetwork network) {
        if (listeners.isEmpty()) {
            return;
        }
        for (NetworkListener listener : listeners) {
            listener.onNetworkChanged(network);
        }
    }

    /**
     * 请求网络
     */
    private void requestNetwork(Context context, TurboNetworkListener listener) {
        // A missing context or ConnectivityManager goes through onNetworkError, which clears the
        // cache but notifies nothing, so getNetwork waits out its full second.
        if (null == context) {
            if (listener != null) {
                listener.onNetworkError("context is empty");
            }
            return;
        }
        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connManager) {
            if (listener != null) {
                listener.onNetworkError("connManager is empty");
            }

            return;
        }

        registerCallback(connManager, listener);
    }

    protected interface NetworkListener {
        void onNetworkChanged(TurboNetwork network);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private ConnectivityManager.NetworkCallback createCallback(final TurboNetworkListener listener) {
        return new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                if (null != listener) {
                    listener.onNetworkAvailable(network);
                }
            }

            @Override
            public void onLost(Network network) {
                if (null != listener) {
                    listener.onNetworkLost(network);
                }
            }
        };
    }

    private void registerCallback(ConnectivityManager connManager, final TurboNetworkListener listener) {
        // Below API 21 there is no NetworkRequest, so the request fails through onNetworkError.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (listener != null) {
                listener.onNetworkError("sdk versiono below 21");
            }
            return;
        }

        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                // 蜂窝网络
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        networkCallback = createCallback(listener);

        connManager.requestNetwork(request, networkCallback);
    }

    /**
     * When the new value is null, getCachedNetwork also starts a background getNetwork. Because
     * requesting stays true until disconnect, that task returns at once without re-registering. So
     * after onLost the cache stays null until the still-registered callback reports a network
     * again.
     */
    private void updateNetwork(TurboNetwork network) {
        //更新network
        cachedNetwork = network;
        //通知listeners
        notifyListeners(getCachedNetwork());
    }


    /**
     * 取消网络回调
     */
    private synchronized void unregisterCallback(Context context) {
        if (null == context) {
            return;
        }

        if (networkCallback == null) {
            return;
        }

        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //在SDK小于21的时候，无法unregister
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && connManager != null) {
            try {
                // ConnectivityManager throws IllegalArgumentException for a callback that is not
                // registered, as on a second disconnect with the same callback; it is logged and
                // ignored.
                connManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                LogUtil2.logInfo(TAG, "unregister network exception:" + e.getMessage());
            }
            LogUtil2.logInfo(TAG, "unregister network callback");
        }
    }
}
