/*
 * Holds one short video's data as mapped by Gson: ids, uploader details, counts, like and follow
 * flags, covers and title, plus a block of @Expose-marked fields.
 */
package com.iqiyi.dataloader.beans.video

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.iqiyi.dataloader.beans.community.FeedRelationInfoBean
import java.io.Serializable

/**
 * Java serialization of an instance also needs the nested workInfo and extension types to be
 * Serializable.
 */
class ShortVideoBean : Serializable {
    /**
     * Gson fills this from either the id or the videoId key.
     */
    @SerializedName(alternate = ["videoId"], value = "id")
    var id: String? = null
    var uploaderId: String? = null
    var publishTime: String? = null
    var collectionId: String? = null
    var collectionName: String? = null
    var duration: Long = 0
    var commentCount = 0
    var likeCount: Long = 0
    var likeStatus = false
    var followStatus = false
    var uploaderName: String? = null
    var workInfo: FeedRelationInfoBean? = null
    var uploaderIcon: String? = null
    var firstFrameCover: String? = null
    /**
     * Non-null, and stays empty when the key is absent from the JSON.
     */
    var cover: String = ""
    var title: String? = null
    var videoVertical: Boolean = false
    @Expose var isPlay: Boolean = false
    @Expose var isGroupWorkInfoShow: Boolean = false
    @Expose var localPosition: Int = 0
    @Expose var extension: ShortVideoExt? = null
    @Expose var schedule: String? = null
    @Expose var rpage: String? = null
    @Expose var rpageExt: String? = null
    @Expose var order: Int = 0
}
