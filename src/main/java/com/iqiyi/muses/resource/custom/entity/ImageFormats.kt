package com.iqiyi.muses.resource.custom.entity

/**
 * Lowercase and without dots, because they are matched both as fileType and as URL suffixes.
 */
val imageExtensions = arrayOf("png", "jpg", "jpeg")
