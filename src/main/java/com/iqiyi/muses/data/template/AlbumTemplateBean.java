/*
 * Album template whose fields mirror template JSON keys; resources, action, effects and the pre-
 * and postprocessors are kept as untyped lists. All copying and parsing goes through Gson. clone
 * and replica serialize this object to JSON and parse a fresh instance, giving a deep copy of its
 * JSON-visible state. deserializeFromJson parses into a temporary object and copies the listed
 * fields into this one.
 */
package com.iqiyi.muses.data.template;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AlbumTemplateBean extends TemplateItem {
    @SerializedName(value = "id")
    public String id;

    @SerializedName("version")
    public String version;

    @SerializedName("fps")
    public int fps;

    @SerializedName("resolution")
    public Resolution resolution;

    @SerializedName("placeholder")
    public String placeholder;

    @SerializedName("resources")
    public List<Object> resources;

    @SerializedName("action")
    public List<Object> action;


    @SerializedName("effects")
    public List<Object> effects;

    @SerializedName("preprocessors")
    public List<Object> preprocessors;

    @SerializedName("postprocessors")
    public List<Object> postprocessors;

    @SerializedName("is_square")
    public boolean isSquare;

    /**
     * Defaults to -1, and isCropUserResource defaults to true. Both defaults survive parsing when
     * their keys are absent, because Gson fills a default-constructed object.
     */
    @SerializedName("crop_user_resource_ratio_wh")
    public float cropUserResourceRatioWh = -1f;

    @SerializedName("is_crop_user_resource")
    public boolean isCropUserResource = true;

    @SerializedName("dir")
    public String dir;

    @SerializedName("videos")
    public List<MuseTemplateBean.Video> videos;

    @Override
    public int getEditDataType() {
        return 2;
    }

    /**
     * Has no fields, so Gson reads any "resolution" object as an empty instance and writes it back
     * as {}.
     */
    public static class Resolution {

    }

    @Override
    public AlbumTemplateBean clone() {
        String json = serializeToJson();

        Type type = new TypeToken<AlbumTemplateBean>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    @NotNull
    @Override
    public String serializeToJson() {
        return new Gson().toJson(this);
    }

    @Override
    public void updateModifyTime() {
    }

    @Override
    public AlbumTemplateBean replica() {
        return clone();
    }

    @Override
    public void deserializeFromJson(@NotNull String rawJSONString) {
        Gson gson = new Gson();
        Type type = new TypeToken<AlbumTemplateBean>() {
        }.getType();
        // On malformed JSON the stack trace is printed and this object keeps its old values. Input
        // that parses to null, such as the literal null, makes parsed null, and the uncaught
        // NullPointerException then escapes.
        try {
            AlbumTemplateBean parsed = gson.fromJson(rawJSONString, type);

            this.id = parsed.id;
            this.version = parsed.version;
            this.fps = parsed.fps;
            this.resolution = parsed.resolution;
            this.placeholder = parsed.placeholder;
            this.resources = parsed.resources;
            this.action = parsed.action;
            this.effects = parsed.effects;
            this.preprocessors = parsed.preprocessors;
            this.postprocessors = parsed.postprocessors;
            this.isSquare = parsed.isSquare;
            this.cropUserResourceRatioWh = parsed.cropUserResourceRatioWh;
            this.isCropUserResource = parsed.isCropUserResource;
            this.dir = parsed.dir;
            this.videos = parsed.videos;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

}
