package com.iqiyi.muses.data.template;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Also used for the images list, nested remote videos and the template's split videos.
 */
public class MuseTemplateBean$Video extends MuseTemplateBean$BaseResource {

    @SerializedName("item_type")
    public int itemType;

    @SerializedName("width")
    public int width;//视频的原生宽度

    @SerializedName("height")
    public int height;//视频的原生高度

    @SerializedName("path")
    public String path; // image/video

    @SerializedName("thumbnail")
    public String thumbnail;

    @SerializedName("duration")
    public int duration; //视频时长

    @SerializedName("crop")
    public MuseTemplateBean$Crop crop;

    @SerializedName("mutable")
    public boolean mutable;

    @SerializedName("is_yun_video")
    public boolean isYunVideo;

    /**
     * hasBgMusic and isCrop default to true and bitDepth to 8 when their keys are absent.
     */
    @SerializedName("has_bgm")
    public boolean hasBgMusic = true;

    @SerializedName("video_length")
    public int videoLength;

    @SerializedName("is_crop")
    public boolean isCrop = true;

    @SerializedName("reverse_path")
    public String reversePath;

    @SerializedName("custom_inner_start")
    public int customInnerStart;

    /**
     * 位深度
     */
    @SerializedName("bit_depth")
    public int bitDepth = 8;

    @SerializedName("remote_api")
    public String remoteApi;

    @SerializedName("remote_key")
    public String remoteKey;

    @SerializedName("remote_param")
    public String remoteParam;

    @SerializedName("remote_videos")
    public List<MuseTemplateBean$Video> remoteVideos;

    @SerializedName("external_resources")
    public List<Object> externalResources;

    @SerializedName("external_params")
    public List<Object> externalRemoteParams;

    @SerializedName("external_remote_api")
    public String externalRemoteApi;

    @Override
    public int getResourceType() {
        return 1;
    }

    /**
     * id, type, externalResources, externalRemoteParams and externalRemoteApi are not copied.
     * remoteVideos gets a new list that shares the same video objects.
     */
    public MuseTemplateBean$Video copy() {
        MuseTemplateBean$Video copy = new MuseTemplateBean$Video();
        copy.reversePath = reversePath;
        copy.width = width;
        copy.height = height;
        copy.path = path;
        copy.duration = duration;
        copy.mutable = mutable;
        copy.thumbnail = thumbnail;
        copy.itemType = itemType;
        // Uses a separate Crop, so edits to the copy do not reach this video's crop.
        if (crop != null) {
            copy.crop = new MuseTemplateBean$Crop(crop);
        }
        copy.isYunVideo = isYunVideo;
        copy.hasBgMusic = hasBgMusic;
        copy.videoLength = videoLength;
        copy.customInnerStart = customInnerStart;
        copy.bitDepth = bitDepth;
        copy.remoteApi = remoteApi;
        copy.remoteKey = remoteKey;
        copy.remoteParam = remoteParam;
        if (remoteVideos != null) {
            copy.remoteVideos = new ArrayList<>(remoteVideos);
        }
        copy.isCrop = isCrop;
        return copy;
    }
}
