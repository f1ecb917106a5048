/**
 * Stand-in for the ad SDK's entry point (a native ad engine, not rebuilt here). It keeps what the
 * app hands it (start parameters, SDK and member status, the delegates registered per episode and
 * slot) and serves no ads: no slot ever becomes ready, an ad has no extra info, the ad domain is
 * not mapped, and the ad events it is told of go nowhere. Episodes get increasing ids, as the app keys
 * its ad state by them.
 */
package com.norvabex.cupid;

import android.content.Context;
import android.util.SparseArray;

import com.norvabex.cupid.constant.AdCardEvent;
import com.norvabex.cupid.model.CupidEpisodeParam;
import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidMemberParam;
import com.norvabex.cupid.utils.LibUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Cupid {
    public static final String LOG_TAG = "[CUPID]";

    /** The application context, set by {@link #initialise(Context)}. */
    public static Context sContext_;

    /** Listener of an ad's view events (the union ads' views hand it in; no ad calls it here). */
    public interface CupidAdEventListener {
    }

    private static CupidInitParam sInitParam;
    private static String sSdkStatus;
    private static CupidMemberParam sMemberStatus;
    private static int sLastVvId;
    private static final SparseArray<List<Object>> sDelegates = new SparseArray<>();

    public static synchronized void initialise(Context context) {
        sContext_ = context != null ? context.getApplicationContext() : null;
    }

    public static synchronized void createCupid(CupidInitParam param) {
        sInitParam = param;
    }

    public static synchronized void destroyCupid() {
        sInitParam = null;
        sDelegates.clear();
    }

    public static boolean loadAllLibCupid(Map<String, String> pathMap) {
        return LibUtils.loadAllLibCupid(pathMap);
    }

    public static boolean loadLibCupid(String libPath) {
        return LibUtils.loadLibCupid(libPath);
    }

    public static synchronized void setSdkStatus(String status) {
        sSdkStatus = status;
    }

    public static synchronized boolean setMemberStatus(CupidMemberParam param) {
        sMemberStatus = param;
        return sInitParam != null;
    }

    public static String getSdkVersion() {
        return "";
    }

    /** What the ad SDK appends to the play requests: nothing without an engine. */
    public static String getRequestAppendString() {
        return "";
    }

    public static boolean isAdDomainMapped() {
        return false;
    }

    /** Opens an ad episode for a video; answers its id (0 when the SDK was not created). */
    public static synchronized int initCupidEpisode(Context context, CupidEpisodeParam param) {
        if (sInitParam == null || param == null) {
            return 0;
        }
        return ++sLastVvId;
    }

    public static synchronized void shutDownCupidEpisode(int vvId) {
        sDelegates.remove(vvId);
    }

    public static synchronized void registerJsonDelegate(int vvId, int slotType, IAdJsonDelegate delegate) {
        register(vvId, delegate);
    }

    public static synchronized void deregisterJsonDelegate(int vvId, int slotType, IAdJsonDelegate delegate) {
        deregister(vvId, delegate);
    }

    public static synchronized void registerObjectAppDelegate(int vvId, int slotType, IAdObjectAppDelegate delegate) {
        register(vvId, delegate);
    }

    public static synchronized void deregisterObjectAppDelegate(int vvId, int slotType, IAdObjectAppDelegate delegate) {
        deregister(vvId, delegate);
    }

    /** An ad's extra info as JSON: no ad stands here, so none. */
    public static String getAdExtraInfo(int adId) {
        return null;
    }

    public static void onAdEvent(int adId, int adEvent) {
        onAdEvent(adId, adEvent, null);
    }

    public static void onAdEvent(int adId, int adEvent, String properties) {
    }

    public static void onCreativeEvent(int adId, int creativeEvent, int index, String url) {
    }

    public static void onVVEvent(int vvId, int vvEvent) {
    }

    public static void onVVEvent(int vvId, int vvEvent, String properties) {
    }

    public static void onAdCardEvent(int vvId, AdCardEvent event) {
    }

    private static void register(int vvId, Object delegate) {
        List<Object> list = sDelegates.get(vvId);
        if (list == null) {
            list = new ArrayList<>();
            sDelegates.put(vvId, list);
        }
        list.add(delegate);
    }

    private static void deregister(int vvId, Object delegate) {
        List<Object> list = sDelegates.get(vvId);
        if (list != null) {
            list.remove(delegate);
        }
    }
}
