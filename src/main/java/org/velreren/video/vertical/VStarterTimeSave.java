/*
 * Keeps nanosecond timestamps for four stages per string key (request start and end, load start
 * and end) in one process-wide singleton, and turns them into request and load durations in
 * milliseconds. Callers stamp stages with save, read durations with calculateReqTime or
 * calculateLoadTime, can move a record to another key with updateKey, and discard it with remove.
 */
package org.velreren.video.vertical;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

public class VStarterTimeSave {
    public static final int START_REQ = 1;
    public static final int END_REQ = 2;
    public static final int START_LOAD = 3;
    public static final int END_LOAD = 4;
    public static final int NONE_TIME = -1;
    /**
     * Returned when a duration cannot be computed: the key has no record or either stamp is unset.
     */
    public static final long ERROR_TIME = Long.MIN_VALUE;
    private static final long NS_TO_MS = 1000*1000;
    /**
     * The holder class builds the instance lazily, on the first getsInstance call.
     */
    private static class InnerInstance{
        private static final VStarterTimeSave INSTANCE = new VStarterTimeSave();
    }
    public static VStarterTimeSave getsInstance(){
        return InnerInstance.INSTANCE;
    }
    /**
     * Each field holds a System.nanoTime value, or NONE_TIME until that stage is stamped.
     */
    private static class Element{
        long startReqTime = NONE_TIME;
        long endReqTime = NONE_TIME;
        long startLoadTime = NONE_TIME;
        long endLoadTime = NONE_TIME;
    }
    private final ConcurrentHashMap<String, Element> mTimeMap = new ConcurrentHashMap<>();
    public long calculateLoadTime(@NonNull String key){
        Element element = mTimeMap.get(key);
        if(element != null){
            final long startTime = element.startLoadTime;
            final long endTime = element.endLoadTime;
            if(startTime > NONE_TIME && endTime > NONE_TIME){
                // Integer division truncates: start 2,000,000 ns and end 7,500,000 ns give 5 ms.
                return (endTime-startTime)/NS_TO_MS;
            }
        }
        return ERROR_TIME;
    }
    public long calculateReqTime(@NonNull String key){
        Element element = mTimeMap.get(key);
        if(element != null){
            final long startTime = element.startReqTime;
            final long endTime = element.endReqTime;
            if(startTime > NONE_TIME && endTime > NONE_TIME){
                return (endTime-startTime)/NS_TO_MS;
            }
        }
        return ERROR_TIME;
    }
    public void remove(@NonNull String key){
        mTimeMap.remove(key);
    }
    public void save(@NonNull String key,int point){
        // Empty keys are ignored and create no record.
        if(key.length() <= 0) return;
        Element element = mTimeMap.get(key);
        if(element == null){
            element = new Element();
            // putIfAbsent makes concurrent first saves for one key share a single Element, so
            // neither stamp is lost.
            Element existing = mTimeMap.putIfAbsent(key,element);
            if(existing != null){
                element = existing;
            }
        }
        // A repeated stage overwrites the earlier stamp; an unknown point creates the record but
        // stamps nothing.
        if(point == START_REQ){
            element.startReqTime = System.nanoTime();
        }else if(point == END_REQ){
            element.endReqTime = System.nanoTime();
        }else if(point == START_LOAD){
            element.startLoadTime = System.nanoTime();
        }else if(point == END_LOAD){
            element.endLoadTime = System.nanoTime();
        }
    }
    public void updateKey(@NonNull String oldKey,@NonNull String newKey){
        if(oldKey.length() <= 0 || newKey.length() <= 0){
            return;
        }
        synchronized (mTimeMap){
            Element element = mTimeMap.remove(oldKey);
            if(element != null){
                // An existing record under newKey is replaced; a missing oldKey changes nothing.
                mTimeMap.put(newKey,element);
            }
        }
    }
    private VStarterTimeSave(){}
}
