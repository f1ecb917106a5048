/*
 * Receives callbacks from the rendering engine and forwards click and drop events for a numeric
 * bullet id to the shared BulletQueue. It also tracks the engine lifecycle in three volatile
 * flags. onStart marks the engine started and clears both stop flags. onStop sets the stopped flag
 * under mWaitLock and wakes every thread blocked in waitEngineStop, so a thread that asked the
 * engine to stop can block until this callback has run. The remaining callbacks only log or do
 * nothing.
 */
package com.velreren.danmaku.bullet;

import com.velreren.multilink.turbo.LogUtil2;

public class BulletEngineHandler implements IBulletEngineHandler {

    private static final String TAG = "[glEngine]";
    /**
     * May be null; each forwarding callback checks it first and drops the event when it is null.
     */
    private BulletQueue mBulletQueue;
    /**
     * Monitor for waitEngineStop. onStop changes the flags and notifies while holding it, so a
     * waiter cannot miss the change between its check and its wait.
     */
    private final Object mWaitLock = new Object();
    private volatile boolean mEngineStopped = false;
    private volatile boolean mEngineStarted = false;
    private volatile boolean mEngineStopping = false;

    public BulletEngineHandler(BulletQueue queue) {
        this.mBulletQueue = queue;
    }

    /**
     * @return 引擎是否已启动*/
    public boolean isEngineStarted() {
        return mEngineStarted;
    }

    /**
     * @return 是否处于 stop 中状态，包含 stop 过程*/
    public boolean isEngineStopping() {
        return mEngineStopping;
    }

    @Override
    public void onClick(long danmakuId, int position, String clickResult) {
        if (mBulletQueue != null) {
            // The queue is keyed by the decimal string of the content id, so the engine's long id
            // is converted with String.valueOf before the lookup.
            mBulletQueue.notifyClick(String.valueOf(danmakuId), position, clickResult);
        }
    }

    @Override
    public void onDrop(long danmakuId) {
        if (mBulletQueue != null) {
            mBulletQueue.removeBullet(String.valueOf(danmakuId));
        }
    }

    @Override
    public void onError(int errCode) {
        LogUtil2.error(TAG, "engine error code: " + errCode);
    }

    @Override
    public void onLowFps(float fps) {
    }

    @Override
    public void onNonfluency(int loseFrames) {
    }

    @Override
    public void onSleep() {
        LogUtil2.info(TAG, "engine sleep");
    }

    @Override
    public void onStart() {
        mEngineStopped = false;
        mEngineStopping = false;
        mEngineStarted = true;
        LogUtil2.info(TAG, "engine started");
    }

    @Override
    public void onStop() {
        synchronized (mWaitLock) {
            mEngineStarted = false;
            mEngineStopped = true;
            mEngineStopping = true;
            mWaitLock.notifyAll();
        }

        LogUtil2.info(TAG, "engine stopped");
    }

    @Override
    public void onWakeUp() {
        LogUtil2.info(TAG, "engine wakeup");
    }

    @Override
    public void sendLog(int level, String log) {
        LogUtil2.log(level, TAG, "EngineLog: %s", log);
    }

    public void setEngineStopping(boolean stopping) {
        mEngineStopping = stopping;
    }

    public void waitEngineStop() {
        synchronized (mWaitLock) {
            // The loop re-checks after each wakeup. Only onStart resets mEngineStopped, so after
            // one stop, later calls return at once until the next start. On interrupt the method
            // prints the trace and returns even if the stop has not been seen.
            while (!mEngineStopped) {
                try {
                    mWaitLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
