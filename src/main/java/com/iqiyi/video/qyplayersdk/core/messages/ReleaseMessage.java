/*
 * Releases the player core as a queued CoreTask. execute polls the wrapper every 20 ms until it
 * has no pending calls and then disposes it. After 6000 ms it disposes the wrapper anyway and
 * files an exception report, and either way it then releases the FullPlayerControl. finish drops
 * the wrapper reference and tells DLController the player was quit.
 */
package com.iqiyi.video.qyplayersdk.core.messages;

import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;
import com.iqiyi.video.qyplayersdk.core.adapter.PlayerCoreWrapper;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.bigcore.DLController;

/**
 * 释放CORE的具体任务
 */
public class ReleaseMessage extends CoreTask {
    /**
     * Not final because finish clears it. A null wrapper makes execute skip the wait and go
     * straight to core release.
     */
    private PlayerCoreWrapper coreHandle;
    private final FullPlayerControl core;

    public ReleaseMessage(FullPlayerControl core, PlayerCoreWrapper coreHandle) {
        this.core = core;
        this.coreHandle = coreHandle;
    }

    @Override
    public void begin() {
        if (PlayerLog.isDebug()) {
            PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "{Release}", "; begin to execute");
        }
    }

    @Override
    public void finish() {
        if (coreHandle != null) {
            coreHandle = null;
        }

        DLController.getInstance().onQuitPlayer();
        if (PlayerLog.isDebug()) {
            PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "{Release}", ";  finished");
        }
    }

    @Override
    public void execute() {
        if (PlayerLog.isDebug()) {
            PlayerLog.logInfoFormatted("PLAY_SDK_CORE", "{Release}", "; execute");
        }
        // index counts the idle checks and doubles as the retry count in the timeout report.
        // startCount marks the start of the 6000 ms wait.
        int index = 0;
        long startCount = System.currentTimeMillis();
        /**
         * 等待内核空闲后再释放，超时则强制释放
         */
        while (null != coreHandle) {
            if (!coreHandle.hasPendingCalls()) {
                coreHandle.dispose();
                break;
            }
            index++;
            if (index % 1000 == 0) {
                PlayerLog.logVerboseFormatted("PLAY_SDK_CORE", "{Release}",
                        "prepare release core, but core isn't idle, check index=", index);
            }
            // Each check sleeps at least 20 ms, so at most about 300 checks fit before the forced
            // dispose.
            if (System.currentTimeMillis() - startCount < 6000) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // core is still busy after the timeout, dispose it anyway.
                coreHandle.dispose();
                PlayerExceptionTools.report(0, 1.0F,
                        "release", "want to release bigcore, but spend Time out to rlease; retry count= " + index);
                break;
            }
        }
        PlayerLog.logVerboseFormatted("PLAY_SDK_CORE", "{Release}", "begin release core, check index=", index);
        // The loop leaves coreHandle set, so this second dispose runs only if pending calls remain
        // after the wait ends.
        if (coreHandle != null && coreHandle.hasPendingCalls()) {
            coreHandle.dispose();
        }
        // Runs whether the wait ended idle, timed out, or was skipped.
        if (core != null) {
            core.release();
        }
    }

    @Override
    public String toString() {
        return "{Release}" + super.toString();
    }
}
