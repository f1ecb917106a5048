package com.iqiyi.muses.data.template;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.ResourceIdProvider;

/**
 * The initializers below are the values used when the JSON omits a key. Examples: font size 12,
 * position 0.5 and 0.5, leading 1.2, shadow offset 3 and 3 with the shadow on.
 */
public class MuseTemplateBean$Text extends MuseTemplateBean$BaseResource implements ResourceIdProvider {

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
