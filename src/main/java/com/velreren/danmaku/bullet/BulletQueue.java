/*
 * Keeps the bullets known to the engine in a concurrent map keyed by the decimal string of each
 * content id. It also hands a clicked bullet from the engine callback thread to one waiting
 * reader. notifyClick records the clicked bullet and wakes a single waiter on lock.
 * takeClickedBullet waits up to one second, then returns the recorded bullet and clears it.
 */
package com.velreren.danmaku.bullet;

import android.text.TextUtils;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BulletQueue {
    private RawBullet clickedBullet;
    private final Object lock = new Object();
    //线程安全的弹幕Map
    private Map<String, RawBullet> mBulletsMap = new ConcurrentHashMap();

    public void addBullet(RawBullet rawBullet) {
        if (rawBullet == null) {
            return;
        }
        // A child bullet is stored under its own id, so it can be looked up, clicked or removed on
        // its own. A later bullet with the same id replaces the earlier entry.
        mBulletsMap.put(String.valueOf(rawBullet.getContentId()), rawBullet);

        RawBullet childBullet = rawBullet.getChildBullet();
        if (childBullet != null) {
            mBulletsMap.put(String.valueOf(childBullet.getContentId()), childBullet);
        }
    }

    public void clear() {
        mBulletsMap.clear();
        clickedBullet = null;
    }

    /**
     * 线程安全
     */
    public ArrayList<BaseDanmaku> getDanmakus() {
        ArrayList<BaseDanmaku> mList = new ArrayList<>();
        for (RawBullet mBullet : mBulletsMap.values()) {
            Object item = mBullet.getDanmaku();
            if (item != null && item instanceof BaseDanmaku) {
                mList.add((BaseDanmaku) item);
            }
        }

        return mList;
    }

    public RawBullet getBullet(String contentId) {
        return mBulletsMap.get(contentId);
    }

    public void notifyClick(String contentId, int buttonId, String clickResult) {
        synchronized (lock) {
            // A negative button id means nothing was chosen, so the next taker receives null.
            if (buttonId < 0) {
                clickedBullet = null;
            } else {
                clickedBullet = mBulletsMap.get(contentId);
            }

            if (clickedBullet != null) {
                clickedBullet.setPosition(buttonId);
                clickedBullet.setClickResult(clickResult);
            }
            lock.notify();
        }
    }

    public void removeBullet(String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        //弹幕Map删除数据
        mBulletsMap.remove(contentId);
    }

    public RawBullet takeClickedBullet() {
        synchronized (lock) {
            try {
                // Returns after a notify or after 1000 ms, whichever comes first. A click that
                // arrived before this wait began is still held in clickedBullet and is returned
                // once the full second has passed.
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        RawBullet bullet = clickedBullet;
        clickedBullet = null;
        return bullet;
    }
}
