/*
 * Mutable holder of a tip text, two button labels and a link type, all nullable but given non-null
 * defaults.
 */
package com.iqiyi.dataloader.beans.video

data class ConcurrentBean(
		var tipText: String? = "",
		var button1Text: String? = "",
		var button2Text: String? = "",
		var linkType: Int? = 0
)
