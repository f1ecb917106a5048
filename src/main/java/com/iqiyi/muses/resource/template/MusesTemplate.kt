/*
 * Describes a video template read from JSON: its sample video, canvas and cover sizes, segment
 * data, upload limits for the album user, and the template file URL. Unlike the other entities,
 * its properties are declared in the class body with initial values, and templateId cannot be
 * null. MusesCacheData sees the template through resId, resName (the title), resUrl (templateUrl)
 * and the cover_url property. Equals and hashCode both cover all twenty-four fields in the same
 * order. Most fields are private, so outside code reads them only through those overrides,
 * toString, or reflection as Gson uses it.
 */
package com.iqiyi.muses.resource.template

import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.resource.data.entity.EmptyMusesEntity
import com.iqiyi.muses.resource.data.entity.MusesCacheData
import com.iqiyi.muses.resource.data.entity.NullHashEntity

/**
 * The class has a no-argument constructor. When Gson builds the object through it, the initial
 * values below stay in place for any key the JSON omits.
 */
class MusesTemplate : MusesCacheData() {

    /**
     * This is the only non-nullable field. It defaults to 0, so resId for a template is never null
     * and a missing id reads as 0.
     */
    @SerializedName("id")
    var templateId: Long = 0L

    @SerializedName("type")
    private var type: Int? = null

    @SerializedName("category")
    private var category: Int? = null

    @SerializedName("version")
    private var version: Int? = null

    @SerializedName("sample_url")
    private var sampleUrl: String? = null

    @SerializedName("sample_tvid")
    private var sampleTvId: Long? = null

    @SerializedName("sample_width")
    private var sampleWidth: Long? = null

    @SerializedName("sample_height")
    private var sampleHeight: Long? = null

    @SerializedName("canvas_width")
    private var canvasWidth: Long? = null

    @SerializedName("canvas_height")
    private var canvasHeight: Long? = null

    @SerializedName("title")
    private var title: String? = null

    @SerializedName("description")
    private var description: String? = null

    /**
     * The upload limits are kept as the raw strings from JSON and nothing here parses them. Any
     * numeric comparison must convert them first.
     */
    @SerializedName("album_user_max_upload_amount")
    private var albumUserMaxUploadAmount: String? = null

    @SerializedName("album_user_min_upload_amount")
    private var albumUserMinUploadAmount: String? = null

    @SerializedName("cover_url")
    override var coverUrl: String? = null

    @SerializedName("cover_width")
    private var coverWidth: Long? = null

    @SerializedName("cover_height")
    private var coverHeight: Long? = null

    @SerializedName("segment_count")
    private var segmentCount: Int? = null

    @SerializedName("duration")
    private var duration: Long? = null

    @SerializedName("template_url")
    var templateUrl: String? = null

    @SerializedName("align_mode")
    private var alignMode: String? = null

    /**
     * The element type is Any?, so Gson fills the list with its generic representations of JSON
     * values (maps, lists, numbers, strings). Equals and hashCode compare those values element by
     * element.
     */
    @SerializedName("segment_list")
    private var segmentList: List<Any?>? = null

    @SerializedName("custom")
    private var custom: NullHashEntity? = null

    @SerializedName("custom_kv_list")
    private var customKvList: List<EmptyMusesEntity>? = null

    /**
     * resName comes from title and resUrl from templateUrl. coverUrl needs no getter because the
     * cover_url property is itself the override.
     */
    override val resId: Long?
        get() = templateId

    override val resName: String?
        get() = title

    override val resUrl: String?
        get() = templateUrl

    /**
     * Checks all twenty-four fields. Two lists are equal only when they hold equal elements in the
     * same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MusesTemplate) return false

        if (templateId != other.templateId) return false
        if (type != other.type) return false
        if (category != other.category) return false
        if (version != other.version) return false
        if (sampleUrl != other.sampleUrl) return false
        if (sampleTvId != other.sampleTvId) return false
        if (sampleWidth != other.sampleWidth) return false
        if (sampleHeight != other.sampleHeight) return false
        if (canvasWidth != other.canvasWidth) return false
        if (canvasHeight != other.canvasHeight) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (albumUserMaxUploadAmount != other.albumUserMaxUploadAmount) return false
        if (albumUserMinUploadAmount != other.albumUserMinUploadAmount) return false
        if (coverUrl != other.coverUrl) return false
        if (coverWidth != other.coverWidth) return false
        if (coverHeight != other.coverHeight) return false
        if (segmentCount != other.segmentCount) return false
        if (duration != other.duration) return false
        if (templateUrl != other.templateUrl) return false
        if (alignMode != other.alignMode) return false
        if (segmentList != other.segmentList) return false
        if (custom != other.custom) return false
        if (customKvList != other.customKvList) return false

        return true
    }

    override fun hashCode(): Int {
        // templateId is a non-null Long, so its hash is taken directly. A Long hash XORs the high
        // and low 32-bit halves, so an id of 5 contributes 5.
        var result = templateId.hashCode()
        // type, category, version and segmentCount are Int?, so each is added as its own value,
        // which equals its Int hash. Null counts as 0.
        result = 31 * result + (type ?: 0)
        result = 31 * result + (category ?: 0)
        result = 31 * result + (version ?: 0)
        result = 31 * result + (sampleUrl?.hashCode() ?: 0)
        result = 31 * result + (sampleTvId?.hashCode() ?: 0)
        result = 31 * result + (sampleWidth?.hashCode() ?: 0)
        result = 31 * result + (sampleHeight?.hashCode() ?: 0)
        result = 31 * result + (canvasWidth?.hashCode() ?: 0)
        result = 31 * result + (canvasHeight?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (albumUserMaxUploadAmount?.hashCode() ?: 0)
        result = 31 * result + (albumUserMinUploadAmount?.hashCode() ?: 0)
        result = 31 * result + (coverUrl?.hashCode() ?: 0)
        result = 31 * result + (coverWidth?.hashCode() ?: 0)
        result = 31 * result + (coverHeight?.hashCode() ?: 0)
        result = 31 * result + (segmentCount ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + (templateUrl?.hashCode() ?: 0)
        result = 31 * result + (alignMode?.hashCode() ?: 0)
        // A list hash depends on element order, which matches the ordered comparison in equals.
        result = 31 * result + (segmentList?.hashCode() ?: 0)
        result = 31 * result + (custom?.hashCode() ?: 0)
        result = 31 * result + (customKvList?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists and the custom values are printed through their own toString, so the output grows with
     * the size of segmentList and customKvList.
     */
    override fun toString(): String {
        return "MusesTemplate(templateId=$templateId, type=$type, category=$category, version=$version, sampleUrl=$sampleUrl, sampleTvId=$sampleTvId, sampleWidth=$sampleWidth, sampleHeight=$sampleHeight, canvasWidth=$canvasWidth, canvasHeight=$canvasHeight, title=$title, description=$description, albumUserMaxUploadAmount=$albumUserMaxUploadAmount, albumUserMinUploadAmount=$albumUserMinUploadAmount, coverUrl=$coverUrl, coverWidth=$coverWidth, coverHeight=$coverHeight, segmentCount=$segmentCount, duration=$duration, templateUrl=$templateUrl, alignMode=$alignMode, segmentList=$segmentList, custom=$custom, customKvList=$customKvList)"
    }


}
