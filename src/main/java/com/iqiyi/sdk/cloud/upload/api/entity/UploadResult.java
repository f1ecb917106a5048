package com.iqiyi.sdk.cloud.upload.api.entity;

import java.io.Serializable;

/**
 * What an upload (SmallRequest, LargeRequest) gives back: the file's id in the cloud, the local
 * path and observer key it was uploaded under, its inner, share and swift (CDN) addresses, and the
 * upload's start and end times and speed for the upload pingback.
 */
public class UploadResult implements Serializable {
    private String fileID;
    private String filePath;
    private String observerKey;
    private String innerURL;
    private String shareURL;
    private String swiftURL;
    private long uploadStartTime;
    private long uploadEndTime;
    private long uploadSpeed;

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setObserverKey(String observerKey) {
        this.observerKey = observerKey;
    }

    public String getInnerURL() {
        return innerURL;
    }

    public void setInnerURL(String innerURL) {
        this.innerURL = innerURL;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public String getSwiftURL() {
        return swiftURL;
    }

    public void setSwiftURL(String swiftURL) {
        this.swiftURL = swiftURL;
    }

    public void setUploadStartTime(long uploadStartTime) {
        this.uploadStartTime = uploadStartTime;
    }

    public void setUploadEndTime(long uploadEndTime) {
        this.uploadEndTime = uploadEndTime;
    }

    public long getUploadSpeed() {
        return uploadSpeed;
    }

    public void setUploadSpeed(long uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    @Override
    public String toString() {
        return "UploadResult{fileID=" + fileID + ", filePath=" + filePath + ", innerURL=" + innerURL
                + ", shareURL=" + shareURL + ", swiftURL=" + swiftURL + ", uploadStartTime=" + uploadStartTime
                + ", uploadEndTime=" + uploadEndTime + ", uploadSpeed=" + uploadSpeed + "}";
    }
}
