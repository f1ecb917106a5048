/*
 * Reports which resources an edited project used when it is output, and uploads the project's edit
 * data, with each public call doing its work on a new background thread. pingbackOnOutput loads
 * the project from the draft store by id, or else uses the template passed in. It then walks the
 * tracks, matches each segment's resource id against the template's resource lists, logs each
 * category and sends one output stat per match. sendEditData and sendTemplateEditData produce
 * JSON, stash it as a file through the draft manager and upload that file through the log manager.
 * The class keeps no state of its own, so calls may overlap and come in any order.
 */
package com.iqiyi.muses.core.datacontroller

import com.iqiyi.muses.data.template.MuseTemplateBean.MuseTemplate
import com.iqiyi.muses.draft.MusesDraftManager
import com.iqiyi.muses.manager.MusesLogManager
import com.iqiyi.muses.model.MusesImageEffect
import com.iqiyi.muses.model.ResourceIdProvider
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.Logger
import kotlin.concurrent.thread

class CommonEditDataControllerKotlin {

    /**
     * The draft stored under draftId takes priority over subEditData, which is used only when no
     * draft is found. If both are missing, or the tracks are null or empty, the thread ends
     * without logging or sending anything.
     */
    fun pingbackOnOutput(draftId: Long, subEditData: MuseTemplate?) {
        thread {
            // A fresh MuseTemplate is filled from the draft's editEntityJson, so the template
            // passed by the caller is not read when a draft exists.
            val editData = MusesDraftManager.getDraftById(draftId)?.let {
                MuseTemplate().apply { deserializeFromJson(it.editEntityJson) }
            } ?: subEditData ?: return@thread
            val tracks = editData.tracks ?: return@thread
            if (tracks.isEmpty()) return@thread
            with(editData) {
                // audio, filter, sticker, text and effect tracks
                run {
                    // Segments are matched by comparing each resource's id with the segment's
                    // resId, and mapNotNull drops segments with no match. If resources or its
                    // audio list is null, the whole block is skipped. Two segments pointing at the
                    // same resource each produce a send.
                    tracks.filter { it.type == "audio" }.flatMap { it.segments }.let { segments ->
                        resources?.audios?.let {
                            segments.mapNotNull { segment -> it.find { resource -> resource.id == segment.resId } }
                        }
                    }?.also {
                        printPingbackLog(it, "music")
                        it.forEach { resource ->
                            MusesStats.resStats.sendOnOutput(ResType.AUDIO, resource.path, resource.resId)
                        }
                    }
                }
                run {
                    // Filter tracks are looked up in the effects list, the same list that the
                    // effect tracks use further down.
                    tracks.filter { it.type == "filter" }.flatMap { it.segments }.let { segments ->
                        resources?.effects?.let {
                            segments.mapNotNull { segment -> it.find { resource -> resource.id == segment.resId } }
                        }
                    }?.also {
                        printPingbackLog(it, "filter")
                        it.forEach { resource ->
                            MusesStats.resStats.sendOnOutput(ResType.FILTER, resource.path, resource.resId)
                        }
                    }
                }
                run {
                    tracks.filter { it.type == "sticker" }.flatMap { it.segments }.let { segments ->
                        resources?.stickers?.let {
                            segments.mapNotNull { segment -> it.find { resource -> resource.id == segment.resId } }
                        }
                    }?.also {
                        // Sticker matches are logged under the label "overlay" but are sent with
                        // the STICKER type.
                        printPingbackLog(it, "overlay")
                        it.forEach { resource ->
                            MusesStats.resStats.sendOnOutput(ResType.STICKER, resource.path, resource.resId)
                        }
                    }
                }
                run {
                    tracks.filter { it.type == "text" }.flatMap { it.segments }.let { segments ->
                        resources?.texts?.let {
                            segments.mapNotNull { segment -> it.find { resource -> resource.id == segment.resId } }
                        }
                    }?.also {
                        printPingbackLog(it, "subtitle")
                        // Each text resource can send up to two stats, FONT_EFFECT and FONT, and
                        // each is sent only when its path is non-null and non-empty. For example,
                        // a text with a font path and an empty font-effect path sends FONT only.
                        it.forEach { resource ->
                            resource.musesResFontEffectPath?.takeIf { path -> path.isNotEmpty() }?.also { path ->
                                MusesStats.resStats.sendOnOutput(ResType.FONT_EFFECT, path, resource.musesResFontEffectId)
                            }
                            resource.musesResFontPath?.takeIf { path -> path.isNotEmpty() }?.also { path ->
                                MusesStats.resStats.sendOnOutput(ResType.FONT, path, resource.musesResFontId)
                            }
                        }
                    }
                }
                run {
                    tracks.filter { it.type == "effect" }.flatMap { it.segments }.let { segments ->
                        resources?.effects?.let {
                            segments.mapNotNull { segment -> it.find { resource -> resource.id == segment.resId } }
                        }
                    }?.also {
                        printPingbackLog(it, "effect")
                        it.forEach { resource ->
                            MusesStats.resStats.sendOnOutput(ResType.EFFECT, resource.path, resource.resId)
                        }
                    }
                }

                // resources referenced by video segments: clip effects, clip filters and transitions
                val videoSegments = tracks.filter { it.type == "video" }.flatMap { it.segments }
                // These references are gathered from the segments of every video track. Both
                // blocks below use them, looking each one up separately in effects and in
                // transitions, so an id found in both lists is reported twice.
                val refs = videoSegments.flatMap { it.extraResRefs }
                run {
                    refs.let { insideRefs ->
                            resources?.effects?.let {
                                insideRefs.mapNotNull { ref -> it.find { resource -> resource.id == ref } }
                            }
                        }?.also {
                            // Matched effects are grouped by their type string, and only the
                            // "image_effect", "filter" and "effect_filter" groups are reported.
                            // Every other type falls through to the empty else branch.
                            it.groupBy { effect -> effect.type }.onEach { entry ->
                                val effects = entry.value
                                when (entry.key) {
                                    "image_effect" -> {
                                        printPingbackLog(effects, "clip-effect")
                                        effects.forEach { resource ->
                                            val isBackgroundImage = resource is MusesImageEffect.ImageEffectBackgroundImage
                                            val isBackgroundColor = resource is MusesImageEffect.ImageEffectBackgroundColor
                                            val isBackgroundBlur = resource is MusesImageEffect.ImageEffectBackgroundBlur
                                            // The log line above already lists all image effects,
                                            // including backgrounds. For sending, a background
                                            // image sends CANVAS with its backgroundPath, while
                                            // background colour and blur send nothing. Every other
                                            // image effect sends EFFECT with its path.
                                            if (isBackgroundImage || isBackgroundColor || isBackgroundBlur) {
                                                if (isBackgroundImage) {
                                                    MusesStats.resStats.sendOnOutput(ResType.CANVAS, (resource as MusesImageEffect.ImageEffectBackgroundImage).backgroundPath, resource.resId)
                                                }
                                            } else {
                                                MusesStats.resStats.sendOnOutput(ResType.EFFECT, resource.path, resource.resId)
                                            }
                                        }
                                    }
                                    "filter", "effect_filter" -> {
                                        printPingbackLog(effects, "clip-filter")
                                        effects.forEach { resource ->
                                            MusesStats.resStats.sendOnOutput(ResType.FILTER, resource.path, resource.resId)
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                run {
                    refs.let { insideRefs ->
                            resources?.transitions?.let {
                                insideRefs.mapNotNull { ref -> it.find { resource -> resource.id == ref } }
                            }
                        }?.also {
                            printPingbackLog(it, "transition")
                            it.forEach { resource ->
                                MusesStats.resStats.sendOnOutput(ResType.TRANSITION, resource.path, resource.resId)
                            }
                        }
                }
            }
        }
    }

    /**
     * isSubEditDataPreferred picks exactly one source with no fallback: when true only subEditData
     * is used, and when false only the stored draft is used. A missing source throws a
     * NullPointerException, which the catch below absorbs together with any serialization, stash
     * or upload error, so the caller never learns of a failure.
     */
    fun sendEditData(draftId: Long, subEditData: MuseTemplate?, isSubEditDataPreferred: Boolean) {
        thread {
            try {
                val json = (if (isSubEditDataPreferred) {
                    subEditData ?: throw NullPointerException()
                } else {
                    MusesDraftManager.getDraftById(draftId)?.let {
                        MuseTemplate().apply { deserializeFromJson(it.editEntityJson) }
                    } ?: throw NullPointerException()
                }).serializeToJson()
                val file = MusesDraftManager.stashEditDataToWastebasket(json)
                // The file returned by the stash call is uploaded with a null second argument,
                // whereas the template path passes the template id in that position.
                MusesLogManager.uploadEditData(file, null)
            } catch (e: Throwable) {
                // failures are ignored
            }
        }
    }

    /**
     * The TEMPLATE stat is sent before anything is stashed. The template string is stashed exactly
     * as given, with no parsing, and templateId goes to the upload. There is no catch around these
     * calls.
     */
    fun sendTemplateEditData(templateId: String?, templatePath: String?, template: String) {
        thread {
            MusesStats.resStats.sendOnOutput(ResType.TEMPLATE, templatePath, templateId)
            val file = MusesDraftManager.stashEditDataToWastebasket(template)
            MusesLogManager.uploadEditData(file, templateId)
        }
    }

    /**
     * Builds a log line from the resId of each item, joined with joinToString's default ", "
     * separator, and writes "null" for a null item or id. For example, two audios with ids a1 and
     * none give "pingbackOnOutput, music: [a1, null]".
     */
    private fun printPingbackLog(list: Collection<ResourceIdProvider?>, label: String) {
        Logger.log(
            "CommonEditDataControllerKotlin",
            "pingbackOnOutput, $label: [${list.joinToString { it?.resId ?: "null" }}]"
        )
    }
}
