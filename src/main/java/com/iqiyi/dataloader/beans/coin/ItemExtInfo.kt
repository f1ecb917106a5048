/*
 * Serializable pair of an identifier and a name, either possibly null.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

data class ItemExtInfo(
    val extId: String?,
    val extName: String?
): Serializable {
}
