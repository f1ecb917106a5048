package com.iqiyi.acg.rank.bean

import java.io.Serializable

/**
 * One rank type of the navigation list (anime/1.0/rank/navigation and the baseline navigation):
 * the type sent as the rank list's rankType / rank_type, its title, and the rule shown above the
 * list when it has one.
 */
class NavigationBean(var type: String? = null, var title: String? = null, var rule: String? = null) : Serializable
