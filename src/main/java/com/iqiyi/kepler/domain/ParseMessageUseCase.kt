/*
 * Turns raw push payloads into ParsedMessage values. The static parse looks up the parser pair
 * registered for a push channel and picks the pass-through or notification parser by message type.
 * Instances act as those parsers: the String invoke rejects blank input and parses JSON, then
 * hands the object to the JSONObject invoke, which reads four fields with defaults. Both stages
 * log failures under the overridable tag and return null instead of throwing.
 */
package com.iqiyi.kepler.domain

import com.iqiyi.pushservice.PushType
import org.json.JSONObject
import rb.ParsedMessage
import sb.AppLogger
import yh.PermissionManager

open class ParseMessageUseCase {

	enum class MessageType {
		PASS_THROUGH,
		NOTIFICATION
	}

	companion object {
		@JvmStatic
		fun parse(rawData: String?, pushType: PushType, messageType: MessageType): ParsedMessage? {
			// Picks the parser registered for this push channel
			val entry = PermissionManager.getMessageParsers()[pushType] ?: return null
			return when (messageType) {
				MessageType.PASS_THROUGH -> entry.passThroughParser.invoke(rawData)
				MessageType.NOTIFICATION -> entry.notificationParser.invoke(rawData)
			}
		}
	}

	/**
	 * Open so subclasses can log under their own name.
	 */
	protected open val tag = "ParseMessageUseCase"

	open operator fun invoke(rawData: String?): ParsedMessage? {
		// Null, empty and whitespace-only payloads return null before JSON parsing is tried.
		if (rawData.isNullOrBlank()) {
			return null
		}
		return runCatching {
			invoke(JSONObject(rawData))
		}.onFailure {
			AppLogger.error(tag, "invoke error", it)
		}.getOrNull()
	}

	protected operator fun invoke(json: JSONObject?): ParsedMessage? {
		if (json == null) {
			return null
		}
		return runCatching {
			// Absent keys fall back to defaults, e.g. an input of {} produces id "", fc "", t 0
			// and g -1.
			ParsedMessage(
				id = json.optString("id", ""),
				fc = json.optString("fc", ""),
				t = json.optLong("t", 0),
				g = json.optInt("g", -1),
			).also {
				AppLogger.debug(tag, "parsePushMessage result: $it")
			}
		}.onFailure {
			AppLogger.error(tag, "invoke error", it)
		}.getOrNull()
	}
}
