/*
 * Filters a JSON array of message objects down to those whose id this instance has not seen
 * before, and remembers ids across calls until reset clears them. Input that fails to parse is
 * returned unchanged.
 */
package com.iqiyi.sdk.android.livechat.utils;

import com.iqiyi.sdk.android.livechat.Debug;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageProcessor {
    private Set<Long> seenIds = new HashSet<>();

    public String getUniqueMessages(String messageList) {
        Debug.messageLog("iQiyiLiveChatSDK", "getUniqueMessages: in = " + messageList);
        try {
            JSONArray messages = new JSONArray(messageList);
            JSONArray uniqueMessages = new JSONArray();

            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                // A message without an id counts as id 0, so only the first message without an id
                // gets through until reset.
                long messageId = message.optLong("id", 0); // Use optLong to avoid JSONException

                if (!seenIds.contains(messageId)) {
                    uniqueMessages.put(message);
                    seenIds.add(messageId);
                }
            }

            messageList = uniqueMessages.toString();
        } catch (Exception e) {
            // Ids added before the failure stay recorded, even though the original string is
            // returned.
            Debug.messageLog("iQiyiLiveChatSDK", "getUniqueMessages exception: " + e.getMessage());
            e.printStackTrace(); // Print the stack trace for debugging purposes
        }
        Debug.messageLog("iQiyiLiveChatSDK", "getUniqueMessages: out = " + messageList);
        return messageList;
    }

    public void reset() {
        seenIds.clear();
    }
}
