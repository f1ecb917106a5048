package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/**
 * A task of the download center. The task managers keep, start and stop these; what a task
 * downloads (a file, a video) is its subclass's.
 */
public abstract class XTaskBean implements ITaskBean, Serializable {
    public static final int STATUS_WAITING = -1;
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_STARTING = 4;
    public static final int STATUS_PAUSING = 5;

    public abstract void setStatus(int status);

    /** The status as the DownloadStatus whose ordinal it is (waiting for -1). */
    public DownloadStatus getDownloadStatus() {
        int status = getStatus();
        if (status < 0 || status >= DownloadStatus.WAITING.ordinal()) {
            return DownloadStatus.WAITING;
        }
        return DownloadStatus.values()[status];
    }

    public boolean isFinished() {
        return getStatus() == STATUS_FINISHED;
    }
}
