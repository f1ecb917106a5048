/*
 * Describes one author: ids, name, icon, description, linked account items and an auth type that
 * has no default and must be passed.
 */
package com.iqiyi.dataloader.beans

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

data class AuthorBean(
        var authType: String?,
        var uid: Long = 0,
        var authorName: String? = null,
        var accountList: List<AuthorItemBean> = ArrayList(),
        var icon: String? = null,
        var authorId: Long = 0,
        var desc: String? = null
):AcgSerializeBean()
