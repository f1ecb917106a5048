/*
 * Gson-mapped transition resource extending MusesCacheData, whose resource URL is the transitions
 * file URL. Subtype, mode, cycle and duration type have no getters, so outside the class they show
 * only through equality, hashing and the text form, which all cover the same eight fields.
 */
package com.iqiyi.muses.resource.transition

import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.resource.data.entity.MusesCacheData

class MusesTransition2 : MusesCacheData() {
    @SerializedName("id")
    override val resId: Long? = 0L

    @SerializedName("name")
    override val resName: String? = null

    @SerializedName("material_subtype")
    private var materialSubtype: String? = null

    @SerializedName("transitions_file_url")
    private var transitionFileUrl: String? = null

    @SerializedName("transitions_mode")
    private var transitionMode: Int? = null

    @SerializedName("cycle_type")
    private var cycleType: Int? = null

    @SerializedName("transitions_duration_type")
    private var transitionDurationType: Int? = null

    @SerializedName("cover_url")
    override val coverUrl: String? = null

    /**
     * No subtype branch here: the URL is the transitions file URL as mapped, or null when the JSON
     * lacked it.
     */
    override val resUrl: String?
        get() {
        return transitionFileUrl
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other !is MusesTransition2) {
            false
        } else {
            // Every mapped field must match, including the nullable int mode and type fields,
            // where null equals only null.
            this.resId == other.resId && this.resName == other.resName && this.materialSubtype == other.materialSubtype && this.transitionFileUrl == other.transitionFileUrl && this.transitionMode == other.transitionMode && this.cycleType == other.cycleType && this.transitionDurationType == other.transitionDurationType && this.coverUrl == other.coverUrl
        }
    }

    override fun hashCode(): Int {
        // Fields are folded in the same order equals checks them; a null int field adds 0, like a
        // null string.
        var result = resId.hashCode()
        result = 31 * result + (resName?.hashCode() ?: 0)
        result = 31 * result + (materialSubtype?.hashCode() ?: 0)
        result = 31 * result + (transitionFileUrl?.hashCode() ?: 0)
        result = 31 * result + (transitionMode?.hashCode() ?: 0)
        result = 31 * result + (cycleType?.hashCode() ?: 0)
        result = 31 * result + (transitionDurationType?.hashCode() ?: 0)
        result = 31 * result + (coverUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The text form prints transitionFileUrl directly, which is the same value resUrl returns.
        return "MusesTransition(" +
            "id=$resId, " +
            "name=$resName, " +
            "materialSubtype=$materialSubtype, " +
            "transitionFileUrl=$transitionFileUrl, " +
            "transitionMode=$transitionMode, " +
            "cycleType=$cycleType, " +
            "transitionDurationType=$transitionDurationType, " +
            "coverUrl=$coverUrl" +
        ")"
    }
}
