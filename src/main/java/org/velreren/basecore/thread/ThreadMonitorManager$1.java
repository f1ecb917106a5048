/*
 * Logs four reports from the changed monitor under ThreadMonitorManager's tag: per-thread info,
 * its diff, unknown info and the thread track.
 */
package org.velreren.basecore.thread;

import com.iqiyi.video.download.filedownload.k.b;

final class ThreadMonitorManager$1 implements ThreadMonitor.ThreadChangedCallback {
    @Override
    public void onChanged(IThreadMonitor now) {
        b.log(ThreadMonitorManager.TAG, now.drawUpEachThreadInfo());
        b.log(ThreadMonitorManager.TAG, now.drawUpEachThreadInfoDiff());
        b.log(ThreadMonitorManager.TAG, now.drawUpUnknownInfo());
        b.log(ThreadMonitorManager.TAG, now.drawThreadTrack());
    }
}
