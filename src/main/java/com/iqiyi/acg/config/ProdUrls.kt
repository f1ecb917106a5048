/*
 * Fills one shared UrlConfig instance with the release endpoints and ids in its init block, which
 * runs once on the first access to the object. Environment2.config returns this object while
 * useReleaseUrls is true. All fields stay public vars, so a caller can still overwrite any of them
 * later, and every reader then sees the new value.
 */
package com.iqiyi.acg.config

/**
 * Being internal, code outside the module reaches these values only through Environment2.config.
 */
internal object ProdUrls : UrlConfig() {
    init {
        appId = "23"
        clientCode = "A00001"
        debugUrl = "http://10.153.126.190/"
        previewUrl = "https://app.example/"
        operationUrl = "http://operation.example/"
        lightningUrl = "https://lightning.example"
        barApiUrl = "http://bar-api.example/myna-api/"
        cmtsUrl = "http://cmts.example/"
        apiUrl = "http://api.example/"
        snsCommentUrl = "http://sns-comment.example/"
        zuozheUrl = "http://author.example/"
        uploadUrl = "http://upload.example/"
        comicPreviewUrl = "https://app.example/"
        rcdUrl = "http://rcd.example/"
        subscriptionUrl = "http://subscription.example/"
        placeholder = ""
        identifier = "216873047"
        controlUrl = "http://control.example/"
        msgUrl = "http://msg.example/"
        ruleEngineUrl = "https://community.example/"
        communityUrl = "https://community.example/"
        cupidUrl = "http://ads.example/"
        fusionUrl="http://iface.example/fusion/3.0/"
        controlUrl2 = "http://control-i.example/"
        feedbackUrl = "https://feedback.example/"
        barUrl = "https://bar.example/"
        comicUrl = "https://app.example/"
        secureUploadUrl="https://secure-upload.example/"
    }

}
