/*
 * Pulls the "message" field out of a JSON payload and hands it to the base ParseMessageUseCase;
 * null content or invalid JSON is logged and null is passed on instead.
 */
package com.iqiyi.kepler.push.impush.domain

import com.iqiyi.kepler.domain.ParseMessageUseCase
import org.json.JSONObject
import parsed.ParsedMessage
import logging.AppLogger

class ParseQiyiMessageUseCase : ParseMessageUseCase() {

    override val tag = "ParseQiyiMessageUseCase"

    override fun invoke(content: String?): ParsedMessage? {
        return super.invoke(runCatching {
            val message = checkNotNull(content) { "content is null" }
            // A payload without a "message" key gives "" rather than null.
            JSONObject(message).optString("message", "")
        }.onFailure {
            AppLogger.error(tag, "parseMessageEntity", it)
        }.getOrNull())
    }

}
