/*
 * Describes one mask key frame at a given time: its position, feather width, radius, rotation,
 * scale and radius_xy point. Gson maps the fields to snake_case JSON names.
 */
package com.iqiyi.muses.model

import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.data.template.Point2

data class AddKeyFrame(
    @SerializedName("time") var time: Int,
    @SerializedName("mask_position") var maskPosition: Point2? = null,
    @SerializedName("mask_feather_width") var maskFeatherWidth: Float = 0f,
    @SerializedName("mask_radius") var maskRadius: Float = 0f,
    @SerializedName("mask_rotation") var maskRotation: Float = 0f,
    @SerializedName("mask_scale") var maskScale: Point2? = null,
    @SerializedName("mask_radius_xy") var maskRadiusXY: Point2?=null

) {

    /**
     * Builds new Point2 objects from each non-null point, so changing a point on the copy leaves
     * this frame's points unchanged; null points stay null.
     */
    fun copy(): AddKeyFrame {
        return AddKeyFrame(
            time = time,
            maskPosition = maskPosition?.let { Point2(it) },
            maskFeatherWidth = maskFeatherWidth,
            maskRadius = maskRadius,
            maskRotation = maskRotation,
            maskScale = maskScale?.let { Point2(it) },
            maskRadiusXY = maskRadiusXY?.let { Point2(it) }
        )
    }

}
