/*
 * Describes the video stream being played: format codes, size, bitrate, codecs, HDR and DRM kind,
 * panorama and VR render mode, title and trailer times, dropped frames and container. One
 * constructor copies every field from the player's MctoPlayerVideoInfo; the other sets only size,
 * dimension, panorama and VR render type and leaves the rest at 0 or null. After construction
 * nothing changes the fields, and the boolean helpers classify the stream by comparing streamType,
 * hdrType or drmType against fixed codes.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;

/**
 * 画质码率信息
 */
public class QYVideoInfo {

    /**
     * Stream type codes for streamType, listed out of numeric order; within this class only the
     * online audio, online AV1, download and cloud HDR10, and download and cloud Dolby Vision
     * codes are read, by the helpers near the end.
     */
    public static final int STREAM_TYPE_INTERTRUST_DRM = 21;
    public static final int STREAM_TYPE_CHINADRM_DOLBY_VISION = 82;
    public static final int STREAM_TYPE_CHINA_DRM_F4V = 22;
    public static final int STREAM_TYPE_CHINA_DRM_H264 = 26;
    public static final int STREAM_TYPE_HDR = 27;
    public static final int STREAM_TYPE_CHINA_DRM_H265 = 28;
    public static final int STREAM_TYPE_DRMT_HDR10 = 33;
    public static final int STREAM_TYPE_DRMP_HDR10 = 34;
    public static final int STREAM_TYPE_DOLBY_VISION = 35;
    public static final int STREAM_TYPE_DRMT_H265 = 30;
    public static final int STREAM_TYPE_DRMP_WIDE_WINE_H264 = 40;
    public static final int STREAM_TYPE_DRMP_WIDE_WINE_H265 = 41;
    public static final int STREAM_TYPE_ONLINE_AUDIO = 42;
    public static final int STREAM_TYPE_INTERTRUST_DRM_EDR_H265 = 67;
    public static final int STREAM_TYPE_INTERTRUST_DRM_EDR_H264 = 68;
    public static final int STREAM_TYPE_NON_DRM_EDR_H265 = 65;
    public static final int STREAM_TYPE_NON_DRM_EDR_H264 = 66;
    public static final int STREAM_TYPE_CHINA_DRM_EDR_H265 = 69;
    public static final int STREAM_TYPE_CHINA_DRM_EDR_H264 = 70;
    public static final int STREAM_TYPE_WIDEVINE_DRM_EDR_H265 = 71;
    public static final int STREAM_TYPE_WIDEVINE_DRM_EDR_H264 = 72;
    public static final int STREAM_TYPE_WIDEVINE_DOLBY_VISION = 80;
    public static final int STREAM_TYPE_INTERTRUST_DOLBY_VISION = 81;
    public static final int STREAM_TYPE_BULLET_TIME_H264 = 83;
    public static final int STREAM_TYPE_BULLET_TIME_H265 = 84;
    public static final int STREAM_TYPE_BULLET_TIME_MONTAGE_H264 = 85;
    public static final int STREAM_TYPE_BULLET_TIME_MONTAGE_H265 = 86;
    public static final int STREAM_TYPE_DOWNLOAD_HDR10 = 75;
    public static final int STREAM_TYPE_DOWNLOAD_DOLBY_VISION = 49;
    public static final int STREAM_TYPE_CLOUD_DOLBY_VISION = 50;
    public static final int STREAM_TYPE_WIDEVINE_HDR10 = 79;
    public static final int STREAM_TYPE_CLOUD_HDR10 = 76;
    //8K画质
    public static final int STREAM_TYPE_ONLINE_8K = 59;
    //在线视频av1码流
    public static final int STREAM_TYPE_ONLINE_AV1 = 60;
    //非DRM fmp4
    public static final int STREAM_TYPE_SDR_H264_FMP4 = 62;
    public static final int STREAM_TYPE_SDR_H265_FMP4 = 63;

    /**
     * Panorama codes for panoramaType; PANORAMA_TYPE_NORMAL_2D is the field's initializer, though
     * both constructors overwrite it with their argument or the player's pano_type.
     */
    public static final int PANORAMA_TYPE_NORMAL_2D = 1;
    public static final int PANORAMA_TYPE_360 = 2;
    public static final int PANORAMA_TYPE_180 = 3;
    public static final int PANORAMA_TYPE_WIDE_ANGLE = 4;
    private int streamType;
    private int width;
    private int height;
    private int bitstream;
    private int hdrType;
    private long audioSize;
    private int dimensionType;
    private int drmType;
    private int panoramaType = PANORAMA_TYPE_NORMAL_2D;
    private int vrRenderType;
    /**
     * titleTime and trailerTime are copied from title_time and trailer_time as given; no unit
     * conversion is done here.
     */
    private int titleTime;
    private int trailerTime;
    private int droppedFrames;
    private int frameRate;
    private int audioCodec;
    private int videoCodec;
    private int blockedType;
    private String extendInfo;
    private int fileContainer;

    /**
     * Leaves streamType, hdrType and drmType at 0, and no helper below matches 0, so each of them
     * returns false for an instance built here.
     */
    public QYVideoInfo(int width, int height, int dimensionType,
                       int panoramaType, int vrRenderType) {
        this.width = width;
        this.height = height;
        this.dimensionType = dimensionType;
        this.panoramaType = panoramaType;
        this.vrRenderType = vrRenderType;
    }

    /**
     * A null videoInfo throws NullPointerException at the first field read; each value is copied
     * as is with no range check, and extendInfo keeps the same String reference.
     */
    public QYVideoInfo(MctoPlayerVideoInfo videoInfo) {
        this.streamType = videoInfo.stream_type;
        this.width = videoInfo.width;
        this.height = videoInfo.height;
        this.bitstream = videoInfo.bitstream;
        this.audioSize = videoInfo.audio_size;
        this.dimensionType = videoInfo.dimension_type;
        this.panoramaType = videoInfo.pano_type;
        this.vrRenderType = videoInfo.vr_render_type;
        this.titleTime = videoInfo.title_time;
        this.trailerTime = videoInfo.trailer_time;
        this.droppedFrames = videoInfo.dropped_frames;
        this.frameRate = videoInfo.frame_rate;
        this.audioCodec = videoInfo.audio_codec;
        this.videoCodec = videoInfo.video_codec;
        this.blockedType = videoInfo.blocked_type;
        this.extendInfo = videoInfo.extend_info;
        this.fileContainer = videoInfo.file_container;
        this.drmType = videoInfo.drm_type;
        this.hdrType = videoInfo.hdr_type;
    }

    public int getAudioCodec() {
        return audioCodec;
    }

    public long getAudioSize() {
        return audioSize;
    }

    public int getBitstream() {
        return bitstream;
    }

    /**
     * 是否有黑名单
     */
    public int getBlockedType() {
        return blockedType;
    }

    public int getDimensionType() {
        return dimensionType;
    }

    public int getDrmType() {
        return drmType;
    }

    public int getDroppedFrames() {
        return droppedFrames;
    }

    /**
     * 扩展信息
     */
    public String getExtendInfo() {
        return extendInfo;
    }

    public int getFileContainer() {
        return fileContainer;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getHdrType() {
        return hdrType;
    }

    public int getHeight() {
        return height;
    }

    public int getPanoramaType() {
        return panoramaType;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getTitleTime() {
        return titleTime;
    }

    public int getTrailerTime() {
        return trailerTime;
    }

    public int getVideoCodec() {
        return videoCodec;
    }

    public int getVrRenderType() {
        return vrRenderType;
    }

    public int getWidth() {
        return width;
    }

    /**
     * 至臻HDR
     */
    public boolean isEDR() {
        // Example: hdrType 4 gives true here, while isDolbyVision needs 1 and isHDR10 needs 2 or
        // 100, so at most one of the three holds for a given instance.
        return hdrType == 4;
    }

    /**
     * 是否在线音频轨道
     */
    public boolean isOnlineVideo() {
        // True only when streamType equals STREAM_TYPE_ONLINE_AUDIO, that is 42.
        return streamType == STREAM_TYPE_ONLINE_AUDIO;
    }

    public boolean isOnlineAv1Stream() {
        return streamType == STREAM_TYPE_ONLINE_AV1;
    }

    /**
     * Matches either of two codes: streamType 75 or 76 gives true, any other value false.
     */
    public boolean isDownloadHDR10() {
        return streamType == STREAM_TYPE_DOWNLOAD_HDR10 || streamType == STREAM_TYPE_CLOUD_HDR10;
    }

    /**
     * Same pattern with the download and cloud Dolby Vision codes, 49 and 50;
     * STREAM_TYPE_DOLBY_VISION (35) and the DRM Dolby Vision stream codes are not matched.
     */
    public boolean isDownloadDolbyVision() {
        return streamType == STREAM_TYPE_DOWNLOAD_DOLBY_VISION || streamType == STREAM_TYPE_CLOUD_DOLBY_VISION;
    }

    /**
     * WideVine DRM
     */
    public boolean isWideVine() {
        // Reads drmType, not streamType, so the WIDEVINE stream codes above play no part; drmType
        // 8 or 9 gives true.
        return drmType == 8 || drmType == 9;
    }

    /**
     * 杜比 DolbyVision
     */
    public boolean isDolbyVision() {
        // Looks only at hdrType, so a stream whose streamType is a Dolby Vision code but whose
        // hdrType is not 1 returns false.
        return hdrType == 1;
    }

    /**
     * HDR10
     */
    public boolean isHDR10() {
        return hdrType == 2
                || hdrType == 100;
    }

    /**
     * Lists every field, with extendInfo in quotes; a null extendInfo prints as 'null'.
     */
    @Override
    public String toString() {
        return "QYVideoInfo{"
                + "streamType=" + streamType
                + ", width=" + width
                + ", height=" + height
                + ", bitstream=" + bitstream
                + ", hdrType=" + hdrType + ", audioSize=" + audioSize + ", dimensionType="
                + dimensionType + ", drmType=" + drmType
                + ", panoramaType=" + panoramaType
                + ", vrRenderType=" + vrRenderType
                + ", titleTime=" + titleTime
                + ", trailerTime=" + trailerTime
                + ", droppedFrames=" + droppedFrames
                + ", frameRate=" + frameRate
                + ", audioCodec=" + audioCodec
                + ", videoCodec=" + videoCodec
                + ", blockedType=" + blockedType
                + ", extendInfo='" + extendInfo + '\''
                + ", fileContainer=" + fileContainer
                + '}';
    }

}
