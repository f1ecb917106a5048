/*
 * Combines a total with album and static group lists; @Parcelize generates the Parcelable
 * implementation, and Serializable is declared as well.
 */
package com.iqiyi.dataloader.emojis

import com.iqiyi.dataloader.emojis.douya.DouyaEmotionGroup
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable
import java.io.Serializable

@Parcelize
data class EmoticonsBean(
	var total: Int,
	var albums: List<EmojiDetailIconInfoBean>?,
	var statics: List<DouyaEmotionGroup>?
): Serializable, Parcelable
