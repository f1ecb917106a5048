/*
 * Declares what a template data holder exposes: its Settings2, typed resource lists, track lists
 * by kind, single-track lookups, and operations to put, remove and reset resources. Callers read
 * resources and tracks through it without knowing how an implementation stores them.
 */
package com.iqiyi.muses.data.helper

import com.iqiyi.muses.data.template.MuseTemplateBean.Audio
import com.iqiyi.muses.data.template.MuseTemplateBean.BaseResource
import com.iqiyi.muses.data.template.MuseTemplateBean.Effect
import com.iqiyi.muses.data.template.MuseTemplateBean.Sticker
import com.iqiyi.muses.data.template.MuseTemplateBean.Text
import com.iqiyi.muses.data.template.MuseTemplateBean.Transition
import com.iqiyi.muses.data.template.MuseTemplateBean.Video
import com.iqiyi.muses.data.template.Settings2
import com.iqiyi.muses.data.template.Track

interface MuseTemplateDataSource {
    val settings: Settings2
    fun getVideoResources(): List<Video>
    fun getAudioResources(): List<Audio>
    fun getEffectResources(): List<Effect>
    fun getStickerResources(): List<Sticker>
    fun getTextResources(): List<Text>
    fun getTransitionResources(): List<Transition>

    fun getVideoTracks(): List<Track>
    fun getAudioTracks(): List<Track>
    fun getImageEffectTracks(): List<Track>
    fun getStickerTracks(): List<Track>
    fun getTextTracks(): List<Track>
    fun getFilterTracks(): List<Track>

    /**
     * Defaults of 0 and false make a bare call ask for the first track without creating it; the
     * nullable Track leaves room for a track that is absent.
     */
    fun getVideoTrack(index: Int = 0, createIfNotExist: Boolean = false): Track?
    fun getAudioTrack(index: Int = 0, createIfNotExist: Boolean = false): Track?
    fun getMergeEffectTrack(index: Int = 0, createIfNotExist: Boolean = false): Track?
    fun getImageEffectTrack(index: Int = 0, createIfNotExist: Boolean = false): Track?
    fun getStickerTrack(index: Int = 0, createIfNotExist: Boolean = false): Track?
    fun getTextTrack(index: Int = 0, createIfNotExist: Boolean = false): Track?
    fun getFilterTrack(index: Int = 0, createIfNotExist: Boolean = false): Track?

    fun getKeepRatioTrack(index: Int = 0, keepBackgroundImageRatio: Boolean): Track?
    fun getDummyEffectTrack(index: Int = 0, isMask: Boolean): Track?

    fun putResource(resource: BaseResource)

    fun removeResource(resource: BaseResource)

    fun reset()
}
