/*
 * Holds the mutable endpoint URLs and ids that ProdUrls and TestUrls set in their init blocks and
 * that Environment2.config exposes. It is open so those objects can subclass it and only assign
 * fields, and it adds no behaviour of its own.
 */
package com.iqiyi.acg.config

@Suppress("unused")
open class UrlConfig {
    /**
     * Every field here starts as null and stays null unless a subclass or caller assigns it, so
     * readers must handle null for any entry a config leaves unset.
     */
    var comicUrl: String? = null

    var barUrl: String? = null

    var barApiUrl: String? = null

    /**
     * cmts url
     */
    var cmtsUrl: String? = null

    /**
     * sns comment url
     */
    var snsCommentUrl: String? = null

    var apiUrl: String? = null

    var zuozheUrl: String? = null

    /**
     * 上传链接
     */
    var uploadUrl: String? = null

    var appId: String? = null

    var clientCode: String? = null

    var placeholder: String? = null

    var identifier: String? = null

    var controlUrl: String? = null

    var controlUrl2: String? = null

    var debugUrl: String? = null

    var msgUrl: String? = null

    var ruleEngineUrl: String? = null

    var communityUrl: String? = null

    var cupidUrl: String? = null
    var subscriptionUrl: String? = null
    var rcdUrl: String? = null
    var fusionUrl:String?=null

    var feedbackUrl: String? = null

    var previewUrl: String? = null

    var lightningUrl: String? = null

    var operationUrl: String? = null

    var comicPreviewUrl: String? = null

    /**
     * 上传secure
     */
    var secureUploadUrl:String? =null
}
