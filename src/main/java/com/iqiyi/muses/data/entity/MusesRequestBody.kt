/*
 * Builds an OkHttp RequestBody from a type code and loosely typed content, and wraps it in a
 * holder read through getBody. create picks a builder by type: multipart from a list of String
 * pairs and FileInput items, form from a String-keyed map, or JSON from a String. Content of the
 * wrong shape, or a code with no branch such as REQUEST_BODY_EMPTY, leaves no body, and create
 * then puts in an empty body with no media type, so getBody is never null on an instance returned
 * by create.
 */
package com.iqiyi.muses.data.entity

import com.iqiyi.muses.utils.MimeTypeUtil
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MusesRequestBody private constructor() {

    private var body: RequestBody? = null

    fun getBody() = body

    companion object {
        /**
         * Parsed once on first use and shared by every JSON body.
         */
        private val mediaTypeAppJson: MediaType? by lazy {
            MediaType.parse("application/json")
        }

        fun create(
            @MusesRequestBodyType
            type: Int,
            content: Any?
        ): MusesRequestBody {
            val request = MusesRequestBody()
            when (type) {
                MusesRequestBodyType.REQUEST_BODY_TYPE_MULTIPART -> {
                    // List items that are neither a String-to-String Pair nor a FileInput are
                    // skipped.
                    if (content is List<*>) {
                        val multiBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                        content.forEach {
                            if (it is Pair<*, *>) {
                                if (it.first is String && it.second is String) {
                                    multiBuilder.addFormDataPart(
                                        it.first as String,
                                        it.second as String
                                    )
                                }
                            } else if (it is FileInput) {
                                // The part's media type is derived from the file name by
                                // MimeTypeUtil, not from the file contents.
                                val fileRequestBody = RequestBody.create(
                                    MediaType.parse(MimeTypeUtil.getMimeType(it.fileName)),
                                    it.file
                                )
                                multiBuilder.addFormDataPart(
                                    it.key,
                                    it.fileName,
                                    fileRequestBody
                                )
                            }
                        }
                        // OkHttp requires at least one part, so an empty list, or one with no
                        // usable items, makes build throw IllegalStateException.
                        request.body = multiBuilder.build()
                    }
                }

                MusesRequestBodyType.REQUEST_BODY_TYPE_FORM -> {
                    if (content is Map<*, *>) {
                        val formBuilder = FormBody.Builder()
                        content.forEach {
                            // Entries with a non-String key or a non-null non-String value are
                            // dropped, and null values become empty strings; addEncoded sends keys
                            // and values as given, so they must already be URL-encoded.
                            if (it.key is String && (it.value == null || it.value is String)) {
                                formBuilder.addEncoded(
                                    it.key.toString(),
                                    it.value?.toString() ?: ""
                                )
                            }
                        }
                        // An empty map still yields an empty form body rather than falling through
                        // to the fallback.
                        request.body = formBuilder.build()
                    }
                }

                MusesRequestBodyType.REQUEST_BODY_TYPE_APPLICATION_JSON -> {
                    if (content is String) {
                        request.body = RequestBody.create(mediaTypeAppJson, content)
                    }
                }
            }
            if (request.body == null) {
                // Fallback for unmatched types or content: a zero-length body with no media type.
                request.body = RequestBody.create(null, "")
            }
            return request
        }

        /**
         * Example: mapOf("a" to "1") produces the form body a=1.
         */
        fun createFormBody(form: Map<String, String>) = create(
            MusesRequestBodyType.REQUEST_BODY_TYPE_FORM,
            form
        )

        fun createJsonBody(content: String) = create(
            MusesRequestBodyType.REQUEST_BODY_TYPE_APPLICATION_JSON,
            content
        )


    }

}
