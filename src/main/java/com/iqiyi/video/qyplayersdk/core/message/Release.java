/*
 * Message that shuts a kernel down when playback ends. Execute waits for the PlayerCoreWrapper to
 * finish its pending calls, disposes the wrapper, then releases the core, and afterExecute tells
 * DLController that the player was quit. Waiting stops after six seconds.
 */
package com.iqiyi.video.qyplayersdk.core.message;

import com.iqiyi.video.qyplayersdk.core.IPlayerCore;
import com.iqiyi.video.qyplayersdk.core.adapter.PlayerCoreWrapper;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.bigcore.DLController;

/**
 * 功能描述：
 * <pre>
 * 当播放退出时，释放播放内核。
 * </pre>
 */
public class Release extends PlayerMessage {

    private final IPlayerCore mPlayerCore;
    private final PlayerCoreWrapper mCoreWrapper;

    public Release(IPlayerCore playerCore, PlayerCoreWrapper coreWrapper) {
        mPlayerCore = playerCore;
        mCoreWrapper = coreWrapper;
    }

    @Override
    public void beforeExecute() {
        if (DebugLog.isDebug()) DebugLog.i("PLAY_SDK_CORE", "{Release}", "; begin to execute");
    }

    @Override
    public void execute() {
        if (DebugLog.isDebug()) DebugLog.i("PLAY_SDK_CORE", "{Release}", "; execute");

        final long startTime = System.currentTimeMillis();
        int index = 0;
        // Polls every 20 ms while the wrapper has pending calls; once it is idle it is disposed
        // and the loop ends. A null wrapper ends the loop at once, and the core is still released
        // below.
        for (; ; ) {

            if (mCoreWrapper == null) {
                break;
            }

            if (!mCoreWrapper.hasPendingCalls()) {
                mCoreWrapper.dispose();
                break;
            }

            index++;
            if (index % 1000 == 0) {
                DebugLog.v("PLAY_SDK_CORE", "{Release}", "prepare release core, but core isn't idle, check index=", index);
            }

            // After 6000 ms, roughly 300 polls at 20 ms each, the wrapper is disposed anyway and
            // the timeout is reported with the poll count.
            if (System.currentTimeMillis() - startTime < 6 * 1000) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                mCoreWrapper.dispose();
                PlayerExceptionTools.report(0, 1.0f, "release", "want to release bigcore, but spend Time out to rlease; retry count= " + index);
                break;
            }
        }

        DebugLog.v("PLAY_SDK_CORE", "{Release}", "begin release core, check index=", index);

        // A second dispose runs only if calls are still pending after the loop's dispose.
        if (mCoreWrapper != null && mCoreWrapper.hasPendingCalls()) {
            mCoreWrapper.dispose();
        }

        if (mPlayerCore != null) {
            mPlayerCore.release();
        }
    }

    @Override
    public void afterExecute() {
        DLController.getInstance().onQuitPlayer();
        if (DebugLog.isDebug()) DebugLog.i("PLAY_SDK_CORE", "{Release}", ";  finished");
    }

    @Override
    public String toString() {
        return "{Release}" + super.toString();
    }

}
