/*
 * Holds one page of anime rank data; dataList cannot be set from outside this class.
 */
package com.iqiyi.acg.rank.bean

class CartoonRankBean {
    var dataList: List<AnimeData?>? = null
        private set
    var hasNextPage = false
}
