/*
 * Holds one dress suit as a serializable data class: its id, its skin package's download and check
 * details, and the emoji pack it bundles.
 */
package com.iqiyi.dataloader.beans.decorate

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

/**
 * Only dressSuitId and skinPackageSize are non-null, so every skin and emoji field may be absent.
 */
data class DressSuitInfoBean(
        var dressSuitId: String,
        var skinId: String?,

        // skin info
        var skinUrl: String?,
        var skinPackageMd5: String?,
        var skinPackageSize: Long,
        var skinVersion: String?,

        // emoji info
        var emojiPackId: String?,
        var emojiPackName: String?,
        var emojiPackIcon: String?
) : AcgSerializeBean()
