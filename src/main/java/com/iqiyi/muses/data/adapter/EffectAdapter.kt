/*
 * Gson adapter for effect JSON that reads each effect as a concrete subclass, picked from its
 * "type" and "effect_type" codes (plus "background_type" for backgrounds), and writes effects back
 * out. On read, getEffectType inspects the raw object first, and then the context deserializes it
 * as that type, so field mapping is left to Gson. On write, subclass instances go through the Gson
 * from Mediator, while a plain Effect is built by hand from a fixed set of properties.
 */
package com.iqiyi.muses.data.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.template.MuseTemplateBean.Effect
import com.iqiyi.muses.model.MusesAudioEffect.AudioEffectVolumeFade
import com.iqiyi.muses.model.MusesImageEffect.ImageEffectAnimation
import com.iqiyi.muses.model.MusesImageEffect.ImageEffectBackgroundBlur
import com.iqiyi.muses.model.MusesImageEffect.ImageEffectBackgroundColor
import com.iqiyi.muses.model.MusesImageEffect.ImageEffectBackgroundImage
import com.iqiyi.muses.model.MusesImageEffect.ImageEffectColorAdjust
import com.iqiyi.muses.model.MusesImageEffect.ImageEffectEmpty
import com.iqiyi.muses.model.MusesImageEffect.ImageEffectExternal
import com.iqiyi.muses.model.MusesImageEffect.ImageEffectFlip
import com.iqiyi.muses.model.MusesImageEffect.ImageEffectMask
import com.iqiyi.muses.model.MusesImageEffect.ImageEffectMerge
import com.iqiyi.muses.model.MusesImageEffect.ImageEffectPicInPicRender
import com.iqiyi.muses.model.MusesImageEffect.ImageEffectSmudge
import com.iqiyi.muses.model.MusesImageEffect.ImageEffectVideoCut
import com.iqiyi.muses.model.MusesImageEffect.ImageEffectVideoTransform
import template.mediator.Mediator
import java.lang.reflect.Type

class EffectAdapter : JsonDeserializer<Effect>, JsonSerializer<Effect> {

    override fun deserialize(
        json: JsonElement?, typeOfT: Type?,
        context: JsonDeserializationContext
    ): Effect {
        // Null, arrays, primitives and JsonNull all yield a default Effect instead of an
        // exception.
        if (null == json || !json.isJsonObject) {
            return Effect()
        }
        val jsonObject = json.asJsonObject
        // The result is typed as Effect but is usually a subclass instance, so callers must check
        // its runtime class to reach subclass fields.
        val deserialized: Effect = context.deserialize(
            jsonObject,
            (getEffectType(jsonObject))
        )
        return deserialized
    }

    /**
     * Example: {"type":"image_effect","effect_type":14,"background_type":2} resolves to
     * ImageEffectBackgroundBlur. A missing "type", or any value other than the two handled
     * strings, resolves to ImageEffectExternal. A JSON null under "type" makes asString throw.
     */
    private fun getEffectType(jsonObject: JsonObject): Type {
        when {
            // 识别画面效果
            jsonObject.has("type") && jsonObject["type"].asString == "image_effect" -> {
                // An image effect with no "effect_type" is read as external, the same as an
                // unknown code.
                return if (!jsonObject.has("effect_type")) {
                    return object : TypeToken<ImageEffectExternal>() {}.type
                } else {
                    // Codes outside the listed ones, such as 8 or 17, fall through to
                    // ImageEffectExternal, and a non-numeric value makes asInt throw. For code 14,
                    // a missing "background_type" gives a null element, so asInt throws there too.
                    when (jsonObject["effect_type"].asInt) {
                        // 动画
                        7 -> object : TypeToken<ImageEffectAnimation>() {}.type
                        // 背景类型
                        14 -> when (jsonObject["background_type"].asInt) {
                            // Code 14 also reads "background_type", the value each background
                            // class writes: 1 picks image, 2 blur, and any other number color.
                            1 -> object : TypeToken<ImageEffectBackgroundImage>() {}.type // 背景图片
                            2 -> object : TypeToken<ImageEffectBackgroundBlur>() {}.type // 虚化
                            else -> object : TypeToken<ImageEffectBackgroundColor>() {}.type // 背景颜色
                        }
                        // 剪辑
                        15 -> object : TypeToken<ImageEffectVideoCut>() {}.type
                        // 变换
                        16 -> object : TypeToken<ImageEffectVideoTransform>() {}.type
                        // 混合模式
                        18 -> object : TypeToken<ImageEffectMerge>() {}.type
                        // 外部文件
                        19 -> object : TypeToken<ImageEffectExternal>() {}.type
                        // 抹除
                        20 -> object : TypeToken<ImageEffectSmudge>() {}.type
                        // 无
                        21 -> object : TypeToken<ImageEffectEmpty>() {}.type
                        // 色彩调节
                        22 -> object : TypeToken<ImageEffectColorAdjust>() {}.type
                        // 翻转
                        23 -> object : TypeToken<ImageEffectFlip>() {}.type
                        // 画中画混合模式
                        24 -> object : TypeToken<ImageEffectPicInPicRender>() {}.type
                        // 蒙版
                        25 -> object : TypeToken<ImageEffectMask>() {}.type
                        else -> object : TypeToken<ImageEffectExternal>() {}.type
                    }
                }
            }
            // 音频效果
            jsonObject.has("type") && jsonObject["type"].asString == "audio_effect" -> {
                // Every audio effect resolves to AudioEffectVolumeFade, but a present
                // "effect_type" is still parsed, so a non-numeric value throws.
                return if (!jsonObject.has("effect_type")) {
                    object : TypeToken<AudioEffectVolumeFade>() {}.type
                } else {
                    when (jsonObject["effect_type"].asInt) {
                        // Code 0 is the only named case, and it gives the same type as the else
                        // branch.
                        0 -> object : TypeToken<AudioEffectVolumeFade>() {}.type
                        else -> object : TypeToken<AudioEffectVolumeFade>() {}.type
                    }
                }
            }
            else -> return object : TypeToken<ImageEffectExternal>() {}.type
        }
    }

    override fun serialize(
        src: Effect?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement {
        // With a null source or type, serialization is left to the context; for a null src that
        // yields JsonNull.
        if (src == null || typeOfSrc == null) {
            return context.serialize(src)
        }
        // This is true only for a strict subclass of Effect. For ImageEffectMask, Effect is
        // assignable from it, but not the reverse. For a plain Effect, both checks pass, so the
        // negation sends it to the manual branch.
        return if (Effect::class.java.isAssignableFrom(src.javaClass)
            && !src.javaClass.isAssignableFrom(Effect::class.java)
        ) {
            // This uses Mediator's Gson rather than the context, so the subclass is written with
            // that instance's settings and adapters.
            Mediator.getGson().toJsonTree(src)
        } else {
            // The twelve properties use snake_case keys matching the names read elsewhere. A null
            // field becomes JsonNull in the tree, and whether it is printed depends on the
            // writer's null setting.
            JsonObject().run {
                addProperty("id", src.id)
                addProperty("type", src.type)
                addProperty("effect_id", src.effectId)
                addProperty("effect_type", src.effectType)
                addProperty("change_type", src.changeType)
                addProperty("value", src.value)
                addProperty("path", src.path)
                addProperty("name", src.name)
                addProperty("property", src.property)
                addProperty("outer_id", src.outerId)
                addProperty("apply_target_type", src.applyTargetType)
                addProperty("muses_res_id", src.musesResId)
                // run returns this, so the built object is the result.
                this
            }
        }
    }

}
