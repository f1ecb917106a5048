/*
 * Measures how long the user stays on each main tab. When a tab is left, it sends a tab_stime
 * pingback with the tab name and the milliseconds spent. A detour to the publish tab remembers the
 * previous tab, so that tab can be restored when the user returns to the main activity.
 */
package com.iqiyi.acg.monitor.report.stat;

import android.app.Activity;
import android.os.SystemClock;

import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;

/**
 * 页面停留时长统计
 */
public class PageStayTracker {

    /**
     * 0 means no tab yet, and reports are skipped while it stays 0.
     */
    private int currentTab = 0;
    private String unknownTabName = "";
    /**
     * 0 means timing is stopped.
     */
    private long tabStartTime = 0L;

    /**
     * The holder class loads on the first getInstance, which makes creation lazy and thread-safe.
     */
    private static class SingletonHolder {
        private static final PageStayTracker INSTANCE = new PageStayTracker();
    }

    public static PageStayTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PageStayTracker() {
        tabStartTime = 0L;
    }

    /**
     * Tabs 1 to 5 map to fixed page names; any other index uses unknownTabName.
     */
    private String tabName(int i) {
        if (i == 1){
            return "first_page";
        }else if (i == 4){
            return "follow_page";
        }else if (i == 3){
            return "publish_page";
        }else if (i == 2){
            return "community_page";
        }else if (i == 5){
            return "my_page";
        }
        return unknownTabName;
    }

    private void markTabStart() {
        tabStartTime = SystemClock.elapsedRealtime();
    }

    private void reportTabStay() {
        if (tabStartTime == 0L || currentTab == 0) {
            return;
        }
        // Measured with elapsedRealtime, which is unaffected by wall clock changes. E.g. a start
        // at 5,000 and now 12,500 sends tm 7500.
        long stayDuration = SystemClock.elapsedRealtime() - tabStartTime;
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setEvent("tab_stime");
        builder.addParam("diy_tab_id", tabName(currentTab));
        builder.addParam("tm", String.valueOf(stayDuration));
        builder.send("11");
    }

    public void switchTab(int tab) {
        if (currentTab == tab) {
            return;
        }
        // A pending return from publish is cleared as soon as any real switch happens.
        if (savedTab != 0 && pageState == 2) {
            savedTab = 0;
            pageState = 0;
        }
        reportTabStay();
        markTabStart();
        currentTab = tab;
    }
    private int pageState = 0;
    private int savedTab = 0;
    /**
     * E.g. on tab 1: savedTab becomes 1, the state becomes 1 and tab 3 is timed. Then
     * setReturnFromPage(true) followed by a non-1 onActivityState on the main activity switches
     * back to tab 1.
     */
    public void switchToPublish(){
        pageState = 1;
        savedTab = currentTab;
        switchTab(3);
    }

    public void stopTracking() {
        if (currentTab == 0) {
            return;
        }
        reportTabStay();
        // Zeroing the start time stops a second call from reporting again until timing restarts.
        tabStartTime = 0L;
    }

    public void setReturnFromPage(boolean publishChosen){
        if (publishChosen){
            pageState = 2;
        }else {
            switchTab(savedTab);
        }
    }

    public void onActivityState(Activity activity,int state){
        switch (state){
            // State 1 restarts timing without reporting. Any other state on the main activity
            // restores savedTab when a publish return is pending.
            case 1:
                markTabStart();
                break;
            default:
                if (activity instanceof ComicsMainActivity){
                    if (pageState == 2)
                        setReturnFromPage(false);
                }
                break;
        }
    }

}
