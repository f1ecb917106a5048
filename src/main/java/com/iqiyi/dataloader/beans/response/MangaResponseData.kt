/*
 * Holds one page of search results and whether more pages follow; content may be null.
 */
package com.iqiyi.dataloader.beans.response

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean

data class MangaResponseData(
        val content: List<SearchResultBean>?,
		val isEnd: Boolean
): AcgSerializeBean()
