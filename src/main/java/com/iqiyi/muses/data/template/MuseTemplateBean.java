package com.iqiyi.muses.data.template;

import androidx.annotation.Nullable;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.ResourceIdProvider;
import java.util.List;
import java.io.Serializable;
import com.google.gson.annotations.JsonAdapter;
import com.iqiyi.muses.data.adapter.EffectAdapter;
import java.util.ArrayList;
import android.text.TextUtils;
import androidx.annotation.NonNull;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.muses.model.VideoClip;

public class MuseTemplateBean {

    /**
     * Audio resource; the JSON keys below map straight to the public fields.
     */
    public static class Audio extends BaseResource implements ResourceIdProvider {
        @SerializedName("name")
        public String name;
        @SerializedName("path")
        public String path;
        @SerializedName("duration")
        public int duration;
        @SerializedName("waveform")
        public List<Double> waveform;
        @SerializedName("music_id")
        public String musicId;
        @SerializedName("source")
        public int source = 0;
        @SerializedName("muses_res_id")
        public String musesResId;

        /**
         * May be null when the JSON has no muses_res_id key.
         */
        @Nullable
        @Override
        public String getResId() {
            return musesResId;
        }

        /**
         * Each resource subclass returns its own code here; audio uses 0.
         */
        @Override
        public int getResourceType() {
            return 0;
        }
    }

    /**
     * Base of every template resource; type and id are JSON keys shared by all subclasses.
     */
    public static abstract class BaseResource implements Serializable {

        @SerializedName("type")
        public String type;

        @SerializedName("id")
        public String id;

        abstract public int getResourceType();
    }

    public static class Canvases extends BaseResource {

        @SerializedName("blur")
        public float blur;
        @SerializedName("path")
        public String path;
        @SerializedName("color")
        public String color; //Single Color

        /**
         * Resource code 5; the other subclasses use 0 to 4 and 6.
         */
        @Override
        public int getResourceType() {
            return 5;
        }
    }

    /**
     * Gson keeps these initializers for absent keys: scale 1, left and top 0, right and bottom 1.
     */
    public static class Crop implements Serializable {
        //缩放系数
        @SerializedName("scale_ratio")
        public float mScaleRatio = 1.0f;
        //位移
        @SerializedName("translation_x")
        public float mTranslationX;
        @SerializedName("translation_y")
        public float mTranslationY;
        //旋转角度
        @SerializedName("angle")
        public float mAngle = 0.0f;

        @SerializedName("left")
        public float left;

        @SerializedName("right")
        public float right = 1f;

        @SerializedName("top")
        public float top;

        @SerializedName("bottom")
        public float bottom = 1f;

        @SerializedName("inner_start")
        public int innerStart;

        @SerializedName("inner_end")
        public int innerEnd;

        /**
         * Floats match within 0.0001. right, bottom and innerEnd are not compared, so crops that
         * differ only there are equal.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (!(obj instanceof Crop)) {
                return false;
            }
            Crop crop = (Crop) obj;
            return Math.abs(mScaleRatio - crop.mScaleRatio) < 0.0001 &&
                    Math.abs(mTranslationX - crop.mTranslationX) < 0.0001 &&
                    Math.abs(mTranslationY - crop.mTranslationY) < 0.0001 &&
                    Math.abs(left - crop.left) < 0.0001 &&
                    Math.abs(top - crop.top) < 0.0001 &&
                    Math.abs(mAngle - crop.mAngle) < 0.0001 &&
                    innerStart == crop.innerStart;
        }

        public Crop() {
        }

        /**
         * A null source keeps the defaults, including scale, right and bottom of 1.
         */
        public Crop(Crop crop) {
            if (crop != null) {
                mScaleRatio = crop.mScaleRatio;
                mTranslationX = crop.mTranslationX;
                mTranslationY = crop.mTranslationY;
                mAngle = crop.mAngle;
                left = crop.left;
                right = crop.right;
                top = crop.top;
                bottom = crop.bottom;
                innerStart = crop.innerStart;
                innerEnd = crop.innerEnd;
            }
        }
    }

    /**
     * Gson reads and writes this type through EffectAdapter rather than its default field mapping.
     */
    @JsonAdapter(EffectAdapter.class)
    public static class Effect extends BaseResource implements ResourceIdProvider {
        @SerializedName("effect_id")
        public String effectId;
        @SerializedName("effect_type")
        public int effectType;
        @SerializedName("change_type")
        public int changeType;
        @SerializedName("path")
        public String path;
        @SerializedName("name")
        public String name;
        @SerializedName("value")
        public double value;
        @SerializedName("outer_id")
        public int outerId;
        @SerializedName("property")
        public String property = "";
        @SerializedName("property_extra_res")
        public List<Object> propertyExtraRes;
        @SerializedName("apply_order")
        public int applyOrder;
        /**
         * Stays 2 when the key is absent.
         */
        @SerializedName("apply_target_type")
        public int applyTargetType = 2;
        @SerializedName("muses_res_id")
        public String musesResId;

        @Deprecated
        @SerializedName("track_orders")
        public ArrayList<TrackOrder> trackOrders;

        /**
         * trackOrders is not carried over. propertyExtraRes gets a new list, but its elements are
         * shared with the original.
         */
        public Effect copy() {
            Effect copy = new Effect();
            copy.id = id;
            copy.type = type;
            copy.effectId = effectId;
            copy.effectType = effectType;
            copy.changeType = changeType;
            copy.value = value;
            copy.path = path;
            copy.name = name;
            copy.outerId = outerId;
            copy.property = property;
            if (propertyExtraRes != null) {
                copy.propertyExtraRes = new ArrayList<>(propertyExtraRes);
            }
            copy.applyOrder = applyOrder;
            copy.applyTargetType = applyTargetType;
            copy.musesResId = musesResId;
            return copy;
        }

        /**
         * Only the three filter and effect type strings expose the resource id; every other type
         * yields null.
         */
        @Nullable
        @Override
        public String getResId() {
            if (type.equals("filter") ||
                    type.equals("effect_filter") ||
                    type.equals("image_effect")) {
                return musesResId;
            }
            return null;
        }

        /**
         * Resource code 4.
         */
        @Override
        public int getResourceType() {
            return 4;
        }

        public static class TrackOrder implements Serializable {
            @SerializedName("x")
            public float x;
            @SerializedName("y")
            public float y;
            @SerializedName("width")
            public float width;
            @SerializedName("height")
            public float height;
            @SerializedName("track_order")
            public String trackOrder;
        }
    }

    /**
     * Root of a template document; Gson maps it directly to the JSON keys below.
     */
    public static class MuseTemplate extends TemplateItem {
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
        public List<Video> videos;

        @SerializedName("clips")
        public List<VideoClip> clips;

        @SerializedName("split_videos")
        public List<Video> splitVideos;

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
                MuseTemplate data = gson.fromJson(configDataDraft, new TypeToken<MuseTemplate>() {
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
        public MuseTemplate clone() {
            String data = serializeToJson();
            Gson gson = new Gson();
            return gson.fromJson(data, new TypeToken<MuseTemplate>() {
            }.getType());
        }

        /**
         * Same as clone(): a fully independent copy.
         */
        @Override
        public MuseTemplate replica() {
            return clone();
        }
    }

    public static class Sticker extends BaseResource implements ResourceIdProvider {

        @SerializedName("width")
        public int width = 0;//原生宽度
        @SerializedName("height")
        public int height = 0;//原生高度
        @SerializedName("path")
        public String path; // Sticker的路径
        @SerializedName("play_mode")
        public int playMode = 0;
        @SerializedName("muses_res_id")
        public String musesResId;
        @SerializedName("source_type")
        public int sourceType;
        /**
         * Stays true when the key is absent; width, height and playMode stay 0.
         */
        @SerializedName("load_textures_at_once")
        public boolean loadAtOnce = true;

        /**
         * May be null when the JSON has no muses_res_id key.
         */
        @Nullable
        @Override
        public String getResId() {
            return musesResId;
        }

        /**
         * Resource code 6.
         */
        @Override
        public int getResourceType() {
            return 6;
        }
    }

    /**
     * The initializers below are the values used when the JSON omits a key. Examples: font size 12,
     * position 0.5 and 0.5, leading 1.2, shadow offset 3 and 3 with the shadow on.
     */
    public static class Text extends BaseResource implements ResourceIdProvider {

        @SerializedName("property")
        public String property;

        @SerializedName("content")
        public String content;

        @SerializedName("font_path")
        public String fontPath;

        @SerializedName("style_path")
        public String stylePath;

        @SerializedName("font_size")
        public float fontSize = 12.0f;

        @SerializedName("text_color")
        public String textColor;

        @SerializedName("align")
        public int align;
        @SerializedName("position_x")
        public float positionX = 0.5f;
        @SerializedName("position_y")
        public float positionY = 0.5f;
        @SerializedName("alpha")
        public float alpha = 1.0f;

        @Deprecated
        @SerializedName("style")
        public String style;

        @SerializedName("scale")
        public float scale = 1.0f;
        @SerializedName("rotation")
        public float rotation = 0.0f;

        @SerializedName("border_color")
        public String borderColor;
        @SerializedName("border_width")
        public int borderWidth;

        @SerializedName("font_name")
        public String fontName;
        @SerializedName("imagePath")
        public String imagePath;
        @SerializedName("muses_res_font_path")
        public String musesResFontPath;
        @SerializedName("muses_res_font_effect_path")
        public String musesResFontEffectPath;
        @SerializedName("muses_res_font_id")
        public String musesResFontId;
        @SerializedName("muses_res_font_effect_id")
        public String musesResFontEffectId;
        @SerializedName("background_color")
        public String backgroundColor;
        /**
         * letterSpacing and tracking are separate keys, and both default to 0.
         */
        @SerializedName("letter_spacing")
        public float letterSpacing;

        /**
         * 字间距
         */
        @SerializedName("tracking")
        public float tracking = 0.0f;

        /**
         * 行间距
         */
        @SerializedName("leading")
        public float leading = 1.2f;

        /**
         * 描边宽度
         */
        @SerializedName("outline_width")
        public float outlineWidth = 1.0f;

        /**
         * 描边透明度
         */
        @SerializedName("outline_alpha")
        public float outlineAlpha = 1.0f;

        /**
         * 阴影x坐标
         */
        @SerializedName("shadow_x")
        public float shadowX = 3.0f;

        /**
         * 阴影y坐标
         */
        @SerializedName("shadow_y")
        public float shadowY = 3.0f;

        /**
         * 是否开启阴影
         */
        @SerializedName("shadow_enable")
        public boolean shadowEnable = true;

        /**
         * 阴影透明度
         */
        @SerializedName("shadow_alpha")
        public float shadowAlpha = 1.0f;

        @SerializedName("style_mode")
        public int styleMode;

        /**
         * Returns the font effect id, not musesResFontId.
         */
        @Nullable
        @Override
        public String getResId() {
            return musesResFontEffectId;
        }

        /**
         * Resource code 2.
         */
        @Override
        public int getResourceType() {
            return 2;
        }
    }

    public static class Transition extends BaseResource implements ResourceIdProvider {

        @SerializedName("effect_id")
        public String effectId;
        @SerializedName("name")
        public String name; // 转场名称
        @SerializedName("path")
        public String path; // 转场路径
        @Deprecated
        @SerializedName("direction")
        public int direction; //转场方向
        @SerializedName("duration")
        public int duration; //转场时长
        /**
         * Stays false when the key is absent.
         */
        @SerializedName("is_overlap")
        public boolean isOverlap; //是否在重叠区域进行转场
        @SerializedName("muses_res_id")
        public String musesResId;

        /**
         * May be null when the JSON has no muses_res_id key.
         */
        @Nullable
        @Override
        public String getResId() {
            return musesResId;
        }

        /**
         * Resource code 3.
         */
        @Override
        public int getResourceType() {
            return 3;
        }
    }

    /**
     * Also used for the images list, nested remote videos and the template's split videos.
     */
    public static class Video extends BaseResource {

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
        public Crop crop;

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
        public List<Video> remoteVideos;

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
        public Video copy() {
            Video copy = new Video();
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
                copy.crop = new Crop(crop);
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
}
