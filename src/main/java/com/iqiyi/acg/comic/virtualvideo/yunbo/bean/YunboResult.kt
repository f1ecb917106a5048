/*
 * Generic response envelope: code, version and server time around a nullable typed payload.
 */
package com.iqiyi.acg.comic.virtualvideo.yunbo.bean

class YunboResult<T> {
    var code = 0
    var data: T? = null
    var version: String? = ""
    var unixtime: Long? = 0

}
