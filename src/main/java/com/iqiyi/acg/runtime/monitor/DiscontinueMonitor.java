/*
 * Dispatches discontinued-book error codes to registered monitors on the main thread. Monitors are
 * kept newest-first. updateDiscontinueStatue accepts only codes E00015 and E00020, reposts itself
 * to the main thread when needed, and walks a snapshot of the list. Each monitor receives its
 * position and the count of earlier monitors that returned true.
 */
package com.iqiyi.acg.runtime.monitor;

import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class DiscontinueMonitor {
    private static DiscontinueMonitor INSTANCE;
    private List<IBookDiscontinueMonitor> mMonitors = new ArrayList<>();
    private boolean mStart = false;

    public DiscontinueMonitor(){

    }

    public static synchronized DiscontinueMonitor getInstance(){
        if(INSTANCE == null) {
            INSTANCE = new DiscontinueMonitor();
        }
        return INSTANCE;
    }

    public void addMonitor(IBookDiscontinueMonitor monitor){
        if(monitor == null) return;
        // Removing before inserting at index 0 keeps each monitor once and moves a re-added one to
        // the front, so it is consulted first.
        mMonitors.remove(monitor);
        mMonitors.add(0, monitor);
    }

    public void removeMonitor(IBookDiscontinueMonitor monitor){
        if(monitor == null) return;
        mMonitors.remove(monitor);
    }

    public void clear(){
        mMonitors = new ArrayList<>();
    }

    public void updateDiscontinueStatue(final String qipuId, final String code, final String message){
        if(TextUtils.isEmpty(qipuId) || TextUtils.isEmpty(code)) return;
        if(TextUtils.equals(code, "E00015") || TextUtils.equals(code, "E00020")){
            // Off the main thread, the same call is posted through the RxAndroid main scheduler
            // and re-enters this method there.
            if(Looper.myLooper() != Looper.getMainLooper()){
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        updateDiscontinueStatue(qipuId, code, message);
                    }
                });
            }else{
                // Iterating a copy lets monitors add or remove themselves inside
                // handleDiscontinued without disturbing the loop.
                List<IBookDiscontinueMonitor> monitors = new ArrayList<>(mMonitors);
                if(CollectionUtils.isNullOrEmpty(monitors)) return;
                // Counts earlier monitors that returned true; for example, if monitor 0 returns
                // true and monitor 1 false, monitor 2 receives statusCode 1 and position 2.
                int statusCode = 0;
                for(int i=0;i<monitors.size();i++) {
                    IBookDiscontinueMonitor monitor = monitors.get(i);
                    if (monitor == null) continue;
                    if(monitor.handleDiscontinued(qipuId, code, message, statusCode, i)){
                        statusCode++;
                    }
                }
            }
        }else{
            // Other codes are dropped unless mStart is set, in which case they are re-dispatched
            // as E00015 with a fixed test message.
            if(mStart){
                updateDiscontinueStatue(qipuId, "E00015", "测试Message");
            }
        }
    }

    public interface IBookDiscontinueMonitor{
        boolean handleDiscontinued(String bookId, String errCode, String message, int statusCode, int position);
    }

}
