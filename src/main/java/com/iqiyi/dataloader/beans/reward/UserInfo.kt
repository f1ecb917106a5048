/*
 * Mutable data holder whose fields all have defaults, so it can be built with no arguments.
 */
package com.iqiyi.dataloader.beans.reward

data class UserInfo(
		var comicPic: String = "",
		var gap: Int = 0,
		var leftDays: Int = 0,
		var leftHours: Int = 0,
		var title: String = "",
		var rank: Int = 0
)
