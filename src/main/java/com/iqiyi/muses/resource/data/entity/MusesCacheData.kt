package com.iqiyi.muses.resource.data.entity

/**
 * 素材缓存数据对象
 */
open class MusesCacheData {

    /** 素材ID */
    open val resId: Long? = null

    /** 素材名称 */
    open val resName: String? = null

    /** 素材封面图 */
    open val coverUrl: String? = null

    /** 素材下载路径 */
    open val resUrl: String? = null

    /** 本地下载地址 */
    var localPath: String? = null

    /** AI资源ZIP包的本地路径列表 */
    var aiZipLocalPathList: List<String>? = null

    /**
     * 是否已缓存
     */
    open val cached: Boolean
        get() = this.localPath != null && this.aiZipLocalPathList?.isNotEmpty() ?: true

}
