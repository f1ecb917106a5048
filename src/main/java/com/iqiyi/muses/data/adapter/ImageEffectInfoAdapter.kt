/*
 * Gson adapter that turns a JSON object into a concrete ImageEffectInfo subtype and writes one
 * back out. Deserialization reads the integer "effect_type", and for some codes a second integer
 * field, to pick a TypeToken. It then hands the same object back to the context with that concrete
 * type. Serialization passes the value straight to the context.
 */
package com.iqiyi.muses.data.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.model.BackgroundImageInfo
import com.iqiyi.muses.model.BlankEffectInfo
import com.iqiyi.muses.model.BlurBackgroundInfo
import com.iqiyi.muses.model.ClipDurationInfo
import com.iqiyi.muses.model.ColorTintInfo
import com.iqiyi.muses.model.CropEffectInfo
import com.iqiyi.muses.model.DurationEffectInfo
import com.iqiyi.muses.model.FadeEffectInfo
import com.iqiyi.muses.model.FlipEffectInfo
import com.iqiyi.muses.model.FlyInEffectInfo
import com.iqiyi.muses.model.GridEffectInfo
import com.iqiyi.muses.model.HoldEffectInfo
import com.iqiyi.muses.model.HoldEffectInfo2
import com.iqiyi.muses.model.MultiImageEffectInfo
import com.iqiyi.muses.model.ScaleBlurEffectInfo
import com.iqiyi.muses.model.ScanLineEffectInfo
import com.iqiyi.muses.model.TextureEffectInfo
import com.iqiyi.muses.model.TransformEffectInfo
import com.iqiyi.muses.model.VhsEffectInfo
import com.iqiyi.muses.model.ZoomEffectInfo
import com.iqiyi.muses.model.AnimationEffectInfo
import com.iqiyi.muses.model.MuseImageEffect.ImageEffectInfo
import java.lang.reflect.Type

/**
 * Holds no state, so one instance can be registered and reused for every ImageEffectInfo field.
 */
@Deprecated("Useless. Ready to be removed")
class ImageEffectInfoAdapter : JsonSerializer<ImageEffectInfo>, JsonDeserializer<ImageEffectInfo> {
    /**
     * Non-object or null input never reaches the type switch and yields a default
     * TextureEffectInfo instead.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): ImageEffectInfo {
        if (json != null && json.isJsonObject) {
            val jo = json.asJsonObject
            // "effect_type" must exist and be numeric, since asInt is called directly on the
            // looked-up element. Codes 17, 20, 21, 22 and anything above 23 fall to
            // BlankEffectInfo.
            val type = when (jo.get("effect_type").asInt) {
                0 -> object : TypeToken<FadeEffectInfo>() {}.type
                1 -> object : TypeToken<BlankEffectInfo>() {}.type
                2 -> object : TypeToken<DurationEffectInfo>() {}.type
                3 -> object : TypeToken<HoldEffectInfo2>() {}.type
                4 -> object : TypeToken<HoldEffectInfo>() {}.type
                5 -> object : TypeToken<ZoomEffectInfo>() {}.type
                6 -> object : TypeToken<ScanLineEffectInfo>() {}.type
                7 -> object : TypeToken<AnimationEffectInfo>() {}.type
                8 -> object : TypeToken<GridEffectInfo>() {}.type
                9 -> object : TypeToken<ScaleBlurEffectInfo>() {}.type
                10 -> object : TypeToken<FlyInEffectInfo>() {}.type
                11 -> object : TypeToken<VhsEffectInfo>() {}.type
                // For code 12 "transition_type" must also be present as an int, and every branch
                // here produces a TypeToken of Any.
                12 -> when (jo.get("transition_type").asInt) {
                    20 -> object : TypeToken<Any>() {}.type
                    21 -> object : TypeToken<Any>() {}.type
                    22 -> object : TypeToken<Any>() {}.type
                    23 -> object : TypeToken<Any>() {}.type
                    24 -> object : TypeToken<Any>() {}.type
                    25 -> object : TypeToken<Any>() {}.type
                    else -> object : TypeToken<Any>() {}.type
                }
                13 -> object : TypeToken<ClipDurationInfo>() {}.type
                // A missing "background_type" throws, but an unlisted value picks ColorTintInfo,
                // the same as 0. For example, 14 with 2 gives BlurBackgroundInfo, and 14 with 7
                // gives ColorTintInfo.
                14 -> when (jo.get("background_type").asInt) {
                    0 -> object : TypeToken<ColorTintInfo>() {}.type
                    1 -> object : TypeToken<BackgroundImageInfo>() {}.type
                    2 -> object : TypeToken<BlurBackgroundInfo>() {}.type
                    else -> object : TypeToken<ColorTintInfo>() {}.type
                }
                15 -> object : TypeToken<CropEffectInfo>() {}.type
                16 -> object : TypeToken<TransformEffectInfo>() {}.type
                18 -> object : TypeToken<MultiImageEffectInfo>() {}.type
                19 -> object : TypeToken<TextureEffectInfo>() {}.type
                23 -> object : TypeToken<FlipEffectInfo>() {}.type
                else -> object : TypeToken<BlankEffectInfo>() {}.type
            }
            // Deserializing with a concrete subtype token means Gson picks that subtype's handling
            // rather than this ImageEffectInfo adapter.
            return context.deserialize(jo, type)
        }
        return TextureEffectInfo()
    }

    override fun serialize(
        src: ImageEffectInfo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // Uses the runtime class of src, since no type is passed. Returns null when no context is
        // supplied.
        return context?.serialize(src)
    }
}
