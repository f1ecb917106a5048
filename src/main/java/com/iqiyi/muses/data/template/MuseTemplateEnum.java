/*
 * Groups the string and int keys that describe template parts: transition kinds and styles,
 * effect, canvas, text, sticker-transition and tag types, and the numeric resource type. Each
 * nested annotation type declares no elements, only implicitly public static final constants, so
 * it serves as a named namespace for them.
 */
package com.iqiyi.muses.data.template;

public class MuseTemplateEnum {

    public @interface TemplateTransitionType {
        String TRANSITION = "transition";
        String TRANSITION_IN = "transition_in";
        String TRANSITION_OUT = "transition_out";
    }

    /**
     * The eight resource kinds are numbered 0 to 7 with no gaps, each value used once.
     */
    public @interface TemplateResourceType {
        int AUDIO = 0;
        int VIDEO = 1;
        int TEXT = 2;
        int TRANSITION = 3;
        int EFFECT = 4;
        int CANVASES = 5;
        int STICKER = 6;
        int TAG = 7;
    }

    /**
     * ZOOMIN, ZOONOUT and FLYIN carry the transition_in_ prefix, while the other styles use plain
     * transition_.
     */
    public @interface TemplateTransitionStyle {
        String FADE = "transition_fade";
        String ZOOM = "transition_zoom";
        String SLIDE = "transition_slide";
        String ZOOMIN = "transition_in_zoom_in";
        String ZOONOUT = "transition_in_zoom_out";
        String FLYIN = "transition_in_fly";
        String COVER = "transition_cover";
        String PUSH = "transition_push";
        String IRIS = "transition_iris";
        String BLEND = "transition_blend";
    }

    public @interface TemplateEffectType {
        String FILTER = "filter";
        String IMAGE_EFFECT = "image_effect";
        String EFFECT_FILTER = "effect_filter";
    }

    public @interface TemplateCanvaseType {
        String COLOR = "canvas_color";
        String IMAGE = "canvas_image";
        String BLUR = "canvas_blur";
    }

    public @interface TemplateTextStyle {
        String MOVIE = "movie";
        String DOCUMENTARY = "documentary";
        String NEWS = "news";
        String FANSUB = "fansub";
    }

    /**
     * Each in value has a matching out value with the same effect name, giving three in/out pairs.
     */
    public @interface TemplateStickerTransition {
        String TRANSITION_IN_FADE = "transition_in_fade";
        String TRANSITION_OUT_FADE = "transition_out_fade";
        String TRANSITION_IN_SCALE_UP = "transition_in_scale_up";
        String TRANSITION_OUT_SCALE_UP = "transition_out_scale_up";
        String TRANSITION_IN_SLIDE = "transition_in_slide";
        String TRANSITION_OUT_SLIDE = "transition_out_slide";
    }

    public @interface TemplateTagType {
        String PARAGRAPH = "paragraph";
    }
}
