/*
 * Tracks open activities in process-wide static state and enforces per-class instance limits.
 * pushActivity puts a weak reference at the head of activityStack and records the activity under
 * its simple class name in activityInstances. Recording finishes older instances beyond the limit
 * kept in maxInstances and notes the activity among the two most recent. Lookups walk
 * activityStack from the head (newest) or from the tail (oldest), and removeActivity and
 * finishActivitiesNamed take entries out. trimMemory uses the per-name lists and limits to finish
 * surplus instances under memory pressure, sparing a recent one when an excluded activity is on
 * top.
 */
package com.iqiyi.acg.runtime.baseutils;


import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.text.TextUtils;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * 维护Activity 栈
 */
public class ActivityStackManager {

    /**
     * Newest activity sits at index 0 because push inserts at the head; weak references mean an
     * entry never keeps an activity alive.
     */
    private static LinkedList<WeakReference<Activity>> activityStack;

    //记录每个Activity的实例
    private static HashMap<String, ArrayList<WeakReference<Activity>>> activityInstances;

    //记录每个Activity允许同时存在的实例数量
    private static HashMap<String, Integer> maxInstances;

    //记录最近2个被打开的Activity
    private static ArrayList<WeakReference<Activity>> recentActivities;

    //栈顶为这些Activity时，内存紧张时不关闭最近打开的Activity
    private static HashSet<String> excludedActivityNames;

    /**
     * Limit used for a BoostFlutterActivity that is not a MaxProvider, since MaxProvider is
     * checked first.
     */
    private static int defaultMaxInstances;

    static {
        // activityInstances lists are keyed by simple class name, oldest first; maxInstances is
        // overwritten on every push and 0 means no limit; recentActivities holds at most two
        // entries, oldest first.
        activityStack = new LinkedList<>();
        activityInstances = new HashMap<>();
        maxInstances = new HashMap<>();
        recentActivities = new ArrayList<>();
        excludedActivityNames = new HashSet<>();
        defaultMaxInstances = 3;

        // Simple class names, matched by isTopExcluded against the newest stack entry.
        excludedActivityNames.add("PhoneAccountActivity");
        excludedActivityNames.add("PassportWrapperActivity");
        excludedActivityNames.add("LiteAccountActivity");
        excludedActivityNames.add("PhonePayActivity");
        excludedActivityNames.add("QYCommonPayActivity");

        excludedActivityNames.add("ComicCommentInputActivity");
        excludedActivityNames.add("ComicDanmuInputActivity");

        excludedActivityNames.add("BoostFlutterActivity");
    }

    /**
     * 入栈
     */
    public static void pushActivity(Activity activity){
        // Finishing or destroyed activities are never recorded, so they enter neither the stack
        // nor the instance lists.
        if(activity == null || activity.isFinishing() || activity.isDestroyed()){
            return;
        }
        activityStack.push(new WeakReference<>(activity));
        recordActivity(activity);
    }

    /**
     * Applies the instance limit before adding the new one, so at most max instances of the class
     * remain afterwards.
     */
    private static void recordActivity(Activity activity){
        String acyivityName = activity.getClass().getSimpleName();
        // Also creates the empty list for a name seen for the first time, which the get below
        // relies on to be non-null.
        pruneDeadInstances(acyivityName);

        // Stays 0, meaning unlimited, unless the activity implements MaxProvider or is a
        // BoostFlutterActivity.
        int max = 0;
        if(activity instanceof MaxProvider)
            max = ((MaxProvider) activity).getMax();
        else if(activity instanceof BoostFlutterActivity)
            max = defaultMaxInstances;
        maxInstances.put(acyivityName, max);

        ArrayList<WeakReference<Activity>> instances = activityInstances.get(acyivityName);
        if(max >0)
        {
            //max>1 时保留最早的一个实例，从第二个开始关闭
            int firstPendingRemoveIndex = max>1? 1:0;
            // Shrinks the list to max-1 so the new instance fits; with max 3 and [A,B,C], B is
            // finished and removed, leaving [A,C] before D is added; with max 1 every older
            // instance goes from index 0.
            while(instances.size() > max-1)
            {
                // finish() is called only on a referent that is still alive, but the entry is
                // removed either way.
                Activity first = instances.get(firstPendingRemoveIndex).get();
                if(first != null){
                    first.finish();
                }
                instances.remove(firstPendingRemoveIndex);
            }
        }

        WeakReference<Activity> ref = new WeakReference<>(activity);
        instances.add(ref);

        // Drops cleared or destroyed entries first, stepping i back after each removal so the
        // element shifted into slot i is not skipped.
        for(int i=0; i< recentActivities.size(); i++)
        {
            Activity a = recentActivities.get(i).get();
            if(a == null ||a.isDestroyed())
            {
                recentActivities.remove(i);
                i--;
            }
        }

        recentActivities.add(ref);
        // Keeps only the two newest, removing from the front.
        while(recentActivities.size() > 2)
            recentActivities.remove(0);

    }

    /**
     * Removes cleared or destroyed references for one name in place; for an unknown name it
     * registers an empty list and returns.
     */
    private static void pruneDeadInstances(String acyivityName){

        ArrayList<WeakReference<Activity>> instances = activityInstances.get(acyivityName);
        if(instances == null)
        {
            instances = new ArrayList<WeakReference<Activity>>();
            activityInstances.put(acyivityName, instances);
            return;
        }

        for(int i=0; i< instances.size(); i++)
        {
            Activity a = instances.get(i).get();
            if(a == null ||a.isDestroyed())
            {
                instances.remove(i);
                i--;
            }
        }

    }

    /**
     * Returns the newest live AcgBaseCompatActivity, skipping newer activities of other types;
     * null when none is found.
     */
    public static AcgBaseCompatActivity getCompatActivity(){
        if (activityStack == null || activityStack.isEmpty())
            return null;

        int acSize = activityStack.size();

        for (int i = 0; i < acSize; i++) {
            Activity activity = activityStack.get(i).get();
            if (activity instanceof AcgBaseCompatActivity && !activity.isDestroyed()) {
                return (AcgBaseCompatActivity) activity;
            }
        }
        return null;
    }

    /**
     * Returns the newest referent not yet cleared; unlike getCompatActivity it does not check
     * isDestroyed or isFinishing, and cleared entries stay in the stack.
     */
    public static Activity getTopActivity(){
        if (activityStack == null || activityStack.isEmpty())
            return null;

        int acSize = activityStack.size();

        for (int i = 0; i < acSize; i++) {
            if (activityStack.get(i) != null && activityStack.get(i).get() != null )  {
                return activityStack.get(i).get();
            }
        }
        return null;
    }

    /**
     * Compares the last dot-separated segment of the top activity's class name with
     * excludedActivityNames; getFirst throws on an empty stack, which the catch turns into false.
     */
    private static boolean isTopExcluded(){
        try {
            WeakReference<Activity>  topRef = activityStack.getFirst();
            if(topRef != null && topRef.get() != null)
            {
                String className = topRef.get().getClass().getName();
                String[] temp = className.split("\\.");
                String simpleclassName = temp[temp.length -1];
                if(excludedActivityNames.contains(simpleclassName))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Finishes from the oldest entry to the newest, then empties the stack; activityInstances and
     * recentActivities are left as they are.
     */
    public static void finishAll() {
        if (activityStack == null || activityStack.isEmpty())
            return;
        int acSize = activityStack.size();
        for (int i = acSize  - 1 ; i>=0; i--) {
            if (activityStack.get(i) != null && activityStack.get(i).get() != null)  {
                activityStack.get(i).get().finish();
            }
        }
        activityStack.clear();
    }


    /**
     * Walks from the oldest entry so removals do not shift indices still to visit, drops cleared
     * references on the way, and removes only the oldest match found via equals.
     */
    public static void removeActivity(Activity aty){
        if (aty == null)
            return;
        if (activityStack == null || activityStack.isEmpty())
            return;

        int acSize = activityStack.size();
        for (int i = acSize - 1; i >= 0; i--) {
            if (activityStack.get(i) == null || activityStack.get(i).get() == null)  {
                activityStack.remove(i);
                continue;
            }
            if (activityStack.get(i).get().equals(aty) ) {
                activityStack.remove(i);
                break;
            }
        }
    }


    /**
     * For each recorded class name, unlimited classes get onTrimMemory forwarded, while limited
     * classes lose instances from the oldest end.
     */
    public static void trimMemory(int level){
        // Levels at or below TRIM_MEMORY_BACKGROUND are ignored, so among the standard levels only
        // TRIM_MEMORY_MODERATE and TRIM_MEMORY_COMPLETE act.
        if(level <= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            return;
        }
        if(CollectionUtils.isEmpty(activityInstances))
            return;


        // TRIM_MEMORY_COMPLETE lets the multi-instance branch finish every instance instead of
        // keeping the newest.
        boolean isTrimMemoryLevelCritical = (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        Iterator<Map.Entry<String, ArrayList<WeakReference<Activity>>>> iterator = activityInstances.entrySet().iterator();
        Map.Entry<String, ArrayList<WeakReference<Activity>>> entry;
        while ( iterator.hasNext() ){
            entry = iterator.next();
            if(TextUtils.isEmpty(entry.getKey()) || CollectionUtils.isEmpty((Collection<?>) entry.getValue())) {
                continue;
            }

            int max = 0;
            Integer temp = maxInstances.get(entry.getKey());
            if(temp != null)
                max = temp.intValue();

            // Unlimited classes are never finished here; each live, unfinished instance handles
            // the level itself.
            if(max == 0)
            {
                Iterator<WeakReference<Activity>> acIterator = entry.getValue().iterator();
                while (acIterator.hasNext()){
                    WeakReference<Activity> acRefer = acIterator.next();
                    if(acRefer != null && acRefer.get() !=null
                            && !acRefer.get().isFinishing() && !acRefer.get().isDestroyed())
                        acRefer.get().onTrimMemory(level);
                }
            }
            else
            {
                // A lone instance of a limited class is finished unless it is spared below.
                if(entry.getValue().size() == 1){
                    if(entry.getValue().get(0) == null) {
                        entry.getValue().remove(0);
                        continue;
                    }

                    Activity activity = entry.getValue().get(0).get();
                    boolean inRecent = false;

                    // Sparing needs the top activity to be excluded or this one to be a
                    // BoostFlutterActivity, and this activity to be one of the two most recent.
                    if(isTopExcluded() || activity instanceof BoostFlutterActivity )
                    {
                        Iterator<WeakReference<Activity>> recent = recentActivities.iterator();
                        while(recent.hasNext()){
                            if(recent.next().get() == activity){
                                inRecent = true;
                                break;
                            }
                        }
                    }
                    if (inRecent) {
                        continue;
                    }

                    // Dead entries are only dropped.
                    if(activity == null || activity.isFinishing() || activity.isDestroyed()){
                        entry.getValue().remove(0);
                        continue;
                    }

                    activity.finish();
                    entry.getValue().remove(0);
                    continue;
                }

                // Example: three live instances at TRIM_MEMORY_MODERATE finish the two oldest and
                // keep the newest; at TRIM_MEMORY_COMPLETE all three finish.
                int keep = isTrimMemoryLevelCritical? 0 : 1;
                while(entry.getValue().size() > keep){
                    if(entry.getValue().get(0) == null) {
                        entry.getValue().remove(0);
                        continue;
                    }
                    Activity activity = entry.getValue().get(0).get();

                    if(activity == null || activity.isFinishing() || activity.isDestroyed()){
                        entry.getValue().remove(0);
                        continue;
                    }

                    activity.finish();
                    entry.getValue().remove(0);
                }
            }

        }

    }

    /**
     * Newest live AcgBaseCompatActivity whose simple class name is exactly ComicsMainActivity;
     * subclasses with other names do not match.
     */
    public static AcgBaseCompatActivity getComicsMainActivity() {
        if (activityStack == null || activityStack.isEmpty())
            return null;

        int acSize = activityStack.size();

        for (int i = 0; i < acSize; i++) {
            Activity activity = activityStack.get(i).get();
            if (activity instanceof AcgBaseCompatActivity && !activity.isDestroyed()) {
                if (TextUtils.equals(activity.getClass().getSimpleName(), "ComicsMainActivity"))
                    return (AcgBaseCompatActivity) activity;
            }
        }
        return null;
    }

    /**
     * Scans from the oldest entry, dropping cleared references, and returns the oldest activity
     * whose simple class name is exactly BoostFlutterActivity.
     */
    public static Activity getBoostFlutterActivity() {
        if (activityStack == null || activityStack.isEmpty())
            return null;
        int acSize = activityStack.size();
        for (int i = acSize - 1; i >= 0; i--) {
            if (activityStack.get(i) == null || activityStack.get(i).get() == null)  {
                activityStack.remove(i);
                continue;
            }
            String className =activityStack.get(i).get().getClass().getSimpleName();
            if (className.equals("BoostFlutterActivity") ) {
                return activityStack.get(i).get();
            }
        }
        return null;
    }

    /**
     * Like getBoostFlutterActivity, but returns the oldest such activity whose launch intent has a
     * url extra equal to pagename; each candidate is logged.
     */
    public static Activity getBoostFlutterActivityByUrl(String pagename) {
        if (activityStack == null || activityStack.isEmpty())
            return null;
        int acSize = activityStack.size();
        for (int i = acSize - 1; i >= 0; i--) {
            if (activityStack.get(i) == null || activityStack.get(i).get() == null)  {
                activityStack.remove(i);
                continue;
            }
            String className =activityStack.get(i).get().getClass().getSimpleName();
            if (className.equals("BoostFlutterActivity") ) {
                String pagename1 = activityStack.get(i).get().getIntent().getExtras().getString("url");
                AcgLog2.verboseObject("flutter instance: pageUrlName "+pagename+"   pageName: "+pagename1);
                if (pagename1.equals(pagename) ) {
                    return activityStack.get(i).get();
                }
            }
        }
        return null;
    }

    /**
     * Finishes and removes every stack entry with this simple class name, walking from the oldest
     * so removals leave lower indices valid; activityInstances is not updated.
     */
    public static void finishActivitiesNamed(String className) {
        if (activityStack == null || activityStack.isEmpty() || TextUtils.isEmpty(className))
            return;

        int acSize = activityStack.size();
        for (int i = acSize - 1; i >= 0; i--) {
            if (activityStack.get(i) != null && activityStack.get(i).get() != null)  {
                if (TextUtils.equals(className, activityStack.get(i).get().getClass().getSimpleName())) {
                    activityStack.get(i).get().finish();
                    activityStack.remove(i);
                }
            }
        }
    }

}
