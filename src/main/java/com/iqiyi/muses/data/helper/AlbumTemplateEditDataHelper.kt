/*
 * Keeps the album template being edited as a single bean in MusesDraftDataHolder and exposes it
 * through the edit-data helper contract. init must run first: it creates an empty bean whose id is
 * the current time. Every accessor then reads that bean with a non-null assertion, so calling one
 * before init or after destroy throws. inJson wraps the bean's serialized form under one key, and
 * restoreFromJson reads that key back into the existing bean; fill replaces the bean with a copy
 * of another one.
 */
package com.iqiyi.muses.data.helper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.template.AlbumTemplateBean
import com.iqiyi.muses.scrap.ScrapLog
import com.iqiyi.muses.utils.ext.getNow
import org.json.JSONException
import org.json.JSONObject

object AlbumTemplateEditDataHelper: IEditDataHelper<AlbumTemplateBean> {

    /**
     * Key under which inJson stores the bean and restoreFromJson looks for it.
     */
    private const val ALBUM_TEMPLATE_DATA = "album_template"

    override fun init() {
        val currentNow = getNow()
        MusesDraftDataHolder.albumTemplateEditData = AlbumTemplateBean().let {
            it.id = currentNow.toString()
            it
        }
    }

    override fun destroy() {
        MusesDraftDataHolder.albumTemplateEditData = null
    }

    override fun buildEffectRangeHeap() {
    }

    override val dataType: Int get() {
        val data = MusesDraftDataHolder.albumTemplateEditData!!
        return data.getEditDataType()
    }

    override val draftId: String get() {
        val data = MusesDraftDataHolder.albumTemplateEditData!!
        return data.id.toString()
    }

    override fun updateModifyTime() {
    }

    override val data: AlbumTemplateBean get() {
        return MusesDraftDataHolder.albumTemplateEditData!!
    }

    /**
     * Loads into the bean created by init rather than making a new one. Only a malformed outer
     * JSON is caught and logged; a missing key passes an empty string on, since optString returns
     * empty for absent keys.
     */
    override fun restoreFromJson(jstr: String) {
        try {
            val json = JSONObject(jstr)
            val data = MusesDraftDataHolder.albumTemplateEditData!!
            data.deserializeFromJson(json.optString(ALBUM_TEMPLATE_DATA))
        } catch (e: JSONException) {
            ScrapLog.debug("MUSES-CORE-Draft", "AlbumTemplateEditDataHelper restoreFromJson error: ${e.localizedMessage ?: ""}, json malformed. json content: $jstr")
        }
    }

    override val inJson: String get() {
        val data = MusesDraftDataHolder.albumTemplateEditData!!
        val dataJson = data.serializeToJson()
        val json = JSONObject().apply {
            this.put(ALBUM_TEMPLATE_DATA, dataJson)
        }
        return json.toString()
    }

    /**
     * Returns the bean's resources as they are, which may be null.
     */
    fun getResourceMap(): List<Any>? {
        val data = MusesDraftDataHolder.albumTemplateEditData!!
        return data.resources
    }

    // Stores a deep copy of the entity (via a JSON round trip) under the current draft id
    fun fill(entity: AlbumTemplateBean) {
        val gson = Gson()
        val json = gson.toJson(entity)
        val album: AlbumTemplateBean = gson.fromJson(json, object : TypeToken<AlbumTemplateBean>() {}.type)
        // draftId is read before the assignment below, so the copy takes the id of the bean it
        // replaces and the draft id stays the same; this also means fill needs init to have run.
        album.id = draftId
        MusesDraftDataHolder.albumTemplateEditData = album
    }
}
