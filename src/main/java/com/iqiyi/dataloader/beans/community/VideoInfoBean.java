package com.iqiyi.dataloader.beans.community;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The video of a feed: what the server sends for playing it, and the local state of a video that is
 * being cut, encoded and uploaded for a new feed. playMode 2 is a vertical video.
 */
public class VideoInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int PLAY_MODE_VERTICAL = 2;

    private String videoId;
    private String imageUrl;
    private String coverPath;
    private String firstFrameCover;
    /** Seconds when it comes from the server. */
    private long duration;
    private int playMode;
    private int videoWidth;
    private int videoHeight;
    public String collectionId;

    // The publishing side.
    private String localVideoUrl;
    private String localEncoderVideoUrl;
    private String fileFormat;
    private int startPos;
    private int endPos;
    private boolean encodeVideoSuccess;
    private boolean upLoadCoverSuccess;
    private boolean upLoadVideoSuccess;
    private int videoUploadProgress;
    private String videoFileID;
    public String coverInnerURL;
    public String coverShareURL;
    public String coverSwiftURL;

    /**
     * A copy that shares nothing with this bean; null if it cannot be copied.
     */
    public Object deepClone() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.flush();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getFirstFrameCover() {
        return firstFrameCover;
    }

    public void setFirstFrameCover(String firstFrameCover) {
        this.firstFrameCover = firstFrameCover;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public boolean isVideoVertical() {
        return playMode == PLAY_MODE_VERTICAL;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getLocalVideoUrl() {
        return localVideoUrl;
    }

    public void setLocalVideoUrl(String localVideoUrl) {
        this.localVideoUrl = localVideoUrl;
    }

    public String getLocalEncoderVideoUrl() {
        return localEncoderVideoUrl;
    }

    public void setLocalEncoderVideoUrl(String localEncoderVideoUrl) {
        this.localEncoderVideoUrl = localEncoderVideoUrl;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public boolean isEncodeVideoSuccess() {
        return encodeVideoSuccess;
    }

    public void setEncodeVideoSuccess(boolean encodeVideoSuccess) {
        this.encodeVideoSuccess = encodeVideoSuccess;
    }

    public boolean isUpLoadCoverSuccess() {
        return upLoadCoverSuccess;
    }

    public void setUpLoadCoverSuccess(boolean upLoadCoverSuccess) {
        this.upLoadCoverSuccess = upLoadCoverSuccess;
    }

    public boolean isUpLoadVideoSuccess() {
        return upLoadVideoSuccess;
    }

    public void setUpLoadVideoSuccess(boolean upLoadVideoSuccess) {
        this.upLoadVideoSuccess = upLoadVideoSuccess;
    }

    public int getVideoUploadProgress() {
        return videoUploadProgress;
    }

    public void setVideoUploadProgress(int videoUploadProgress) {
        this.videoUploadProgress = videoUploadProgress;
    }

    public String getVideoFileID() {
        return videoFileID;
    }

    public void setVideoFileID(String videoFileID) {
        this.videoFileID = videoFileID;
    }
}
