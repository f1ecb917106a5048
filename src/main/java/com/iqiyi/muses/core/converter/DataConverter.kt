/*
 * Converts between the editor's model objects (audio, stickers, text, transitions, filters, image,
 * audio and voice effects, video clips, speed) and template mediators, which pair a resource bean
 * with a TrackItem segment. Most forward converters create the resource with a type-prefixed
 * random UUID id, then a segment whose resId points at it and whose track time range runs from
 * timelineStart for timelineEnd minus timelineStart. The nullable reverse converters return null
 * when either half of the mediator is missing or, for effects, when the effect's type tag differs
 * from the tag the forward converter writes. They then read resource fields, segment bounds and
 * clip geometry back. No state is shared between calls, so they can run in any order, but each
 * forward/reverse pair must agree on tags and field pairings for a round trip to hold.
 */
package com.iqiyi.muses.core.converter

import android.graphics.PointF
import com.iqiyi.muses.data.template.ClipTransform
import com.iqiyi.muses.data.template.MuseTemplateBean
import com.iqiyi.muses.data.template.Point2
import com.iqiyi.muses.data.template.Rect2
import com.iqiyi.muses.data.template.TimeRange
import com.iqiyi.muses.data.template.TrackItem
import com.iqiyi.muses.model.AnimationEffectInfo
import com.iqiyi.muses.model.AudioEffectVolumeFadeParam
import com.iqiyi.muses.model.AudioInfo
import com.iqiyi.muses.model.BackgroundImageInfo
import com.iqiyi.muses.model.BlurBackgroundInfo
import com.iqiyi.muses.model.ChangeInfo
import com.iqiyi.muses.model.ColorAdjustInfo
import com.iqiyi.muses.model.ColorTintInfo
import com.iqiyi.muses.model.CropEffectInfo
import com.iqiyi.muses.model.CropInfo
import com.iqiyi.muses.model.FilterInfo
import com.iqiyi.muses.model.FlipEffectInfo
import com.iqiyi.muses.model.ImageInfo2
import com.iqiyi.muses.model.MaskEffectInfo
import com.iqiyi.muses.model.MultiImageEffectInfo
import com.iqiyi.muses.model.MuseImageEffect.ImageEffectInfo
import com.iqiyi.muses.model.MusesAudioEffect
import com.iqiyi.muses.model.MusesImageEffect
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
import com.iqiyi.muses.model.MusesImageEffect.ImageEffectSmudge
import com.iqiyi.muses.model.MusesImageEffect.ImageEffectVideoCut
import com.iqiyi.muses.model.MusesImageEffect.ImageEffectVideoTransform
import com.iqiyi.muses.model.MusesResourceBase
import com.iqiyi.muses.model.NormalRect
import com.iqiyi.muses.model.RectTrackEffectInfo
import com.iqiyi.muses.model.SpeedSettings
import com.iqiyi.muses.model.TextSticker
import com.iqiyi.muses.model.TextureEffectInfo
import com.iqiyi.muses.model.TransformEffectInfo
import com.iqiyi.muses.model.TransitionInfo
import com.iqiyi.muses.model.TransitionInfo2
import com.iqiyi.muses.model.VideoClip
import template.mediator.Mediator.AudioMediator
import template.mediator.Mediator.EffectMediator
import template.mediator.Mediator.ArcaneMediator
import template.mediator.Mediator.StickerMediator
import template.mediator.Mediator.TextMediator
import template.mediator.Mediator.TransitionMediator
import template.mediator.Mediator.VideoMediator
import java.util.UUID

/**
 * Stateless converter: every function builds new objects from its arguments and keeps no fields,
 * so calls need no particular order; changing a field mapping on one side of a pair needs the same
 * change on the other side.
 */
@Suppress("DuplicatedCode")
object DataConverter {

    /**
     * Reads an AudioMediator back into an AudioInfo, or null when the audio resource or its
     * segment is missing; copies resource fields, then segment volume, speed, resource bounds and
     * timeline bounds, and stamps the caller's order.
     */
    fun audioMediator2MusicInfo(order: Int, audioMediator: AudioMediator): AudioInfo? {
        val audio = audioMediator.audio ?: return null
        val track = audioMediator.segment ?: return null
        // The resource's source goes to the constructor, and the assignments below fill the
        // remaining fields; the non-null assertion is backed by the early return above.
        AudioInfo(audioMediator.audio!!.source).apply {
            file = audio.path
            name = audio.name
            duration = audio.duration
            musesResId = audio.musesResId

            volume = track.volume
            speed = track.speed
            audioId = track.outerId

            // innerStart and innerEnd are the used part of the source file, the mirror of the
            // resTimerange built in musicInfo2AudioMediator.
            innerStart = track.resStart
            innerEnd = track.resEnd

            timelineStart = track.trackStart
            timelineEnd = track.trackEnd

            this.order = order

        }.let {
            return it
        }
    }

    /**
     * Wraps an audio effect in an EffectMediator. Only an AudioEffectVolumeFadeParam supplies its
     * own volumes, durations and offsets; any other MusesResourceBase gets a fixed fade of volumes
     * 100/100/100, 200 for fade-in and fade-out and zero offsets. The input's order and position
     * are kept as effectType and outerId, which effectMediator2AudioEffectInfo reads back into the
     * same fields.
     */
    fun audioEffectInfo2EffectMediator(audioEffectInfo: MusesResourceBase): EffectMediator {
        val audioEffect: MusesAudioEffect.AudioEffectVolumeFade = if (audioEffectInfo is AudioEffectVolumeFadeParam) {
            MusesAudioEffect.AudioEffectVolumeFade(
                audioEffectInfo.startVolume, audioEffectInfo.middleVolume, audioEffectInfo.endVolume,
                audioEffectInfo.fadeInDuration, audioEffectInfo.fadeOutDuration,
                audioEffectInfo.effectStartOffset, audioEffectInfo.effectEndOffset
            )
        } else {
            MusesAudioEffect.AudioEffectVolumeFade(
                100, 100, 100, 200, 200, 0, 0
            )
        }.apply {
            // Each call creates a fresh random UUID, so converting the same input twice yields two
            // unrelated effects; the segment refers to this effect only through resId.
            id = "audio_effect_" + UUID.randomUUID()
            // effectMediator2AudioEffectInfo converts back only effects whose type is exactly this
            // string.
            type = "audio_effect"
            effectType = audioEffectInfo.order
            outerId = audioEffectInfo.position
        }
        val track = TrackItem().apply {
            itemId = "segment_" + UUID.randomUUID()
            outerId = audioEffectInfo.position
            resId = audioEffect.id

            internalId = audioEffectInfo.internalId
            internalOrder = audioEffectInfo.internalOrder
        }.apply {
            val range = TimeRange().apply {
                start = audioEffectInfo.timelineStart
                // Duration is end minus start with no clamping: start 1000 and end 3500 give 2500,
                // and an end before the start gives a negative duration.
                duration = audioEffectInfo.timelineEnd - start
            }
            trackTimerange = range
        }
        return EffectMediator(audioEffect, track)
    }

    /**
     * Builds the audio resource and its segment; the resource range covers innerStart to innerEnd
     * and the track range starts at timelineStart.
     */
    fun musicInfo2AudioMediator(musicInfo: AudioInfo): AudioMediator {
        val audio = MuseTemplateBean.Audio().apply {
            id = "audio_" + UUID.randomUUID()
            duration = musicInfo.duration
            path = musicInfo.file
            source = musicInfo.source
            name = musicInfo.name
            musesResId = musicInfo.musesResId
        }
        val track = TrackItem().apply {
            itemId = "segment_" + UUID.randomUUID()
            resTimerange = TimeRange().apply {
                start = musicInfo.innerStart
                duration = musicInfo.innerEnd - start
            }
            trackTimerange = TimeRange().apply {
                start = musicInfo.timelineStart
                // When the timeline end is not after the start, the track length falls back to the
                // resource length divided by speed: inner 1000..5000 at speed 2 gives 4000 / 2 =
                // 2000. A valid end wins whatever the speed, so timeline 0..3000 gives 3000.
                duration = if (musicInfo.timelineEnd > start) musicInfo.timelineEnd - start else (resTimerange.duration / musicInfo.speed).toInt()
            }
            speed = musicInfo.speed
            volume = musicInfo.volume
            // lastNonzeroVolume starts equal to volume, even when that volume is 0.
            lastNonzeroVolume = musicInfo.volume
            // Links the segment to the resource id generated above, which is why the resource is
            // built first.
            resId = audio.id
            outerId = musicInfo.audioId
            internalId = musicInfo.internalId
            internalOrder = musicInfo.internalOrder
        }
        return AudioMediator(audio, track)
    }

    /**
     * Turns an overlay image into a sticker resource plus a segment that carries its rect and
     * rotation as a ClipTransform, widening each Float to Double unchanged.
     */
    fun overlayInfo2StickerMediator(overlayInfo: ImageInfo2): StickerMediator {
        val sticker = MuseTemplateBean.Sticker().apply {
            id = "sticker_" + UUID.randomUUID()
            type = "sticker"
            path = overlayInfo.imagePath
            sourceType = overlayInfo.sourceType
            playMode = overlayInfo.playMode
            loadAtOnce = overlayInfo.loadTexturesAtOnce
            musesResId = overlayInfo.musesResId
        }
        val track = TrackItem().apply {
            itemId = "segment_" + UUID.randomUUID()
            outerId = overlayInfo.imageId
            resId = sticker.id
            internalId = overlayInfo.internalId
            internalOrder = overlayInfo.internalOrder
        }
        val transform = ClipTransform().apply {
            position = Point2(overlayInfo.rect.posX.toDouble(), overlayInfo.rect.posY.toDouble())
            size = Point2(overlayInfo.rect.width.toDouble(), overlayInfo.rect.height.toDouble())
            rotation = overlayInfo.rotation.toDouble()
        }
        // Geometry lives on the segment rather than the sticker, so stickerMediator2OverlayInfo
        // reads rect and rotation from segment.clip.
        track.clip = transform
        val range = TimeRange().apply {
            start = overlayInfo.timelineStart
            duration = overlayInfo.timelineEnd - start
        }
        track.trackTimerange = range
        return StickerMediator(sticker, track)
    }

    /**
     * Reverse of overlayInfo2StickerMediator; null when the sticker or segment is missing, and
     * that check is what makes the following assertions hold.
     */
    fun stickerMediator2OverlayInfo(stickerMediator: StickerMediator): ImageInfo2? {
        if (stickerMediator.sticker == null || stickerMediator.segment == null) return null
        val sticker = stickerMediator.sticker!!
        val segment = stickerMediator.segment!!
        ImageInfo2(sticker.sourceType).apply {
            imagePath = sticker.path
            sourceType = sticker.sourceType
            musesResId = sticker.musesResId
            playMode = sticker.playMode
            loadTexturesAtOnce = sticker.loadAtOnce
            imageId = segment.outerId
            // Position and size come back as Float values in a NormalRect, so Double precision
            // beyond Float does not survive the round trip.
            rect = segment.clip.run {
                val pos = position
                val size = size
                NormalRect(pos.x.toFloat(), pos.y.toFloat(), size.x.toFloat(), size.y.toFloat())
            }
            rotation = segment.clip.rotation.toFloat()
            timelineStart = segment.trackStart
            timelineEnd = segment.trackEnd
        }.let {
            return it
        }
    }

    /**
     * Copies every text style field onto a text resource and builds its segment; positionX,
     * positionY and rotation stay on the resource even when the segment also gets a clip.
     */
    fun subtitleInfo2TextMediator(subtitleInfo: TextSticker): TextMediator {
        val text = MuseTemplateBean.Text().apply {
            id = "text_" + UUID.randomUUID()
            type = "text"
            imagePath = subtitleInfo.textImage
            fontName = subtitleInfo.fontName
            fontSize = subtitleInfo.fontSize
            fontPath = subtitleInfo.fontPath
            textColor = subtitleInfo.textColor
            alpha = subtitleInfo.alpha
            styleMode = subtitleInfo.styleMode
            stylePath = subtitleInfo.stylePath
            letterSpacing = subtitleInfo.letterSpacing
            align = subtitleInfo.align
            backgroundColor = subtitleInfo.backgroundColor
            positionX = subtitleInfo.xPos
            positionY = subtitleInfo.yPos

            scale = subtitleInfo.scale
            rotation = subtitleInfo.rotation
            tracking = subtitleInfo.tracking
            leading = subtitleInfo.leading

            outlineWidth = subtitleInfo.outlineWidth
            outlineAlpha = subtitleInfo.outlineAlpha

            shadowX = subtitleInfo.shadowX
            shadowY = subtitleInfo.shadowY
            shadowAlpha = subtitleInfo.shadowAlpha
            shadowEnable = subtitleInfo.shadowEnable

            content = subtitleInfo.text
            property = subtitleInfo.property

            musesResFontEffectId = subtitleInfo.musesResFontEffectId
            musesResFontId = subtitleInfo.musesResFontId
            musesResFontEffectPath = subtitleInfo.musesResFontEffectPath
            musesResFontPath = subtitleInfo.musesResFontPath
        }
        val textTrack = TrackItem().apply {
            itemId = "segment_" + UUID.randomUUID()
            outerId = subtitleInfo.stickerId
            internalId = subtitleInfo.internalId
            internalOrder = subtitleInfo.internalOrder
            resId = text.id
            // A ClipTransform is attached only when the sticker has a rect; otherwise the
            // segment's clip is left as TrackItem creates it.
            subtitleInfo.rect?.let {
                clip = ClipTransform().apply {
                    position = Point2(it.posX.toDouble(), it.posY.toDouble())
                    size = Point2(it.width.toDouble(), it.height.toDouble())
                    // The clip rotation is the sticker's rotation, the same value stored on the
                    // text resource above.
                    rotation = subtitleInfo.rotation.toDouble()
                }
            }
            trackTimerange = TimeRange().apply {
                start = subtitleInfo.timelineStart
                duration = subtitleInfo.timelineEnd - start
            }
        }
        return TextMediator(text, textTrack)
    }

    /**
     * Reverse of subtitleInfo2TextMediator; null when the text or segment is missing, and the
     * caller's order is stamped on the result.
     */
    fun textMediator2SubtitleInfo(order: Int, textMediator: TextMediator): TextSticker? {
        if (textMediator.text == null || textMediator.segment == null) return null
        val text = textMediator.text!!
        val segment = textMediator.segment!!
        return TextSticker().apply {
            stickerId = segment.outerId
            this.order = order
            // Rect and rotation are taken from the clip only when the segment has one.
            segment.clip?.let { clip ->
                rect = clip.run {
                    val pos = position
                    val size = size
                    NormalRect(pos.x.toFloat(), pos.y.toFloat(), size.x.toFloat(), size.y.toFloat())
                }
                rotation = clip.rotation.toFloat()
            }
            timelineStart = segment.trackStart
            timelineEnd = segment.trackEnd
            textImage = text.imagePath
            fontName = text.fontName
            fontSize = text.fontSize
            fontPath = text.fontPath
            this.text = text.content
            alpha = text.alpha
            textColor = text.textColor
            styleMode = text.styleMode
            stylePath = text.stylePath
            letterSpacing = text.letterSpacing
            align = text.align
            xPos = text.positionX
            yPos = text.positionY
            scale = text.scale
            // This runs after the clip block, so the text resource's rotation replaces the clip
            // rotation whenever both exist.
            rotation = text.rotation
            tracking = text.tracking
            leading = text.leading
            outlineWidth = text.outlineWidth
            outlineAlpha = text.outlineAlpha
            shadowX = text.shadowX
            shadowY = text.shadowY
            this.property = text.property
            shadowEnable = text.shadowEnable
            shadowAlpha = text.shadowAlpha
            backgroundColor = text.backgroundColor

            musesResFontEffectId = text.musesResFontEffectId
            musesResFontId = text.musesResFontId
            musesResFontEffectPath = text.musesResFontEffectPath
            musesResFontPath = text.musesResFontPath
        }
    }

    /**
     * Builds a transition resource and its timeline segment; no outerId is set on the segment.
     */
    fun transitionInfo2TransitionMediator(transitionInfo: TransitionInfo2): TransitionMediator {
        val transition = MuseTemplateBean.Transition().apply {
            id = "transition_" + UUID.randomUUID()
            duration = transitionInfo.duration
            isOverlap = transitionInfo.isOverlap
            musesResId = transitionInfo.musesResId
            // type 12 carries its transition as a resource path
            if (transitionInfo.type == 12) {
                // Safe cast: a type-12 object that is not a TransitionInfo leaves path null
                // instead of throwing.
                val pathInfo = transitionInfo as? TransitionInfo
                path = pathInfo?.transitionPath
            }
        }
        val track = TrackItem().apply {
            itemId = "segment_" + UUID.randomUUID()
            internalId = transitionInfo.internalId
            internalOrder = transitionInfo.internalOrder
            resId = transition.id
            trackTimerange = TimeRange().apply {
                start = transitionInfo.timelineStart
                duration = transitionInfo.timelineEnd - start
            }
        }
        return TransitionMediator(transition, track)
    }

    fun transitionMediator2TransitionInfo(transitionMediator: TransitionMediator): TransitionInfo2? {
        if (transitionMediator.transition == null || transitionMediator.segment == null) return null
        val transition = transitionMediator.transition!!
        val segment = transitionMediator.segment!!
        // The result is always a TransitionInfo with type 12, so passing it back through
        // transitionInfo2TransitionMediator carries the path again.
        TransitionInfo(1).apply {
            type = 12
            transitionPath = transition.path
            duration = transition.duration
            isOverlap = transition.isOverlap
            timelineStart = segment.trackStart
            timelineEnd = segment.trackEnd
            musesResId = transition.musesResId
        }.let {
            return it
        }
    }

    /**
     * Maps an image-effect mediator to the ImageEffectInfo subclass matching the effect's runtime
     * class; null when a half is missing or the tag is not image_effect. Class-specific fields are
     * copied in each branch, then the shared apply block fills timing, ordering and identity on
     * every result.
     */
    fun effectMediator2ImageEffectInfo(order: Int, effectMediator: EffectMediator): ImageEffectInfo? {
        if (effectMediator.effect == null || effectMediator.segment == null) return null
        if (effectMediator.effect!!.type != "image_effect") return null
        val effect = effectMediator.effect!!
        val segment = effectMediator.segment!!
        val item: ImageEffectInfo = when (effect) {
            is ImageEffectBackgroundColor -> ColorTintInfo().apply {
                effect.let {
                    colorR = it.colorR
                    colorG = it.colorG
                    colorB = it.colorB
                    colorA = it.colorA
                }
            }
            is ImageEffectBackgroundImage -> BackgroundImageInfo().apply {
                backgroundPath = effect.backgroundPath
            }
            is ImageEffectBackgroundBlur -> BlurBackgroundInfo().apply {
                blurIntensity = effect.blurIntensity
            }
            is ImageEffectVideoCut -> CropEffectInfo().apply {
                effect.let {
                    left = it.left
                    right = it.right
                    top = it.top
                    bottom = it.bottom
                    width = it.width
                    height = it.height
                }
            }
            is ImageEffectVideoTransform -> TransformEffectInfo().apply {
                effect.let {
                    left = it.left
                    top = it.top
                    width = it.width
                    height = it.height
                    angle = it.angle
                    ap = it.ap
                    extMode = it.extMode
                    positionX = it.x
                    positionY = it.y
                }
            }
            is ImageEffectAnimation -> AnimationEffectInfo().apply {
                effect.let {
                    duration = it.duration
                    animationType = it.animationType
                }
            }
            is ImageEffectMerge -> MultiImageEffectInfo().apply {
                // Lists are appended onto the new object's own lists, and imageInputs is copied
                // into a new ArrayList only when present, so the result does not share those list
                // instances with the mediator.
                rects.addAll(effect.rects)
                imageTransforms.addAll(effect.imageTransform)
                color = MultiImageEffectInfo.BgColor(effect.color)
                zorders.addAll(effect.zorders)
                scaleMode = effect.scaleMode
                effect.imageInputs?.let {
                    imageInputs = ArrayList(it)
                }
            }
            is ImageEffectFlip -> FlipEffectInfo().apply {
                effect.let {
                    flipType = it.flipType
                    property = it.property
                    path = it.path
                    loadTexturesAtOnce = it.loadAtOnce
                    // destViewport is copied into a new PointF instead of being shared.
                    destViewport = PointF(it.destViewport.x, it.destViewport.y)
                }
            }
            is ImageEffectExternal -> TextureEffectInfo().apply {
                property = effect.property
                path = effect.path
                effect.let {
                    loadTexturesAtOnce = it.loadAtOnce
                    destViewport = PointF(it.destViewport.x, it.destViewport.y)
                }
            }
            is ImageEffectSmudge -> RectTrackEffectInfo().apply {
                items = ArrayList(effect.items)
            }
            is ImageEffectColorAdjust -> ColorAdjustInfo().apply {
                property = effect.property
                effect.let {
                    opacity = it.opacity
                    exposure = it.exposure
                    hue = it.hue
                    saturation = it.saturation
                    luminance = it.luminance
                    contrast = it.contrast
                    sharpen = it.sharpen
                    cct = it.cct
                }
            }
            is ImageEffectMask -> MaskEffectInfo().apply {
                // Each mask property lands on the field named here; imageEffectInfo2EffectMediator
                // passes these fields back positionally to the ImageEffectMask constructor, so a
                // change to this pairing must be mirrored in that call.
                effect.let {
                    type = it.maskType
                    blendMode = it.maskMode
                    rotationKeyframes = it.maskScale
                    posX = it.maskRadius
                    posY = it.maskRoundedRatio
                    mask = it.animation
                    scale = it.maskRotation
                    angle = it.maskFeatherWidth
                    opacityKeyframes = it.maskPosition
                    tag = it.maskImagePath
                    positionKeyframes = it.maskRadiusXY
                    jsonString = it.customPropertyJson
                }
            }
            else -> TextureEffectInfo()
        }.apply {
            internalOrder = segment.internalOrder
            internalId = segment.internalId
            timelineStart = segment.trackStart
            timelineEnd = segment.trackEnd
            effectType = effect.effectType
            videoOrder = effect.applyOrder
            applyTargetType = effect.applyTargetType
            videoMaterialId = segment.targetMaterialId
            identify = effect.outerId
            musesResId = effect.musesResId
            this.order = order
        }
        return item
    }

    /**
     * Inverse of effectMediator2ImageEffectInfo: picks the effect class from the info's runtime
     * type, stamps the image_effect tag and identity fields, and builds a segment aimed at the
     * video given by videoOrder and videoMaterialId. The when takes the first matching branch, so
     * branch order decides the result if one info class extends another.
     */
    fun imageEffectInfo2EffectMediator(imageEffectInfo: ImageEffectInfo): EffectMediator {
        val effect: MusesImageEffect = when (imageEffectInfo) {
            is ColorTintInfo -> ImageEffectBackgroundColor(imageEffectInfo.colorR, imageEffectInfo.colorG, imageEffectInfo.colorB, imageEffectInfo.colorA)
            is BackgroundImageInfo -> ImageEffectBackgroundImage(imageEffectInfo.backgroundPath)
            is BlurBackgroundInfo -> ImageEffectBackgroundBlur(imageEffectInfo.blurIntensity)
            is CropEffectInfo -> imageEffectInfo.run {
                ImageEffectVideoCut(left, right, top, bottom, width, height)
            }
            is TransformEffectInfo -> imageEffectInfo.run {
                ImageEffectVideoTransform(left, top, width, height, angle, ap, extMode, positionX, positionY)
            }
            is AnimationEffectInfo -> imageEffectInfo.run {
                ImageEffectAnimation(duration, animationType)
            }
            is MultiImageEffectInfo -> ImageEffectMerge().apply {
                rects.addAll(imageEffectInfo.rects)
                imageTransform.addAll(imageEffectInfo.imageTransforms)
                color = MultiImageEffectInfo.BgColor(imageEffectInfo.color)
                zorders.addAll(imageEffectInfo.zorders)
                scaleMode = imageEffectInfo.scaleMode
                imageEffectInfo.imageInputs?.let {
                    imageInputs = ArrayList(it)
                }
            }
            is FlipEffectInfo -> ImageEffectFlip(imageEffectInfo.flipType).apply {
                path = imageEffectInfo.path
                destViewport = PointF(imageEffectInfo.destViewport.x, imageEffectInfo.destViewport.y)
                loadAtOnce = imageEffectInfo.loadTexturesAtOnce
                property = imageEffectInfo.property
            }
            is TextureEffectInfo -> ImageEffectExternal().apply {
                path = imageEffectInfo.path
                destViewport = PointF(imageEffectInfo.destViewport.x, imageEffectInfo.destViewport.y)
                loadAtOnce = imageEffectInfo.loadTexturesAtOnce
                property = imageEffectInfo.property
            }
            is RectTrackEffectInfo -> ImageEffectSmudge(imageEffectInfo.items)
            is CropInfo -> imageEffectInfo.run {
                ImageEffectEmpty(left, right, top, bottom, width, height)
            }
            is ColorAdjustInfo -> imageEffectInfo.run {
                ImageEffectColorAdjust(opacity, exposure, hue, saturation, luminance, contrast, sharpen, cct)
            }.apply {
                property = imageEffectInfo.property
            }
            is MaskEffectInfo -> imageEffectInfo.run {
                ImageEffectMask(type, blendMode, opacityKeyframes, scale, posX, rotationKeyframes, posY, angle, positionKeyframes, tag, mask)
            }.apply {
                customPropertyJson = imageEffectInfo.jsonString
            }
            else -> ImageEffectExternal()
        }.apply {
            id = "image_effect_" + UUID.randomUUID()
            // effectMediator2ImageEffectInfo checks this tag before converting back.
            type = "image_effect"
            effectType = imageEffectInfo.effectType
            applyOrder = imageEffectInfo.videoOrder
            applyTargetType = imageEffectInfo.applyTargetType
            outerId = imageEffectInfo.identify
            musesResId = imageEffectInfo.musesResId
        }
        val segment = TrackItem().apply {
            itemId = "segment_" + UUID.randomUUID()
            // Both targetOrder and the effect's applyOrder take videoOrder; the reverse reads
            // applyOrder.
            targetOrder = imageEffectInfo.videoOrder
            targetMaterialId = imageEffectInfo.videoMaterialId
            internalId = imageEffectInfo.internalId
            internalOrder = imageEffectInfo.internalOrder
            outerId = imageEffectInfo.identify
            resId = effect.id
        }.apply {
            val range = TimeRange().apply {
                start = imageEffectInfo.timelineStart
                duration = imageEffectInfo.timelineEnd - start
            }
            trackTimerange = range
        }
        return EffectMediator(effect, segment)
    }

    /**
     * Accepts effects tagged filter or effect_filter, the two tags filterInfo2EffectMediator
     * assigns; any other tag returns null.
     */
    fun effectMediator2FilterInfo(effectMediator: EffectMediator): FilterInfo? {
        if (effectMediator.effect == null || effectMediator.segment == null) return null
        if (effectMediator.effect!!.type != "effect_filter" && effectMediator.effect!!.type != "filter") return null
        val effect = effectMediator.effect!!
        val segment = effectMediator.segment!!
        FilterInfo(effect.effectType).apply {
            filterPath = effect.path
            filterType = effect.effectType
            videoOrder = effect.applyOrder
            filterName = effect.name
            property = effect.property
            filterId = effect.outerId
            applyTargetType = effect.applyTargetType
            timelineStart = segment.trackStart
            timelineEnd = segment.trackEnd
            musesResId = effect.musesResId
            // Intensity is stored as a Double value on the effect and narrowed back to Float here.
            intensity = effect.value.toFloat()
        }.let {
            return it
        }
    }

    fun filterInfo2EffectMediator(filterInfo: FilterInfo): EffectMediator {
        val effect = MuseTemplateBean.Effect().apply {
            id = "effect_filter_" + UUID.randomUUID()
            // filterType 0 or 1 gives the tag filter; any other value, for example 5, gives
            // effect_filter.
            type = when (filterInfo.filterType) {
                1, 0 -> "filter"
                else -> "effect_filter"
            }
            effectType = filterInfo.filterType
            name = filterInfo.filterName
            path = filterInfo.filterPath
            value = filterInfo.intensity.toDouble()
            outerId = filterInfo.filterId
            applyOrder = filterInfo.videoOrder
            applyTargetType = filterInfo.applyTargetType
            musesResId = filterInfo.musesResId
        }
        val segment = TrackItem().apply {
            itemId = "segment_" + UUID.randomUUID()
            outerId = filterInfo.filterId
            internalId = filterInfo.internalId
            internalOrder = filterInfo.internalOrder
            resId = effect.id
        }.apply {
            trackTimerange = TimeRange().apply {
                start = filterInfo.timelineStart
                duration = filterInfo.timelineEnd - start
            }
        }
        return EffectMediator(effect, segment)
    }

    /**
     * Only changeType is stored on the effect; the ChangeInfo id travels as the segment's outerId.
     */
    fun voiceEffectInfo2EffectMediator(voiceEffectInfo: ChangeInfo): EffectMediator {
        val effect = MuseTemplateBean.Effect().apply {
            id = "voice_effect_" + UUID.randomUUID()
            type = "voice_effect"
            changeType = voiceEffectInfo.changeType
        }
        val segment = TrackItem().apply {
            itemId = "segment_" + UUID.randomUUID()
            outerId = voiceEffectInfo.id
            resId = effect.id
            internalId = voiceEffectInfo.internalId
            internalOrder = voiceEffectInfo.internalOrder
        }.apply {
            trackTimerange = TimeRange().apply {
                start = voiceEffectInfo.timelineStart
                duration = voiceEffectInfo.timelineEnd - start
            }
        }
        return EffectMediator(effect, segment)
    }

    /**
     * Reverse of voiceEffectInfo2EffectMediator; null unless the effect is tagged voice_effect.
     */
    fun effectMediator2VoiceEffectInfo(effectMediator: EffectMediator): ChangeInfo? {
        if (effectMediator.effect == null || effectMediator.segment == null) return null
        if (effectMediator.effect!!.type != "voice_effect") return null
        val effect = effectMediator.effect!!
        val segment = effectMediator.segment!!
        val changeInfo = ChangeInfo().apply {
            id = segment.outerId
            changeType = effect.changeType
            timelineStart = segment.trackStart
            timelineEnd = segment.trackEnd
        }
        return changeInfo
    }

    /**
     * Reverse of audioEffectInfo2EffectMediator. A volume-fade effect has its volumes, durations
     * and offsets copied; any other effect tagged audio_effect gives a default
     * AudioEffectVolumeFadeParam. Timing, order and position are set in both cases.
     */
    fun effectMediator2AudioEffectInfo(effectMediator: EffectMediator): MusesResourceBase? {
        if (effectMediator.effect == null || effectMediator.segment == null) return null
        if (effectMediator.effect!!.type != "audio_effect") return null
        val audioEffect = effectMediator.effect!!
        val segment = effectMediator.segment!!
        return (if (audioEffect is MusesAudioEffect.AudioEffectVolumeFade) {
            AudioEffectVolumeFadeParam().apply {
                startVolume = audioEffect.startVolume
                middleVolume = audioEffect.middleVolume
                endVolume = audioEffect.endVolume
                fadeInDuration = audioEffect.fadeInDuration
                fadeOutDuration = audioEffect.fadeOutDuration
                effectStartOffset = audioEffect.effectStartOffset
                effectEndOffset = audioEffect.effectEndOffset
            }
        } else {
            AudioEffectVolumeFadeParam()
        }).apply {
            timelineStart = segment.trackStart
            timelineEnd = segment.trackEnd
            order = audioEffect.effectType
            position = audioEffect.outerId
        }
    }

    /**
     * Builds a video or image resource and its segment from a VideoClip. Type 0 gives the video_
     * prefix and itemType 1; any other type gives image_ and itemType 0, which
     * videoMediator2EffectVideoClip reads back as type 1.
     */
    fun videoClipInfo2VideoMediator(clip: VideoClip): VideoMediator {
        val video = MuseTemplateBean.Video().apply {
            id = if (clip.type == 0) "video_" + UUID.randomUUID()
            else "image_" + UUID.randomUUID()
            path = clip.file
            duration = clip.origDuration
            mutable = true
            itemType = if (clip.type == 0) 1 else 0
            isYunVideo = false
            // The crop starts as a new default Crop and is not taken from the clip.
            crop = MuseTemplateBean.Crop()
            videoLength = clip.fileLength
            hasBgMusic = clip.hasBgm
            bitDepth = clip.bitDepth
        }
        val segment = TrackItem().apply {
            itemId = "segment_" + UUID.randomUUID()
            // Speed is source length over timeline length: inner 0..4000 on timeline 1000..3000
            // gives 4000 / 2000 = 2.0. A timeline end not after its start falls back to 1, which
            // also keeps the divisor above zero.
            speed = if (clip.timelineEnd > clip.timelineStart) (clip.innerEnd - clip.innerStart).toFloat() / (clip.timelineEnd - clip.timelineStart) else 1f
            // Volume is fixed at 50 rather than read from the clip.
            volume = 50
            lastNonzeroVolume = 50
            reverse = false
            resId = video.id
        }.apply {
            resTimerange = TimeRange().apply {
                start = clip.innerStart
                duration = clip.innerEnd - start
            }
            trackTimerange = TimeRange().apply {
                start = clip.timelineStart
                // An end equal to the start is accepted and gives 0; only an end before the start
                // falls back to the resource length, with no division by speed as in
                // musicInfo2AudioMediator.
                duration = if (clip.timelineEnd >= start) clip.timelineEnd - start else resTimerange.duration
            }
            // The overlay rect is stored twice: as a Double ClipTransform with rotation 0 and as a
            // Rect2 holding the raw values.
            clip.overlayRect.let {
                this.clip = ClipTransform().apply {
                    position = Point2(it.posX.toDouble(), it.posY.toDouble())
                    rotation = 0.0
                    size = Point2(it.width.toDouble(), it.height.toDouble())
                }
                this.rect = Rect2().apply {
                    x = it.posX
                    y = it.posY
                    width = it.width
                    height = it.height
                }
            }
            mutable = true
            internalOrder = clip.internalOrder
            internalId = clip.internalId
        }
        return VideoMediator(video, segment)
    }

    /**
     * Reads a VideoMediator into a VideoClip even when the video or segment is missing: absent
     * numbers become 0, bitDepth becomes 8, and the path passed to the builder may be null.
     */
    fun videoMediator2EffectVideoClip(order: Int, mediator: VideoMediator): VideoClip {
        val clip = VideoClip.Builder(mediator.video?.path).build().apply {
            origDuration = mediator.video?.duration ?: 0
            type = if (mediator.video?.itemType == 1) 0 else 1
            fileLength = mediator.video?.videoLength ?: 0
            bitDepth = mediator.video?.bitDepth ?: 8
            internalOrder = mediator.segment?.internalOrder ?: 0
            innerStart = mediator.segment?.resStart ?: 0
            innerEnd = mediator.segment?.resEnd ?: 0
            timelineStart = mediator.segment?.trackStart ?: 0
            timelineEnd = mediator.segment?.trackEnd ?: 0
            this.order = order
        }
        mediator.segment?.clip?.let {
            // A missing position or size is replaced by (0,0) or (1,1) and written back into the
            // segment's clip, so reading the mediator also changes it.
            val pos = it.position ?: Point2(0.0, 0.0).also { itIt ->
                it.position = itIt
            }
            val size = it.size ?: Point2(1.0, 1.0).also { itIt ->
                it.size = itIt
            }
            clip.overlayRect = NormalRect(pos.x.toFloat(), pos.y.toFloat(), size.x.toFloat(), size.y.toFloat())
        }
        return clip
    }

    /**
     * Carries only speed and audioChange on a bare track; no ids, resource link or time ranges are
     * set.
     */
    fun speedInfo2ArcaneMediator(speedInfo: SpeedSettings): ArcaneMediator {
        val resourceTrack = TrackItem().apply {
            speed = speedInfo.speed
            audioChange = speedInfo.audioChange
        }
        return ArcaneMediator(resourceTrack)
    }

    /**
     * A missing segment gives speed 1 and audioChange false.
     */
    fun arcaneMediator2SpeedInfo(speedMediator: ArcaneMediator): SpeedSettings {
        val item = SpeedSettings()
        item.speed = speedMediator.segment?.speed ?: 1f
        item.audioChange = speedMediator.segment?.audioChange ?: false
        return item
    }

    /**
     * Writes the rect into the new track's existing clip; rotation and other clip fields keep
     * whatever TrackItem provides.
     */
    fun overlayRect2ArcaneMediator(overlayRect: NormalRect): ArcaneMediator {
        val resourceTrack = TrackItem().apply {
            clip!!.position = Point2(overlayRect.posX.toDouble(), overlayRect.posY.toDouble())
            clip!!.size = Point2(overlayRect.width.toDouble(), overlayRect.height.toDouble())
        }
        return ArcaneMediator(resourceTrack)
    }

    /**
     * Same Float-to-Double rect mapping as the converters above; rotation is not set and keeps the
     * ClipTransform default.
     */
    fun overlayRect2Clip(rect: NormalRect): ClipTransform {
        return ClipTransform().apply {
            position = Point2(rect.posX.toDouble(), rect.posY.toDouble())
            size = Point2(rect.width.toDouble(), rect.height.toDouble())
        }
    }

}
