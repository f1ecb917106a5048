/*
 * Gson-mapped short video resource extending MusesCacheData, where resUrl is derived from the
 * subtype rather than read from JSON. Equality, hashing and the text form all cover the same eight
 * mapped fields, so instances equal by equals also share a hash code.
 */
package com.iqiyi.muses.resource.shortvideo

import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.resource.data.entity.MusesCacheData

class MusesShortVideo : MusesCacheData() {
    @SerializedName("id")
    override val resId: Long? = 0L

    @SerializedName("name")
    override val resName: String? = null

    @SerializedName("material_subtype")
    private var materialSubtype: String? = null

    @SerializedName("file_type")
    private var fileType: String? = null

    @SerializedName("video_file_url")
    private var videoFileUrl: String? = null

    @SerializedName("cover_url")
    override val coverUrl: String? = null

    @SerializedName("record_file_url")
    private var recordFileUrl: String? = null

    @SerializedName("record_file_type")
    private var recordFileType: String? = null

    /**
     * Only subtype and file type get public getters; the two record file fields are seen outside
     * only through equals, hashCode and toString.
     */
    fun getMaterialSubtype(): String? {
        return materialSubtype
    }

    fun getFileType(): String? {
        return fileType
    }

    // Only canvas short videos expose their cover as the resource URL.
    override val resUrl: String?
        get() {
        // A null subtype or any other string yields videoFileUrl; recordFileUrl is never
        // returned here.
        return when (materialSubtype) {
            "shortVideoCanvas" -> coverUrl
            else -> videoFileUrl
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other !is MusesShortVideo) {
            false
        } else {
            // Compares the record fields too, which resUrl ignores, so two items with the same
            // resource URL can still be unequal.
            this.resId == other.resId &&
                this.resName == other.resName &&
                this.materialSubtype == other.materialSubtype &&
                this.fileType == other.fileType &&
                this.videoFileUrl == other.videoFileUrl &&
                this.coverUrl == other.coverUrl &&
                this.recordFileUrl == other.recordFileUrl &&
                this.recordFileType == other.recordFileType
        }
    }

    override fun hashCode(): Int {
        // resId is nullable; hashCode on a null Long gives 0, so no elvis is needed. With every
        // field null, each step yields 31 * 0 + 0 and the result is 0.
        var result = resId.hashCode()
        result = 31 * result + (resName?.hashCode() ?: 0)
        result = 31 * result + (materialSubtype?.hashCode() ?: 0)
        result = 31 * result + (fileType?.hashCode() ?: 0)
        result = 31 * result + (videoFileUrl?.hashCode() ?: 0)
        result = 31 * result + (coverUrl?.hashCode() ?: 0)
        result = 31 * result + (recordFileUrl?.hashCode() ?: 0)
        result = 31 * result + (recordFileType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The id and name labels use the JSON keys, while the values come from resId and resName.
        return "MusesShortVideo(" +
            "id=$resId, " +
            "name=$resName, " +
            "materialSubtype=$materialSubtype, " +
            "fileType=$fileType, " +
            "videoFileUrl=$videoFileUrl, " +
            "coverUrl=$coverUrl, " +
            "recordFileUrl=$recordFileUrl, " +
            "recordFileType=$recordFileType" +
        ")"
    }
}
