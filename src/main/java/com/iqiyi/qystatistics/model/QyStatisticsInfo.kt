/*
 * Immutable statistics record that holds an id together with remote, url, urlAppend and info
 * strings.
 */
package com.iqiyi.qystatistics.model

class QyStatisticsInfo(
    val id: Int,
    val remote: String,
    val url: String,
    val urlAppend:String,
    val info: String
) {
    /**
     * Builds a record without an id, so id is set to 0.
     */
    constructor(remote: String, url: String,urlAppend:String, info: String): this(0,remote,url,urlAppend,info)

    override fun toString(): String =
        "QyStatisticsInfo(id=$id, remote='$remote', url='$url', urlAppend='$urlAppend', info='$info')"
}
