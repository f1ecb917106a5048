package org.velreren.video.module.download.exbean;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * A file download task: where the file comes from, where it goes, how far it got and how the
 * download center is to treat it ({@link DownloadConfig}).
 */
public class FileDownloadObject extends XTaskBean {
    private static final String DOWNLOADING_SUFFIX = ".tmp";

    /** The original url, the task's key. */
    private String fileId;
    /** The url downloaded from now (after redirects). */
    private String url;
    private String fileName;
    private String filePath;

    public long totalSize;
    public long completeSize;
    public long speed;
    public String errorCode;
    private String errorInfo;
    private int status = STATUS_DEFAULT;
    private int pauseReason;

    private long downloadStartTime;
    private long downloadTime;
    private long redirectTime;
    private int redirectNum;
    private int recomType;
    /** 0: http, 1: cdn engine. */
    private int downWay;
    private List<FollowUpBean> followUpBeanList;
    private HashMap<String, Object> hashMap;

    public DownloadConfig mDownloadConfig = new DownloadConfig();

    public FileDownloadObject(String url, String fileName, String filePath) {
        this.fileId = url;
        this.url = url;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    private FileDownloadObject(Builder builder) {
        this(builder.url, builder.fileName, builder.filePath);
        if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(filePath)) {
            fileName = new File(filePath).getName();
        }
        mDownloadConfig = builder.config;
    }

    // ---- ITaskBean ----

    @Override
    public String getId() {
        return fileId;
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

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getDownloadPath() {
        return filePath;
    }

    public void setDownloadPath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String getDownloadingPath() {
        return filePath + DOWNLOADING_SUFFIX;
    }

    @Override
    public String getSaveDir() {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        File parent = new File(filePath).getParentFile();
        return parent == null ? "" : parent.getAbsolutePath();
    }

    @Override
    public long getFileSzie() {
        return totalSize;
    }

    public long getFileSize() {
        return totalSize;
    }

    @Override
    public void setFileSize(long size) {
        this.totalSize = size;
    }

    @Override
    public long getCompleteSize() {
        return completeSize;
    }

    @Override
    public void setCompleteSize(long size) {
        this.completeSize = size;
    }

    public long getSpeed() {
        return speed;
    }

    @Override
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /** The downloader's status code (STATUS_*). */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The status as the DownloadStatus whose ordinal it is (waiting for -1). */
    public DownloadStatus getDownloadStatus() {
        if (status < 0 || status >= DownloadStatus.WAITING.ordinal()) {
            return DownloadStatus.WAITING;
        }
        return DownloadStatus.values()[status];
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

    @Override
    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    // ---- progress and statistics ----

    /** Percent done, 0 to 100. */
    public float getDownloadPercent() {
        if (totalSize <= 0) {
            return status == STATUS_FINISHED ? 100f : 0f;
        }
        return Math.min(100f, completeSize * 100f / totalSize);
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    /** Bytes a second over the whole download. */
    public long getAvgSpeed() {
        return downloadTime > 0 ? completeSize * 1000 / downloadTime : 0;
    }

    public long getRedirectTime() {
        return redirectTime;
    }

    public void setRedirectTime(long redirectTime) {
        this.redirectTime = redirectTime;
    }

    public int getRedirectNum() {
        return redirectNum;
    }

    public void setRedirectNum(int redirectNum) {
        this.redirectNum = redirectNum;
    }

    public int getRecomType() {
        return recomType;
    }

    public void setRecomType(int recomType) {
        this.recomType = recomType;
    }

    public int getDownWay() {
        return downWay;
    }

    public void setDownWay(int downWay) {
        this.downWay = downWay;
    }

    public int getPauseReason() {
        return pauseReason;
    }

    public void setPauseReason(int pauseReason) {
        this.pauseReason = pauseReason;
    }

    public List<FollowUpBean> getFollowUpBeanList() {
        return followUpBeanList;
    }

    public void setFollowUpBeanList(List<FollowUpBean> followUpBeanList) {
        this.followUpBeanList = followUpBeanList;
    }

    public HashMap<String, Object> getHashMap() {
        return hashMap;
    }

    public void putHashMap(String key, Object value) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        hashMap.put(key, value);
    }

    // ---- config ----

    public DownloadConfig getDownloadConfig() {
        return mDownloadConfig;
    }

    public int getBizType() {
        return mDownloadConfig.type;
    }

    public String getGroupName() {
        return mDownloadConfig.groupName;
    }

    public boolean isGroupProgress() {
        return mDownloadConfig.groupProgress;
    }

    public int getPrority() {
        return mDownloadConfig.priority;
    }

    public boolean isAllowInMobile() {
        return mDownloadConfig.allowedInMobile;
    }

    public boolean forceDownload() {
        return mDownloadConfig.isForceDownload;
    }

    public boolean isManual() {
        return mDownloadConfig.isManual;
    }

    public boolean isHttpDns() {
        return mDownloadConfig.isHttpDns;
    }

    public boolean isPatch() {
        return mDownloadConfig.isPatch;
    }

    public boolean isNotification() {
        return mDownloadConfig.showNotification;
    }

    public String notificationDeeplink() {
        return mDownloadConfig.notificationDeeplink;
    }

    public String cubeFid() {
        return mDownloadConfig.cubeFid;
    }

    public String getUserAgent() {
        return mDownloadConfig.userAgent;
    }

    /** Takes the download config of the same task (a null one is ignored). */
    public void updateDownloadConfig(FileDownloadObject other) {
        if (other != null && other.mDownloadConfig != null) {
            mDownloadConfig = other.mDownloadConfig;
        }
    }

    /** Takes the progress and state of the same task coming back from the download center. */
    public void update(FileDownloadObject other) {
        if (other == null || other == this) {
            return;
        }
        url = other.url;
        fileName = other.fileName;
        filePath = other.filePath;
        totalSize = other.totalSize;
        completeSize = other.completeSize;
        speed = other.speed;
        status = other.status;
        pauseReason = other.pauseReason;
        errorCode = other.errorCode;
        errorInfo = other.errorInfo;
        downloadStartTime = other.downloadStartTime;
        downloadTime = other.downloadTime;
        redirectTime = other.redirectTime;
        redirectNum = other.redirectNum;
        recomType = other.recomType;
        downWay = other.downWay;
        followUpBeanList = other.followUpBeanList;
        hashMap = other.hashMap;
        mDownloadConfig = other.mDownloadConfig;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof FileDownloadObject && TextUtils.equals(fileId, ((FileDownloadObject) o).fileId));
    }

    @Override
    public int hashCode() {
        return fileId == null ? 0 : fileId.hashCode();
    }

    @Override
    public String toString() {
        return "FileDownloadObject{id=" + fileId + ", name=" + fileName + ", path=" + filePath
                + ", status=" + status + ", " + completeSize + "/" + totalSize
                + ", errorCode=" + errorCode + ", type=" + mDownloadConfig.type + "}";
    }

    /**
     * How the download center treats a file task.
     */
    public static class DownloadConfig implements Serializable {
        /** The business the file is for (FileBizType). */
        public int type = FileBizType.BIZ_TYPE_GENERAL;
        public boolean allowedInMobile;
        public boolean needVerify;
        /** 1: md5, 2: crc, 3: md5 of the whole file. */
        public int verifyWay;
        public String verifySign;
        /** 0 low, 10 high. */
        public int priority;
        public boolean supportJumpQueue;
        public Serializable customObject;
        public int maxRetryTimes = 3;
        public int taskRetryTimes;
        public boolean needResume = true;
        public boolean isForceDownload;
        public boolean supportUnzip;
        public boolean keepZipDirectory;
        public String groupName;
        public int groupPriority;
        public boolean groupProgress;
        public boolean isSerialTask;
        public boolean isExclusiveThread;
        public boolean putbackWhenError;
        public boolean deleteIfError;
        public boolean downloaderProcess;
        public boolean needStartCallback = true;
        public boolean needDownloadingCallback = true;
        public boolean needAbortCallback = true;
        public boolean showNotification;
        public String notificationDeeplink;
        public boolean isManual;
        public boolean ensureToMain;
        public boolean isHttpDns;
        public boolean isPatch;
        public String cubeFid;
        public String userAgent;

        public void setAllowedInMobile(boolean allowedInMobile) {
            this.allowedInMobile = allowedInMobile;
        }

        public void setNeedStartCallback(boolean needStartCallback) {
            this.needStartCallback = needStartCallback;
        }

        public void setNeedDownloadingCallback(boolean needDownloadingCallback) {
            this.needDownloadingCallback = needDownloadingCallback;
        }

        public void setNeedAbortCallback(boolean needAbortCallback) {
            this.needAbortCallback = needAbortCallback;
        }
    }

    public static class Builder {
        private String url;
        private String fileName;
        private String filePath;
        private final DownloadConfig config = new DownloadConfig();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder filename(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder filepath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder bizType(int type) {
            config.type = type;
            return this;
        }

        public Builder allowedInMobile(boolean allowed) {
            config.allowedInMobile = allowed;
            return this;
        }

        public Builder verify(boolean needVerify, int verifyWay, String verifySign) {
            config.needVerify = needVerify;
            config.verifyWay = verifyWay;
            config.verifySign = verifySign;
            return this;
        }

        public Builder priority(int priority) {
            config.priority = priority;
            return this;
        }

        public Builder maxRetryTimes(int times) {
            config.maxRetryTimes = times;
            return this;
        }

        public Builder taskRetryTimes(int times) {
            config.taskRetryTimes = times;
            return this;
        }

        public Builder supportResume(boolean supportResume) {
            config.needResume = supportResume;
            return this;
        }

        public Builder supportJumpQueue(boolean supportJumpQueue) {
            config.supportJumpQueue = supportJumpQueue;
            return this;
        }

        public Builder supportUnzip(boolean supportUnzip) {
            config.supportUnzip = supportUnzip;
            return this;
        }

        public Builder keepZipDirectory(boolean keep) {
            config.keepZipDirectory = keep;
            return this;
        }

        public Builder groupName(String groupName) {
            config.groupName = groupName;
            return this;
        }

        public Builder groupPriority(int groupPriority) {
            config.groupPriority = groupPriority;
            return this;
        }

        public Builder isForceDownload(boolean force) {
            config.isForceDownload = force;
            return this;
        }

        public Builder putbackWhenError(boolean putback) {
            config.putbackWhenError = putback;
            return this;
        }

        public Builder deleteIfError(boolean delete) {
            config.deleteIfError = delete;
            return this;
        }

        public Builder isSerialTask(boolean serial) {
            config.isSerialTask = serial;
            return this;
        }

        public Builder isExclusiveThread(boolean exclusive) {
            config.isExclusiveThread = exclusive;
            return this;
        }

        public Builder customObject(Serializable customObject) {
            config.customObject = customObject;
            return this;
        }

        public Builder needStartCallback(boolean need) {
            config.needStartCallback = need;
            return this;
        }

        public Builder needDownloadingCallback(boolean need) {
            config.needDownloadingCallback = need;
            return this;
        }

        public Builder needAbortCallback(boolean need) {
            config.needAbortCallback = need;
            return this;
        }

        public Builder isManual(boolean manual) {
            config.isManual = manual;
            return this;
        }

        public Builder ensureToMain(boolean toMain) {
            config.ensureToMain = toMain;
            return this;
        }

        public Builder downloaderProcess(boolean inDownloaderProcess) {
            config.downloaderProcess = inDownloaderProcess;
            return this;
        }

        public FileDownloadObject build() {
            return new FileDownloadObject(this);
        }
    }
}
