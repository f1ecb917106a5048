/*
 * Gson-mapped set of a template's resource lists, each bound to its JSON key and holding
 * MuseTemplateBean item types. A list stays null when its key is absent, since no field has an
 * initializer.
 */
package com.iqiyi.muses.data.template;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Resources2 {
    @SerializedName("audios")
    public List<MuseTemplateBean.Audio> audios; // 支持多个音频文件

    @SerializedName("texts")
    public List<MuseTemplateBean.Text> texts;

    @SerializedName("videos")
    public List<MuseTemplateBean.Video> videos;

    /**
     * Images reuse the video item type, so they deserialize with the same fields as videos.
     */
    @SerializedName("images")
    public List<MuseTemplateBean.Video> images;

    @SerializedName("stickers")
    public List<MuseTemplateBean.Sticker> stickers;

    @SerializedName("effects")
    public List<MuseTemplateBean.Effect> effects;

    @SerializedName("transitions")
    public List<MuseTemplateBean.Transition> transitions;

    @SerializedName("canvases")
    public List<MuseTemplateBean.Canvases> canvases;

    /**
     * Tags are untyped, so Gson fills them with its generic maps, lists, strings, numbers or
     * booleans.
     */
    @SerializedName("tags")
    public List<Object> tags;
}
