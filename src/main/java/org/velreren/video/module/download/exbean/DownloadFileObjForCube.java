package org.velreren.video.module.download.exbean;

import android.text.TextUtils;

import java.io.File;

/**
 * A file downloaded by the cube (video download) engine instead of the file downloader: its id
 * (fid), address, where it goes, its progress, and how the engine treats it.
 */
public class DownloadFileObjForCube extends XTaskBean {
    private static final String DOWNLOADING_SUFFIX = ".tmp";

    private String fid;
    private String url;
    private String fileDir;
    private String fileName;
    private long fileSize;
    private long completeSize;
    private long speed;
    private long downloadStartTime;
    private String errorCode;
    private String errorInfo;
    private String biz;
    private String groupName;
    private int groupPriority;
    private boolean allowedInMobile;
    private boolean isForceDownload;
    private boolean putbackWhenError;
    private int taskRetryTimes;

    private DownloadFileObjForCube(Builder builder) {
        fid = builder.fid;
        url = builder.url;
        fileDir = builder.fileDir;
        fileName = builder.fileName;
        fileSize = builder.fileSize;
        biz = builder.biz;
        groupName = builder.groupName;
        groupPriority = builder.groupPriority;
        allowedInMobile = builder.allowedInMobile;
        isForceDownload = builder.isForceDownload;
        putbackWhenError = builder.putbackWhenError;
        taskRetryTimes = builder.taskRetryTimes;
    }

    @Override
    public String getId() {
        return TextUtils.isEmpty(fid) ? url : fid;
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public void setDownloadUrl(String url) {
        this.url = url;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getDownloadPath() {
        return TextUtils.isEmpty(fileName) ? fileDir : new File(fileDir, fileName).getAbsolutePath();
    }

    @Override
    public String getDownloadingPath() {
        return getDownloadPath() + DOWNLOADING_SUFFIX;
    }

    @Override
    public String getSaveDir() {
        return fileDir;
    }

    @Override
    public long getFileSzie() {
        return fileSize;
    }

    @Override
    public void setFileSize(long size) {
        this.fileSize = size;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    @Override
    public void setCompleteSize(long size) {
        this.completeSize = size;
    }

    /** Percent done, 0 to 100. */
    public int getProgress() {
        return fileSize <= 0 ? 0 : (int) Math.min(100, completeSize * 100 / fileSize);
    }

    @Override
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getSpeed() {
        return speed;
    }

    @Override
    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getBiz() {
        return biz;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupPriority() {
        return groupPriority;
    }

    public boolean isAllowedInMobile() {
        return allowedInMobile;
    }

    public boolean isForceDownload() {
        return isForceDownload;
    }

    public boolean isPutbackWhenError() {
        return putbackWhenError;
    }

    public int getTaskRetryTimes() {
        return taskRetryTimes;
    }

    @Override
    public String toString() {
        return "DownloadFileObjForCube{id=" + getId() + ", url=" + url + ", path=" + getDownloadPath()
                + ", " + completeSize + "/" + fileSize + ", errorCode=" + errorCode + "}";
    }

    public static class Builder {
        private String fid;
        private String url;
        private String fileDir;
        private String fileName;
        private long fileSize;
        private String biz;
        private String groupName;
        private int groupPriority;
        private boolean allowedInMobile;
        private boolean isForceDownload;
        private boolean putbackWhenError;
        private int taskRetryTimes;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder fid(String fid) {
            this.fid = fid;
            return this;
        }

        public Builder fileDir(String fileDir) {
            this.fileDir = fileDir;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder fileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public Builder biz(String biz) {
            this.biz = biz;
            return this;
        }

        public Builder groupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public Builder groupPriority(int groupPriority) {
            this.groupPriority = groupPriority;
            return this;
        }

        public Builder allowedInMobile(boolean allowedInMobile) {
            this.allowedInMobile = allowedInMobile;
            return this;
        }

        public Builder isForceDownload(boolean isForceDownload) {
            this.isForceDownload = isForceDownload;
            return this;
        }

        public Builder putbackWhenError(boolean putbackWhenError) {
            this.putbackWhenError = putbackWhenError;
            return this;
        }

        public Builder taskRetryTimes(int taskRetryTimes) {
            this.taskRetryTimes = taskRetryTimes;
            return this;
        }

        public DownloadFileObjForCube build() {
            return new DownloadFileObjForCube(this);
        }
    }
}
