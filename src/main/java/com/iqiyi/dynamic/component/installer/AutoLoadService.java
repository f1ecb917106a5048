/*
 * Keeps static shared state for loading components in the background: a three-thread pool and maps
 * of packages in progress and their listeners, keyed by package name. isOngoing and
 * setOngoingListener are package-private entry points onto those maps.
 */
package com.iqiyi.dynamic.component.installer;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.iqiyi.dynamic.component.bean.RemoteComponent;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AutoLoadService {
    /**
     * At most three worker threads run at once; each new thread is named with an incrementing
     * counter, giving names such as ComponentAutoLoadService_1.
     */
    private static ExecutorService sExecutors = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private int index = 0;
        @Override
        public Thread newThread(@NonNull Runnable r) {
            index++;
            Thread thread = new Thread(r);
            thread.setName("ComponentAutoLoadService_" + index);
            return thread;
        }
    });

    static final Object LOCK = new Object();

    private static Map<String, RemoteComponent> sOngoing = new ArrayMap<>();
    private static Map<String, AutoLoadListener> sOngoingListeners = new ArrayMap<>();

    public interface AutoLoadListener {

    }


    /**
     * Checks only sOngoing; registering a listener does not add a package here, so a package with
     * only a listener reports false.
     */
    static boolean isOngoing(String pkgName) {
        return sOngoing.containsKey(pkgName);
    }

    static void setOngoingListener(String pkgName, AutoLoadListener listener) {
        // A second call for the same package replaces the earlier listener.
        sOngoingListeners.put(pkgName, listener);
    }
}
