package com.iqiyi.muses.resource.custom.entity

/**
 * Extensions of the image files a custom resource may carry.
 */
object ImageFormats {
    val imageExtensions = listOf("jpg", "jpeg", "png", "webp", "gif", "bmp")
}
