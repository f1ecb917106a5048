/*
 * Describes one filter resource read from JSON. Gson fills each property from the snake_case key
 * named in its @SerializedName, and it sets the private properties by reflection as well. The four
 * overridden res and cover properties expose a chosen subset of those fields to MusesCacheData.
 * Equals, hashCode and toString cover every one of the thirteen fields, so two filters match only
 * when all thirteen values match.
 */
package com.iqiyi.muses.resource.entity

import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.resource.data.entity.MusesCacheData
import com.iqiyi.muses.resource.data.entity.NullHashEntity

/**
 * Every constructor parameter is nullable and defaults to null, so Kotlin also gives the class a
 * no-argument constructor. A key absent from the JSON leaves its property null.
 */
class MusesFilter(

    @SerializedName("id")
    var filterId: Long? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("filter_file_name")
    private var fileName: String? = null,

    @SerializedName("example_origin_out_url")
    var exampleOriginUrl: String? = null,

    @SerializedName("example_filter_out_url")
    var exampleFilterUrl: String? = null,

    @SerializedName("filter_desc")
    private var filterDesc: String? = null,

    @SerializedName("filter_out_url")
    var filterOutUrl: String? = null,

    @SerializedName("filter_path")
    var filterPath: String? = null,

    @SerializedName("modified_timestamp")
    private var modifiedTimestamp: Long? = null,

    @SerializedName("category_id")
    private var categoryId: Long? = null,

    @SerializedName("category_name")
    private var categoryName: String? = null,

    @SerializedName("state")
    private var state: Int? = null,

    @SerializedName("custom")
    private var custom: NullHashEntity? = null

) : MusesCacheData() {

    override val resId: Long?
        get() = filterId

    override val resName: String?
        get() = name

    /**
     * The downloadable resource is filterOutUrl, not filterPath. The cover is the filtered example
     * image, not the original example image.
     */
    override val resUrl: String?
        get() = filterOutUrl

    override val coverUrl: String?
        get() = exampleFilterUrl

    /**
     * MusesFilter is not declared open, so the is check admits only this exact class. Every field
     * must match, private ones included, and a null matches only another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MusesFilter) return false

        if (filterId != other.filterId) return false
        if (name != other.name) return false
        if (fileName != other.fileName) return false
        if (exampleOriginUrl != other.exampleOriginUrl) return false
        if (exampleFilterUrl != other.exampleFilterUrl) return false
        if (filterDesc != other.filterDesc) return false
        if (filterOutUrl != other.filterOutUrl) return false
        if (filterPath != other.filterPath) return false
        if (modifiedTimestamp != other.modifiedTimestamp) return false
        if (categoryId != other.categoryId) return false
        if (categoryName != other.categoryName) return false
        if (state != other.state) return false
        if (custom != other.custom) return false

        return true
    }

    /**
     * Folds the same thirteen fields as equals, multiplying by 31 before adding each one and
     * counting null as 0. With thirteen terms the Int overflows and wraps silently, which is
     * expected. All properties are var, so changing one after the object is stored in a hash-based
     * set or map leaves it in the wrong bucket.
     */
    override fun hashCode(): Int {
        var result = filterId?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (fileName?.hashCode() ?: 0)
        result = 31 * result + (exampleOriginUrl?.hashCode() ?: 0)
        result = 31 * result + (exampleFilterUrl?.hashCode() ?: 0)
        result = 31 * result + (filterDesc?.hashCode() ?: 0)
        result = 31 * result + (filterOutUrl?.hashCode() ?: 0)
        result = 31 * result + (filterPath?.hashCode() ?: 0)
        result = 31 * result + (modifiedTimestamp?.hashCode() ?: 0)
        result = 31 * result + (categoryId?.hashCode() ?: 0)
        result = 31 * result + (categoryName?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (custom?.hashCode() ?: 0)
        return result
    }

    /**
     * Some labels differ from the property names: filterDesc is printed as desc and filterOutUrl
     * as outUrl.
     */
    override fun toString(): String {
        return "MusesFilter(filterId=$filterId, name=$name, fileName=$fileName, exampleOriginUrl=$exampleOriginUrl, exampleFilterUrl=$exampleFilterUrl, desc=$filterDesc, outUrl=$filterOutUrl, filterPath=$filterPath, modifiedTimestamp=$modifiedTimestamp, categoryId=$categoryId, categoryName=$categoryName, stage=$state, custom=$custom)"
    }

}
