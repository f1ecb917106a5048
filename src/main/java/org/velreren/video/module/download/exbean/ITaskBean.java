package org.velreren.video.module.download.exbean;

/**
 * What the download engine reads and writes on a task, whatever the task downloads.
 */
public interface ITaskBean {
    /** The task's key (for a file, its original url). */
    String getId();

    String getDownloadUrl();

    void setDownloadUrl(String url);

    String getFileName();

    /** Where the finished file stands. */
    String getDownloadPath();

    /** Where the file stands while it downloads (resumed from its length). */
    String getDownloadingPath();

    /** The folder the file goes to. */
    String getSaveDir();

    long getFileSzie();

    void setFileSize(long size);

    long getCompleteSize();

    void setCompleteSize(long size);

    void setSpeed(long speed);

    long getDownloadStartTime();

    void setErrorCode(String errorCode);

    void setErrorInfo(String errorInfo);
}
