/*
 * One page of short videos, with a total count and a more-pages flag.
 */
package com.iqiyi.dataloader.beans.video

import java.io.Serializable

data class ShortVideoCollectionBean(
    val total: Int,
    val hasMore: Boolean,
    var content: List<ShortVideoBean>
) : Serializable
