package com.iqiyi.dataloader.beans.community

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 点赞信息
 */
@Parcelize
data class LikeBeanV2(var likeCount: Long) : LikeBean(), Parcelable
