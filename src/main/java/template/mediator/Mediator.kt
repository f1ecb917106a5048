/*
 * Pairs one editing-template element with the TrackItem segment it sits on, using one nested data
 * class per element kind. Each subclass keeps its payload in its own constructor field and the
 * segment in the inherited var. Gson serializes both under the @SerializedName keys. Each
 * cloneMediator makes an independent copy by writing the object to JSON with the shared Gson and
 * reading it back.
 */
package template.mediator

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.data.template.MuseTemplateBean
import com.iqiyi.muses.data.template.TrackItem

/**
 * The private constructor lets only classes nested inside Mediator extend it, which fixes the set
 * of kinds here. segment is a var so secondary constructors can assign it after the primary one
 * runs.
 */
abstract class Mediator private constructor(@SerializedName("segment")
                                var segment: TrackItem? = null){

    companion object {
        /**
         * This companion field is static on Mediator, so Gson leaves it out of any mediator's
         * JSON.
         */
        @Transient
        private val gson = Gson()
        fun getGson() = gson
    }

    /**
     * As a data class, equals, hashCode and copy use only resource. Two instances with equal
     * resources but different segments compare equal, and copy() builds through the primary
     * constructor, so the copy's segment is null.
     */
    data class ArcaneMediator(@SerializedName("resource")
                                var resource: MuseTemplateBean.BaseResource? = null) : Mediator() {

        /**
         * Attaches a segment and leaves resource null.
         */
        constructor(segment: TrackItem) : this() {
            this.segment = segment
        }

        /**
         * Unlike the other kinds' two-argument constructors, this one accepts a null payload.
         */
        constructor(resource: MuseTemplateBean.BaseResource?, segment: TrackItem?) : this(resource) {
            this.segment = segment
        }

        /**
         * Returns null when both fields are null. Otherwise the JSON round trip builds new
         * resource and segment instances, and only what Gson writes and reads back survives.
         */
        fun cloneMediator(): ArcaneMediator? {
            if (resource == null && segment == null) return null
            return getGson().fromJson<ArcaneMediator>(getGson().toJson(this), ArcaneMediator::class.java)
        }
    }

    data class AudioMediator(@SerializedName("audio")
                             var audio: MuseTemplateBean.Audio? = null) : Mediator() {

        constructor(audio: MuseTemplateBean.Audio, segment: TrackItem?) : this(audio) {
            this.segment = segment
        }

        fun cloneMediator(): AudioMediator? {
            if (audio == null && segment == null) return null
            return getGson().fromJson<AudioMediator>(getGson().toJson(this), AudioMediator::class.java)
        }
    }

    data class VideoMediator(@SerializedName("video")
                             var video: MuseTemplateBean.Video? = null) : Mediator() {

        constructor(video: MuseTemplateBean.Video, segment: TrackItem?) : this(video) {
            this.segment = segment
        }

        fun cloneMediator(): VideoMediator? {
            if (video == null && segment == null) return null
            return getGson().fromJson<VideoMediator>(getGson().toJson(this), VideoMediator::class.java)
        }
    }

    data class TextMediator(@SerializedName("text")
                            var text: MuseTemplateBean.Text? = null) : Mediator() {

        constructor(text: MuseTemplateBean.Text, segment: TrackItem?) : this(text) {
            this.segment = segment
        }

        fun cloneMediator(): TextMediator? {
            if (text == null && segment == null) return null
            return getGson().fromJson<TextMediator>(getGson().toJson(this), TextMediator::class.java)
        }
    }

    data class TransitionMediator(@SerializedName("transition")
                                  var transition: MuseTemplateBean.Transition? = null) : Mediator() {

        constructor(transition: MuseTemplateBean.Transition, segment: TrackItem?) : this(transition) {
            this.segment = segment
        }

        fun cloneMediator(): TransitionMediator? {
            if (transition == null && segment == null) return null
            return getGson().fromJson<TransitionMediator>(getGson().toJson(this), TransitionMediator::class.java)
        }
    }

    data class EffectMediator(@SerializedName("effect")
                              var effect: MuseTemplateBean.Effect? = null) : Mediator() {

        constructor(effect: MuseTemplateBean.Effect, segment: TrackItem?) : this(effect) {
            this.segment = segment
        }

        fun cloneMediator(): EffectMediator? {
            if (effect == null && segment == null) return null
            return getGson().fromJson<EffectMediator>(getGson().toJson(this), EffectMediator::class.java)
        }
    }

    /**
     * As with audio, video, text, transition and effect, the payload here must be non-null while
     * the segment may be null.
     */
    data class StickerMediator(@SerializedName("sticker")
                               var sticker: MuseTemplateBean.Sticker? = null) : Mediator() {

        constructor(sticker: MuseTemplateBean.Sticker, segment: TrackItem?) : this(sticker) {
            this.segment = segment
        }

        fun cloneMediator(): StickerMediator? {
            if (sticker == null && segment == null) return null
            return getGson().fromJson<StickerMediator>(getGson().toJson(this), StickerMediator::class.java)
        }
    }

}
