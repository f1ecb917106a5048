/*
 * Loads a JSON configuration on a background UpdateThread, from either the server source or the
 * local holder, and passes it to the parser. requestUpdate answers a listener at once, queues it
 * for a running thread of the same mode, or starts a new thread. The server path stores what it
 * fetched and then notifies queued listeners. The local path falls back to the server when nothing
 * is stored and reports through the one-shot callback.
 */
package com.iqiyi.acg.init;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConfigManager {
    private static ConfigManager instance;

    /**
     * Guarded by its own monitor because requestUpdate adds listeners on the caller's thread while
     * UpdateThread drains them on its own thread. Only the server branch drains this queue.
     */
    private final List<UpdateListener> pendingListeners = new ArrayList<>();

    private JsonConfigHandler configParser;
    private ConfigHolder localConfigSource;
    private ConfigProvider serverConfigSource;

    private UpdateThread updateThread;
    private UpdateCallback callback;

    private LogDelegate logger;
    private LogDelegate logDelegate;

    private boolean enabled;

    private ConfigManager() {
        // Messages are dropped while enabled is false. Otherwise they go to logDelegate when it is
        // set, and to Log.d when it is not.
        logger = new LogDelegate() {
            @Override
            public void log(String tag, String msg) {
                if( !enabled ){
                    return;
                }
                if (logDelegate != null) {
                    logDelegate.log(tag, msg);
                } else {
                    Log.d(tag, msg);
                }
            }
        };
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public void requestUpdate(UpdateListener listener, boolean fromServer) {
        // A local request made when a parser is already present is answered on the caller's
        // thread, without queueing the listener or starting a thread.
        if (!fromServer) {
            if (configParser != null && listener != null) {
                listener.onUpdate();
                return;
            }
        }
        if (listener != null) {
            synchronized (pendingListeners) {
                pendingListeners.add(listener);
            }
        }
        // A live, uncancelled and uninterrupted thread of the same mode is reused. A server
        // request that arrives during a server run is queued, and that run notifies it only if it
        // has not yet copied the queue; if it has, the listener waits for a later server run. A
        // request of the other mode starts a new thread.
        if (updateThread != null) {
            if (!updateThread.cancelled && updateThread.isAlive() && !updateThread.isInterrupted()) {
                if (fromServer == updateThread.fromServer) {
                    return;
                }
            }
        }
        updateThread = new UpdateThread(fromServer);
        updateThread.start();
    }

    private class UpdateThread extends Thread {
        boolean fromServer;
        private boolean cancelled;

        UpdateThread(boolean fromServer) {
            this.cancelled = false;
            this.fromServer = fromServer;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            if (serverConfigSource == null || configParser == null) {
                return;
            }
            if (fromServer) {
                JSONObject configJson = serverConfigSource.getConfig();
                logger.log("AcgInitialManager", "UpdateThread.run() getConfig from Server <== " + configJson);
                List<UpdateListener> listeners;
                // The queue is copied and cleared before the null check, so when the server
                // returns null these listeners are removed without being notified.
                synchronized (pendingListeners) {
                    listeners = new ArrayList<>(pendingListeners);
                    pendingListeners.clear();
                }

                if (configJson == null || cancelled) {
                    return;
                }

                // 解析数据配置
                applyConfig(configJson);
                // On success the config is parsed first, then written to the local holder, then
                // sent to listeners, and cancelled is checked again between these steps.
                if (cancelled) {
                    return;
                }
                if (localConfigSource != null) {
                    localConfigSource.setConfig(configJson);
                }
                for (UpdateListener listener : listeners) {
                    if (cancelled) {
                        return;
                    }
                    listener.onUpdate();
                }
            } else {
                JSONObject configJson = null;
                if (localConfigSource != null) {
                    configJson = localConfigSource.getConfig();
                }
                if (configJson != null) {
                    applyConfig(configJson);
                }
                if (callback != null && !cancelled) {
                    callback.onResult(configJson != null);
                }
                if (configJson == null && serverConfigSource != null) {
                    configJson = serverConfigSource.getConfig();

                    // This runs only when nothing was stored locally. The server result is written
                    // to the holder even when it is null, and onComplete fires only on this
                    // fallback path.
                    if (!cancelled && localConfigSource != null) {
                        localConfigSource.setConfig(configJson);
                        if (configJson != null) {
                            applyConfig(configJson);
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                }
                logger.log("AcgInitialManager", "UpdateThread.run() getConfig from Server <== " + configJson);
                // Clearing the callback here means later local runs do not call a callback that
                // was set before this run.
                callback = null;
            }
        }

        private void applyConfig(JSONObject configJson) {
            if (configJson == null) {
                return;
            }
            configParser.setConfig(configJson);
        }
    }


}
