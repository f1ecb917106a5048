/*
 * Fills one shared UrlConfig instance with the test-environment endpoints and ids, in an init
 * block that runs on the first access to the object. Environment2.config returns it while
 * useReleaseUrls is false. Many entries (appId, clientCode, barApiUrl, cmtsUrl, uploadUrl and
 * others) equal the ProdUrls values, so switching environments changes only the remaining
 * endpoints.
 */
package com.iqiyi.acg.config

internal object TestUrls : UrlConfig() {
    init {
        appId = "23"
        clientCode = "A00001"
        debugUrl = "http://192.168.199.148/"
        previewUrl = "http://preview.test.example/"
        operationUrl = "http://operation-preview.test.example/"
        lightningUrl = "http://lightning.test.example/"
        barApiUrl = "http://bar-api.example/myna-api/"
        cmtsUrl = "http://cmts.example/"
        snsCommentUrl = "http://sns-comment.example/"
        apiUrl = "http://api.test.example/"
        zuozheUrl = "http://author.example/"
        uploadUrl = "http://upload.example/"
        comicPreviewUrl = "http://preview.test.example/"
        rcdUrl = "http://rcd.example/"
        subscriptionUrl = "http://subscription.example/"

        placeholder = ""
        identifier = "286594147"
        controlUrl = "http://control.example/"
        msgUrl = "http://10.121.48.93/"
        ruleEngineUrl = "http://10.153.168.148:8080/ruleEngineApi/"
        communityUrl = "http://10.52.114.15:8080/ruleEngineApi/"
        cupidUrl = "http://ads-test.example/"
        fusionUrl="http://203.0.113.10/fusion/3.0/"
        controlUrl2 = "http://control-i.example/"
        feedbackUrl = "https://feedback.example/"
        barUrl = "https://bar.example/"
        comicUrl = " http://test.example/"

        // This second assignment replaces the comicUrl set just above, so this is the value
        // readers get.
        comicUrl = "http://preview.test.example/"
        secureUploadUrl="https://secure-upload.example/"
    }
}
