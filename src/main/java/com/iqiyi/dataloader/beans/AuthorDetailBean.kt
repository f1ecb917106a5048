/*
 * Bundles an author page: the author, their comics, feeds and top trending feeds, plus flags
 * marking the end of the comic and feed lists.
 */
package com.iqiyi.dataloader.beans

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean
import com.iqiyi.dataloader.beans.community.FeedModel

/**
 * Every list defaults to an empty ArrayList and author to null, so a no-argument bean is valid.
 */
data class AuthorDetailBean(var author: AuthorBean? = null,
                       var comics: List<ComicItemBean> = ArrayList(),
                       var isFeedEnd: Boolean = false,
                       var feeds:  List<FeedModel> = ArrayList(),
                       var isComicEnd:Boolean = false,
                       var topTrending: List<FeedModel> = ArrayList()
):AcgSerializeBean()
