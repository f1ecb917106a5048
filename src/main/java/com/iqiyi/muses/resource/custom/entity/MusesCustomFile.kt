/*
 * Describes a custom resource file read from JSON and exposes its url as the resource url, and
 * also as the cover url when it looks like an image.
 */
package com.iqiyi.muses.resource.custom.entity

import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.resource.data.entity.MusesCacheData

/**
 * 自定义资源文件
 */
data class MusesCustomFile(
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("file_type")
        var fileType: String? = null,
        @SerializedName("url")
        val url: String?,
        @SerializedName("auto_download")
        var autoDownload: Boolean? = null,
        @SerializedName("auto_unzip")
        var autoUnzip: Boolean? = null,
        @SerializedName("md5")
        var md5: String? = null
) : MusesCacheData() {

    override val coverUrl: String?
        get() {
        val url = url ?: return null
        // Returns the url on the first extension that equals fileType or ends the url; both checks
        // are case-sensitive, so other files give null.
        ImageFormats.imageExtensions.forEach {
            if (fileType == it || url.endsWith(it)) {
                return url
            }
        }
        return null
    }

    /**
     * Unlike coverUrl, this passes the url through for any file type, null included.
     */
    override val resUrl: String?
        get() = url

}
