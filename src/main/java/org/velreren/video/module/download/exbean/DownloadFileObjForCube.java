package org.velreren.video.module.download.exbean;

import android.text.TextUtils;

import java.io.File;

/**
 * A file downloaded by the cube (video download) engine instead of the file downloader: a
 * {@link FileDownloadObject} keyed by the cube's file id (fid) where it has one, built from a
 * directory and a file name, with the business that asked for it.
 */
public class DownloadFileObjForCube extends FileDownloadObject {
    private final String fileDir;
    private final String biz;

    private DownloadFileObjForCube(Builder builder) {
        super(builder.url, builder.fileName, TextUtils.isEmpty(builder.fileName)
                ? builder.fileDir : new File(builder.fileDir, builder.fileName).getAbsolutePath());
        fileDir = builder.fileDir;
        biz = builder.biz;
        totalSize = builder.fileSize;
        DownloadConfig config = getDownloadConfig();
        config.cubeFid = builder.fid;
        config.groupName = builder.groupName;
        config.groupPriority = builder.groupPriority;
        config.allowedInMobile = builder.allowedInMobile;
        config.isForceDownload = builder.isForceDownload;
        config.putbackWhenError = builder.putbackWhenError;
        config.taskRetryTimes = builder.taskRetryTimes;
    }

    @Override
    public String getId() {
        return TextUtils.isEmpty(cubeFid()) ? super.getId() : cubeFid();
    }

    @Override
    public String getSaveDir() {
        return fileDir;
    }

    /** Percent done, 0 to 100. */
    public int getProgress() {
        return totalSize <= 0 ? 0 : (int) Math.min(100, completeSize * 100 / totalSize);
    }

    public String getBiz() {
        return biz;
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
