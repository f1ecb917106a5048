package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/**
 * A task of the download center. The task managers keep, start and stop these; what a task
 * downloads (a file, a video) is its subclass's. Status codes of the downloader:
 */
public abstract class XTaskBean implements ITaskBean, Serializable {
    public static final int STATUS_WAITING = -1;
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_STARTING = 4;
    public static final int STATUS_PAUSING = 5;
}
