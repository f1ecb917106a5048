/*
 * Holds a rank type's id and name, starting as 0 and null.
 */
package com.iqiyi.acg.rank.rankinglist.viewmodel

import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel

class RankTypeViewModel : BaseViewModel() {
    var typeId: Int=0
    var typeName: String?=null
}
