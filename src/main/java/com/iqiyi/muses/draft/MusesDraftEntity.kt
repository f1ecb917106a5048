/*
 * Holds one draft record for Gson, binding each property to a snake_case JSON key through
 * SerializedName, so renaming a Kotlin property keeps the stored format. Edit and publish entities
 * travel as nested JSON strings defaulting to empty, while output media info stays a typed object
 * or null.
 */
package com.iqiyi.muses.draft

import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.model.VideoConfig

data class MusesDraftEntity(
        @SerializedName("draft_id")
        var draftId: Long,
        @SerializedName("data_type")
        var type: Int,
        @SerializedName("stage")
        var stage: Int,
        @SerializedName("business")
        var businessType: String,
        @SerializedName("last_modified")
        var lastModifiedTime: Long,
        @SerializedName("edit_entity")
        var editEntityJson: String = "",
        @SerializedName("publish_entity")
        var publishEntityJson: String = "",
        @SerializedName("output_media_info")
        var outputMediaInfo: VideoConfig? = null,
        @SerializedName("muses_publish_entity")
        var musesPublishEntityJson: String = "",
        @SerializedName("custom_data")
        var customData: MutableMap<String, String> = mutableMapOf()
) {
    companion object {
        const val STAGE_EDITING = 0
        const val STAGE_PUBLISHING = 1
        const val STAGE_ARCHIVED = 2

        /**
         * Stands apart at 10, outside the 0 to 2 run of the other stages.
         */
        const val STAGE_INIT = 10
    }
}
