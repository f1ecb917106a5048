package com.iqiyi.pushservice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push channels: the app's own long connection (TIGASE_PUSH, and PEC beside it) and the phone
 * makers' services. value() is the channel's number inside the app: the key of the channels'
 * settings (ChannelPushManager) and the "type" extra of the channels' broadcasts; it is not sent
 * as such (PushTaskManager.transferSdkTypeToPingbackSdk turns it into the servers' sdk code).
 * The numbers are the channel ids ChannelPushManager gives each type; PEC and HONOR_PUSH, which
 * have none there, follow them. A maker's channel carries the app's id, key and secret with that
 * maker (PushTaskManager sets them from the push settings); toString() is the JSON form that
 * QiyiPrefUtils keeps and valueOfJson reads back.
 */
public enum PushType {
    TIGASE_PUSH(2),
    MI_PUSH(4),
    HW_PUSH(5),
    FLYME_PUSH(7),
    OP_PUSH(8),
    VIVO_PUSH(9),
    PEC(10),
    HONOR_PUSH(11);

    private final int value;
    private String id;
    private String key;
    private String secret;

    PushType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /** The type of the given value, or null when no channel has it. */
    public static PushType valueOf(int value) {
        for (PushType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    /** The type toString() wrote, with its id, key and secret; null for an unknown value. */
    public static PushType valueOfJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PushType type = valueOf(json.optInt("value", -1));
        if (type != null) {
            if (json.has("id")) {
                type.setId(json.optString("id"));
            }
            if (json.has("key")) {
                type.setKey(json.optString("key"));
            }
            if (json.has("secret")) {
                type.setSecret(json.optString("secret"));
            }
        }
        return type;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("value", value);
            json.put("name", name());
            json.putOpt("id", id);
            json.putOpt("key", key);
            json.putOpt("secret", secret);
        } catch (JSONException ignored) {
            // only string and int values: cannot fail
        }
        return json.toString();
    }
}
