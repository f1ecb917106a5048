/*
 * Header row of a rank list, carrying an optional rule text that is null by default.
 */
package com.iqiyi.acg.rank.bean

class HeaderRankBean(var rule: String? = null): BaseRankBean()
