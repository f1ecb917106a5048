/*
 * Builds a per-category list of the resources a template uses, as path and id pairs, keyed by
 * ResType for pingback reporting. The draft overload loads a draft, deserializes its
 * editEntityJson into a MuseTemplate and passes it to the template overload. That overload scans
 * the tracks once per category and matches each segment's resId, or each video segment's
 * extraResRefs entry, against the matching resource list by id. It logs the matches and appends
 * them to one local map. The object keeps no state between calls.
 */
package com.iqiyi.muses.core.datacontroller

import com.iqiyi.muses.data.template.MuseTemplateBean
import com.iqiyi.muses.draft.MusesDraftManager
import com.iqiyi.muses.model.MusesImageEffect
import com.iqiyi.muses.model.ResourceIdProvider
import com.iqiyi.muses.statistics.data.MusesResPingbackData
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.Logger
import java.util.EnumMap

@Suppress("ObjectPropertyName", "LocalVariableName")
object ResEditDataController {
  
  /**
   * Joins the resIds of the given resources into one log line under the category label, writing
   * "null" for each missing id.
   */
  private fun printPingbackLog(list: Collection<ResourceIdProvider>, type: String) {
    Logger.log(
      "ResEditDataController",
      "getResData, $type: [${list.joinToString { it.resId ?: "null" }}]"
    )
  }
  
  fun getResData(
    draftId: Long
  ): EnumMap<ResType, MutableList<MusesResPingbackData>>? {
    // An unknown draft id leaves editData null, so the call below returns null.
    val editData = MusesDraftManager.getDraftById(draftId)?.let {
      MuseTemplateBean.MuseTemplate().apply {
        this.deserializeFromJson(it.editEntityJson)
      }
    }
    
    return getResData(editData)
  }

  fun getResData(
    editData: MuseTemplateBean.MuseTemplate?
  ): EnumMap<ResType, MutableList<MusesResPingbackData>>? {
    // Null is returned when the template, its tracks or the track list is empty; otherwise a map
    // comes back, possibly with no keys.
    val music = editData?.tracks?.takeIf { it.isNotEmpty() }
    val list = music ?: return null
    val map = EnumMap<ResType, MutableList<MusesResPingbackData>>(ResType::class.java)
    val resources = editData.resources
    // audio
    list.filter {
      it.type == "audio"
    }.flatMap {
      it.segments
    }.let {
      // A null resource list turns the chain to null, so nothing is logged or added for this
      // category.
      if (resources?.audios != null) it else null
    }?.mapNotNull {
      // mapNotNull drops segments whose resId matches no resource, and only the first resource
      // with a matching id is taken.
      resources?.audios?.firstOrNull { res ->
        res.id == it.resId
      }
    }?.also {
      printPingbackLog(it, "music")
    }?.forEach {
      // getOrPut creates a category's list only on its first entry, so categories with no matches
      // never appear as keys.
      map.getOrPut(ResType.AUDIO) { mutableListOf() }.add(
        MusesResPingbackData(it.path, it.resId)
      )
    }
    // filter
    list.filter {
      it.type == "filter"
    }.flatMap {
      it.segments
    }.let {
      if (resources?.effects != null) it else null
    }?.mapNotNull {
      resources?.effects?.firstOrNull { res ->
        res.id == it.resId
      }
    }?.also {
      printPingbackLog(it, "filter")
    }?.forEach {
      map.getOrPut(ResType.FILTER) { mutableListOf() }.add(
        MusesResPingbackData(it.path, it.resId)
      )
    }
    // sticker
    list.filter {
      it.type == "sticker"
    }.flatMap {
      it.segments
    }.let {
      if (resources?.stickers != null) it else null
    }?.mapNotNull {
      resources?.stickers?.firstOrNull { res ->
        res.id == it.resId
      }
    }?.also {
      printPingbackLog(it, "overlay")
    }?.forEach {
      map.getOrPut(ResType.STICKER) { mutableListOf() }.add(
        MusesResPingbackData(it.path, it.resId)
      )
    }
    // text
    list.filter {
      it.type == "text"
    }.flatMap {
      it.segments
    }.let {
      if (resources?.texts != null) it else null
    }?.mapNotNull {
      resources?.texts?.firstOrNull { res ->
        res.id == it.resId
      }
    }?.also {
      printPingbackLog(it, "subtitle")
    }?.forEach {
      // Each text adds a FONT_EFFECT entry and a FONT entry independently, and only where that
      // path is non-empty. A text with both yields two entries, and one with neither yields none.
      if (!it.musesResFontEffectPath.isNullOrEmpty()) {
        map.getOrPut(ResType.FONT_EFFECT) { mutableListOf() }.add(
          MusesResPingbackData(it.musesResFontEffectPath, it.musesResFontEffectId)
        )
      }
      if (!it.musesResFontPath.isNullOrEmpty()) {
        map.getOrPut(ResType.FONT) { mutableListOf() }.add(
          MusesResPingbackData(it.musesResFontPath, it.musesResFontId)
        )
      }
    }
    // effect
    list.filter {
      it.type == "effect"
    }.flatMap {
      it.segments
    }.let {
      if (resources?.effects != null) it else null
    }?.mapNotNull {
      resources?.effects?.firstOrNull { res ->
        res.id == it.resId
      }
    }?.also {
      printPingbackLog(it, "effect")
    }?.forEach {
      map.getOrPut(ResType.EFFECT) { mutableListOf() }.add(
        MusesResPingbackData(it.path, it.resId)
      )
    }
    // video, clip effects
    list.filter {
      it.type == "video"
    }.flatMap {
      it.segments
    }.flatMap {
      // Video segments are resolved through each id in extraResRefs rather than their resId, and
      // the matches are grouped by resource type.
      it.extraResRefs
    }.let {
      if (resources?.effects != null) it else null
    }?.mapNotNull {
      resources?.effects?.firstOrNull { res ->
        res.id == it
      }
    }?.groupBy {
      it.type
    }?.forEach {
      when (it.key) {
        "effect_filter", "filter" -> {
          printPingbackLog(it.value, "clip-filter")
          it.value.forEach { res ->
            map.getOrPut(ResType.FILTER) { mutableListOf() }.add(
              MusesResPingbackData(res.path, res.resId)
            )
          }
        }
        "image_effect" -> {
          printPingbackLog(it.value, "clip-effect")
          it.value.forEach { res ->
            if (res is MusesImageEffect.ImageEffectBackgroundImage) {
              map.getOrPut(ResType.CANVAS) { mutableListOf() }.add(
                MusesResPingbackData(res.backgroundPath, res.resId)
              )
            } else if (
              res is MusesImageEffect.ImageEffectBackgroundColor ||
              res is MusesImageEffect.ImageEffectBackgroundBlur
            ) {
              // background color and blur are not reported
            } else {
              // Image effects that are neither background images nor background colors or blurs
              // are reported as EFFECT.
              map.getOrPut(ResType.EFFECT) { mutableListOf() }.add(
                MusesResPingbackData(res.path, res.resId)
              )
            }
          }
        }
        else -> {}
      }
    }
    // Transitions
    list.filter {
      it.type == "video"
    }.flatMap {
      it.segments
    }.flatMap {
      it.extraResRefs
    }.let {
      // The same extraResRefs are scanned again here against transitions, so one id can produce
      // entries in both passes.
      if (resources?.transitions != null) it else null
    }?.mapNotNull {
      resources?.transitions?.firstOrNull { res ->
        res.id == it
      }
    }?.also {
      printPingbackLog(it, "transitions")
    }?.forEach {
      map.getOrPut(ResType.TRANSITION) { mutableListOf() }.add(
        MusesResPingbackData(it.path, it.resId)
      )
    }
    // EnumMap iterates its keys in ResType declaration order, whatever order the categories were
    // filled in.
    return map
  }
  
}
