package com.iqiyi.muses.data.template;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.muses.model.VideoClip;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of a template document; Gson maps it directly to the JSON keys below.
 */
public class MuseTemplateBean$MuseTemplate extends TemplateItem {
    @SerializedName("id")
    public String templateId;
    @SerializedName("name")
    public String templateName;
    @SerializedName("ver")
    public String version;
    @SerializedName("duration")
    public int duration;//视频总时长
    @SerializedName("created_on")
    public long createdOn;
    @SerializedName("modified_on")
    public long modifiedOn; //修改时间戳
    @SerializedName("platform")
    public Platform platform;

    @SerializedName("resources")
    public Resources2 resources;

    @SerializedName("tracks")
    public ArrayList<Track> tracks;

    @SerializedName("settings")
    public Settings2 settings;

    @SerializedName("module_filter_path")
    public String moduleFilterPath;


    @SerializedName("dir")
    public String dir;

    @SerializedName("videos")
    public List<MuseTemplateBean$Video> videos;

    @SerializedName("clips")
    public List<VideoClip> clips;

    @SerializedName("split_videos")
    public List<MuseTemplateBean$Video> splitVideos;

    /**
     * Returns 0 unless settings and canvas settings exist and the width is positive.
     */
    public int getCanvasWidth() {
        if (settings != null && settings.canvasSettings != null && settings.canvasSettings.width > 0) {
            return settings.canvasSettings.width;
        }
        return 0;
    }

    /**
     * Same rule as getCanvasWidth, applied to the height.
     */
    public int getCanvasHeight() {
        if (settings != null && settings.canvasSettings != null && settings.canvasSettings.height > 0) {
            return settings.canvasSettings.height;
        }
        return 0;
    }

    @Override
    public int getEditDataType() {
        return 0;
    }

    /**
     * Parses into a temporary object, then copies its fields over. On malformed JSON the error is
     * printed and this object is left unchanged.
     */
    @Override
    public void deserializeFromJson(@NonNull String configDataDraft) {
        Gson gson = new Gson();
        try {
            MuseTemplateBean$MuseTemplate data = gson.fromJson(configDataDraft, new TypeToken<MuseTemplateBean$MuseTemplate>() {
            }.getType());
            this.templateId = data.templateId;
            this.templateName = data.templateName;
            if (TextUtils.isEmpty(this.version)) {
                //仅在当前版本为空时采用解析出的版本
                this.version = data.version;
            }
            this.duration = data.duration;
            this.createdOn = data.createdOn;
            this.modifiedOn = data.modifiedOn;
            this.platform = data.platform;
            this.resources = data.resources;
            this.tracks = data.tracks;
            this.settings = data.settings;
            this.moduleFilterPath = data.moduleFilterPath;
            this.dir = data.dir;
            this.videos = data.videos;
            this.clips = data.clips;
            this.splitVideos = data.splitVideos;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public String serializeToJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Stores epoch milliseconds from the system clock.
     */
    @Override
    public void updateModifyTime() {
        modifiedOn = System.currentTimeMillis();
    }

    /**
     * Deep copy through a JSON round trip. Only what Gson writes survives, and platform comes back
     * empty because Platform has no fields.
     */
    @Override
    public MuseTemplateBean$MuseTemplate clone() {
        String data = serializeToJson();
        Gson gson = new Gson();
        return gson.fromJson(data, new TypeToken<MuseTemplateBean$MuseTemplate>() {
        }.getType());
    }

    /**
     * Same as clone(): a fully independent copy.
     */
    @Override
    public MuseTemplateBean$MuseTemplate replica() {
        return clone();
    }
}
