/*
 * Caches a generated page id and an origin rpage string for each Context, keyed by the context's
 * hashCode. The get methods compute and store a value on the first request and return the stored
 * one after that. cacheForContext fills both caches at once and removeContext drops both. The
 * ByHash lookups read the caches with a hash the caller already holds and return an empty string
 * when nothing is cached.
 */
package com.iqiyi.acg.runtime;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.runtime.pingback2.util.OriginRpageProvider;

import java.util.HashMap;

/**
 * 记录每个activity 的 pageid
 */
public class PageInfoCache {
    /**
     * Both maps are keyed by Context.hashCode, so contexts with equal hash codes share entries,
     * and an entry stays until it is removed.
     */
    private static HashMap<Integer,String> pageIdCache = new HashMap<>();
    private static HashMap<Integer,String> rpageCache = new HashMap<>();


    public static String getPageId(Context context){
        // A null context gives an empty id and caches nothing.
        if(context == null){
            return "";
        }
        int hashcode = context.hashCode();
        if(pageIdCache.containsKey(hashcode)) {
            return pageIdCache.get(hashcode);
        }
        long ct = System.currentTimeMillis();
        // The id is the MD5 of the device iqid followed by the current millisecond time written
        // twice, and it stays fixed for the context until removed.
        String pageId = Md5Utils.md5(DeviceInfo.getIqid(context) + ct + ct);
        pageIdCache.put(hashcode,pageId);
        return pageId;
    }

    public static void cacheForContext(Context context){
        // Computing both here fixes the rpage to whichever activity is on top at this call.
        getPageId(context);
        getOriginRpage2(context);
    }



    public static String getOriginRpage2(Context context){
        if(context == null){
            return "";
        }
        int hashcode = context.hashCode();
        if(rpageCache.containsKey(hashcode)){
            return rpageCache.get(hashcode);
        }
        String rpage = "";
        // The rpage comes from the current top activity, not from the context passed in; an
        // activity that is not a provider gives an empty string, which is cached too.
        Activity activity = ActivityStackManager.getTopActivity();
        if(activity instanceof OriginRpageProvider) {
            rpage = ((OriginRpageProvider) activity).getOriginRpage();
        }
        rpageCache.put(hashcode,rpage);
        return rpage;
    }

    public static void removePageId(Context context){
        // Removal does nothing for a null context or an empty cache.
        if(context == null || pageIdCache == null || pageIdCache.isEmpty()){
            return;
        }
        int hashcode = context.hashCode();
        if(pageIdCache.containsKey(hashcode)) pageIdCache.remove(hashcode);
    }


    public static void removeContext(Context context){
        removePageId(context);
        removeRpage(context);
    }



    private static void removeRpage(Context context){
        if(context == null || rpageCache == null || rpageCache.isEmpty()){
            return;
        }
        int hashcode = context.hashCode();
        if(rpageCache.containsKey(hashcode)) rpageCache.remove(hashcode);
    }


    /**
     * Lets callers that kept only the hash code read the rpage; a missing entry gives an empty
     * string.
     */
    public static String getRpageByHash(int hash){
        if(rpageCache.containsKey(hash)){
            return  rpageCache.get(hash);
        }else {
            return "";
        }
    }


    public static String getPageIdByHash(int hash){
        if(pageIdCache.containsKey(hash)) {
            return pageIdCache.get(hash);
        }
        return "";
    }

}
