/*
 * Keeps static, weakly referenced records of activities so they can be looked up, finished by
 * simple class name, and capped per class. pushActivity puts a new activity at the head of a
 * global stack and then into a group for its name, finishing older instances when the group goes
 * over its limit. It also keeps the two most recently pushed activities. removeActivity,
 * finishActivities and findActivity work only on the global stack, and they drop cleared
 * references as they come across them. All state lives in static plain collections with no
 * locking.
 */
package com.iqiyi.acg.runtime;

import android.app.Activity;
import android.text.TextUtils;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.iqiyi.acg.runtime.baseutils.MaxProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class ActivityStack {
    /**
     * Weak references let finished activities be garbage-collected even if removeActivity never
     * runs; push inserts at index 0, so the tail holds the oldest entry.
     */
    private static LinkedList<WeakReference<Activity>> activityStack = new LinkedList<>();
    /**
     * Lists keyed by simple class name, in push order, used to enforce the instance limit for that
     * class.
     */
    private static HashMap<String, ArrayList<WeakReference<Activity>>> activityGroups = new HashMap<>();
    /**
     * The limit computed at the latest push for each name.
     */
    private static HashMap<String, Integer> activityLimits = new HashMap<>();

    // 只保留最近的2个activity
    private static ArrayList<WeakReference<Activity>> recentActivities = new ArrayList<>();

    private static HashSet<String> exemptActivityNames = new HashSet<>();

    /**
     * The limit for Flutter container activities, which do not supply their own maximum.
     */
    private static int defaultLimit = 3;

    static {
        exemptActivityNames.add("PhoneAccountActivity");
        exemptActivityNames.add("PassportWrapperActivity");
        exemptActivityNames.add("LiteAccountActivity");
        exemptActivityNames.add("PhonePayActivity");
        exemptActivityNames.add("QYCommonPayActivity");
        exemptActivityNames.add("ComicCommentInputActivity");
        exemptActivityNames.add("ComicDanmuInputActivity");
    }

    /**
     * 把传入的activity添加进activitystack
     */
    public static void pushActivity(Activity activity) {
        if (activity != null) {
            // Activities that are already finishing or destroyed are not recorded anywhere.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            activityStack.push(new WeakReference<>(activity));

            trackActivity(activity);
        }
    }

    private static void trackActivity(Activity activity){
        String activityName = activity.getClass().getSimpleName();

        ensureGroup(activityName);

        int limit;
        // The limit comes from the activity itself when it implements MaxProvider; it is 3 for
        // Flutter containers and 0 for all others.
        if(activity instanceof MaxProvider){
            limit = ((MaxProvider)activity).getMax();
        } else if(activity instanceof BoostFlutterActivity){
            limit = defaultLimit;
        } else {
            limit = 0;
        }
        activityLimits.put(activityName, limit);

        ArrayList<WeakReference<Activity>> group = activityGroups.get(activityName);
        // A limit of 0 or below skips eviction, so that group grows without bound.
        if(limit > 0){
            // Above 1, index 0 (the oldest instance) is spared and eviction starts at index 1:
            // with limit 3 and group [A, B, C], B is finished, leaving [A, C], and the new D makes
            // [A, C, D]. With limit 1, every earlier instance is finished.
            int start = limit > 1 ? 1 : 0;
            while (group.size() > limit - 1){
                Activity finishActivity = group.get(start).get();
                // The entry is removed even when its activity was already collected, so the loop
                // still shrinks the group.
                if(finishActivity != null){
                    finishActivity.finish();
                }
                group.remove(start);
            }
        }
        WeakReference<Activity> reference = new WeakReference<>(activity);
        group.add(reference);

        // Clears out collected or destroyed entries before appending; the index steps back after
        // each removal so the element shifted into slot i is checked as well.
        for(int i=0;i<recentActivities.size();i++){
            Activity activity1 = recentActivities.get(i).get();
            if(activity1 == null || activity1.isDestroyed()){
                recentActivities.remove(i);
                i--;
            }
        }
        recentActivities.add(reference);
        // Trims from the front so only the two newest references remain.
        while (recentActivities.size() > 2){
            recentActivities.remove(0);
        }
    }

    private static void ensureGroup(String activityName){
        // Creates the group on first use; otherwise it drops collected or destroyed entries so
        // only live instances count toward the limit.
        ArrayList<WeakReference<Activity>> group = activityGroups.get(activityName);
        if(group == null){
            group = new ArrayList<>();
            activityGroups.put(activityName, group);
        } else {
            for(int i=0;i<group.size();i++){
                Activity activity = group.get(i).get();
                if(activity == null || activity.isDestroyed()){
                    group.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * 查找指定Activity，并将其结束
     */
    public static void finishActivities(String pageClassName) {
        if (activityStack != null && !activityStack.isEmpty()
                && !TextUtils.isEmpty(pageClassName)) {
            // Walks from the tail (oldest first) and finishes and removes every live instance
            // whose simple class name matches; going backward by index keeps removals from
            // skipping entries.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                if (activityStack.get(i) != null
                        && activityStack.get(i).get() != null
                        && TextUtils.equals(pageClassName, activityStack.get(i)
                        .get().getClass().getSimpleName())) {
                    activityStack.get(i).get().finish();
                    activityStack.remove(i);
                }
            }
        }
    }

    /**
     * Removes the entry whose activity equals the argument, walking from the tail. Cleared
     * references met on the way are discarded, and the walk stops at the first match.
     */
    public static void removeActivity(Activity activity) {
        if (activity != null && activityStack != null
                && !activityStack.isEmpty()) {
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                if (activityStack.get(i) == null || activityStack.get(i).get() == null) {
                    activityStack.remove(i);
                    continue;
                }
                if (activityStack.get(i).get().equals(activity)) {
                    activityStack.remove(i);
                    return;
                }
            }
        }
    }


    /**
     * Returns the first match found walking from the tail, which is the earliest-pushed live
     * instance, or null when nothing matches or the name is empty; cleared references passed over
     * are removed.
     */
    public static Activity findActivity(String pageClassName) {
        Activity targetActivity = null;
        if (!TextUtils.isEmpty(pageClassName) && activityStack != null
                && !activityStack.isEmpty()) {
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                if (activityStack.get(i) == null || activityStack.get(i).get() == null) {
                    activityStack.remove(i);
                    continue;
                }
                if (activityStack.get(i).get().getClass().getSimpleName().equals(pageClassName)) {
                    targetActivity = activityStack.get(i).get();
                    return targetActivity;
                }
            }
        }

        return targetActivity;
    }
}
