/*
 * Keeps one DebugInfoManager per player instance id in a static map: getInstance returns the
 * cached manager or creates and registers a new one, removeInstance drops it, and hasInstance only
 * checks the key. The public static fields showDebugView, debugMode and debugTvId are shared by
 * every instance and read directly by callers such as the debug view. isZoomAiEnabled reads a
 * shared preference on each call.
 */
package com.iqiyi.video.qyplayersdk.debug.manager;

import com.iqiyi.video.qyplayersdk.debug.events.EventRecorder;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class DebugInfoManager {

    public static String currentInstanceId;
    private static Map<String, DebugInfoManager> instances = new HashMap<>();

    /**
     * Nothing in the class assigns it after declaration, so getEntranceEnabled returns true for
     * every instance.
     */
    private boolean entranceEnabled = true;

    /**
     * Read by CoreDebugInfoView when it is constructed, so a change here affects only views
     * created afterwards.
     */
    public static boolean showDebugView = true;

    /**
     * Volatile so that a value set on one thread is seen by readers on another.
     */
    private volatile boolean featureEnabled;


    private DebugInfoManager(String id) {

    }

    private DebugInfoManager() {

    }

    public static void removeInstance(String id) {
        if (instances.containsKey(id)) {
            instances.remove(id);
        }
    }

    public static void resetInstance(String id) {

    }

    public static DebugInfoManager getInstance(String id) {
        // A key that maps to null counts as absent, and a new manager replaces the null entry.
        if (instances.containsKey(id) && instances.get(id) != null) {
            return instances.get(id);
        }
        // Creating and storing the manager happens in two unsynchronized steps, so two racing
        // callers with the same new id may each get their own instance.
        DebugInfoManager manager = new DebugInfoManager(id);
        instances.put(id, manager);
        return manager;
    }

    public void setCallback(EventRecorder callback) {

    }

    public void setDebugEnabled(boolean enabled) {

    }

    /** The player's feature switch (setting 2022, the proxy's featureEnabled), for the debug view. */
    public void setFeatureEnabled(boolean enabled) {
        featureEnabled = enabled;
    }

    public void setDebugTag(String tag) {

    }

    public void setInstanceId(String id) {

    }
    public void setPlayData(PlayData playData) {


    }


    public void setSourceUrl(String url) {

    }

    public void setAlbumId(String albumId) {

    }

    public void setTvId(String tvId) {

    }

    public void setDecoderName(String decoderName) {

    }

    public void setError(String error) {

    }

    public void setMovieJson(String movieJson) {

    }

    public void logRequestUrl(String url) {

    }

    public void setLogEnabled(boolean enabled) {

    }

    public void setAvailableRates(List<PlayerRate> rates) {

    }

    public void setSupportedRates(List<PlayerRate> rates) {

    }

    public void setDownloadRates(List<PlayerRate> rates) {

    }

    public void setPlayerRates(List<PlayerRate> rates) {

    }

    public void setPlayerConfig(QYPlayerConfig playerConfig) {

    }

    public boolean getEntranceEnabled() {
        return entranceEnabled;
    }

    /**
     * Static and shared by every instance; starts at 0.
     */
    public static int debugMode = 0;

    /** A tv id the debug panel plays in place of the requested one; none by default. */
    public static String debugTvId;

    public static boolean isZoomAiEnabled() {
        // Reads the int preference SP_USE_LOCAL_ZOOMAI with 0 as the default, so only a stored
        // value of exactly 1 turns it on; it needs the application context to be available.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_USE_LOCAL_ZOOMAI", 0) == 1;            //zoomai enable
    }

    public static boolean hasInstance(String id) {
        return instances.containsKey(id);
    }
}
