/*
 * Text sticker on the timeline, serialised by Gson. It holds the text and its styling (font,
 * colour, alignment, spacing, outline, shadow), its placement (rect, position, rotation, scale)
 * and its font and font-effect resources. As a ResourceIdProvider it reports the font effect id as
 * its resource id.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public class TextSticker extends TimelineItem implements ResourceIdProvider{

    @Nullable
    @Override
    public String getResId() {
        // Returns the font effect id, not musesResFontId. The field has no initializer, so this is
        // null until an effect id is set.
        return musesResFontEffectId;
    }

    @SerializedName("muses_res_font_effect_path")
    public String musesResFontEffectPath;

    @SerializedName("muses_res_font_effect_id")
    public String musesResFontEffectId;

    @SerializedName("muses_res_font_path")
    public String musesResFontPath;

    @SerializedName("muses_res_font_id")
    public String musesResFontId;

    @SerializedName("property")
    public String property;


    @SerializedName("rect")
    public NormalRect rect;

    @SerializedName("text_image")
    public String textImage;

    /**
     * The Gson name is id while the Java field is stickerId, so JSON produced by or read into this
     * class uses id.
     */
    @SerializedName("id")
    public int stickerId = 0;

    @SerializedName("order")
    public int order = 0;

    @SerializedName("font_name")
    public String fontName;

    @SerializedName("font_size")
    public float fontSize;

    @SerializedName("font_path")
    public String fontPath;

    @SerializedName("text_color")
    public String textColor;

    /**
     * Position defaults to 0.5 on each axis, with rotation 0 and scale 1 further down.
     */
    @SerializedName("x_pos")
    public float xPos = 0.5f;

    @SerializedName("y_pos")
    public float yPos = 0.5f;

    @SerializedName("alpha")
    public float alpha;

    @SerializedName("background_color")
    public String backgroundColor;

    @SerializedName("text")
    public String text;

    @SerializedName("align")
    public int align;

    @SerializedName("style_path")
    public String stylePath;

    @SerializedName("style_mode")
    public int styleMode = 0;

    @SerializedName("letter_spacing")
    public float letterSpacing;

    @SerializedName("rotation")
    public float rotation = 0.0f;

    @SerializedName("scale")
    public float scale = 1.f;

    @SerializedName("tracking")
    public float tracking = 0.0f;

    /**
     * Text layout defaults are leading 1.2 and tracking 0. The outline defaults to width 1 and
     * alpha 1. The shadow defaults to enabled, with offset 3 by 3 and alpha 1.
     */
    @SerializedName("leading")
    public float leading = 1.2f;

    @SerializedName("outline_width")
    public float outlineWidth = 1.f;

    @SerializedName("outline_alpha")
    public float outlineAlpha = 1.f;

    @SerializedName("shadow_x")
    public float shadowX = 3.f;

    @SerializedName("shadow_y")
    public float shadowY = 3.f;

    @SerializedName("shadow_enable")
    public boolean shadowEnable = true;

    @SerializedName("shadow_alpha")
    public float shadowAlpha = 1.f;

}
