/*
 * Serializable pair of a title and a value, both non-null strings.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

data class RuleItemBean(
    val title: String,
    val value: String
): Serializable{
}
