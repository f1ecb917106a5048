package com.velreren.zt.live.room.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cashier's registration for a membership bought from the room: the channel (fc), the
 * membership kind ("vip" or "diamond") and the amount, as JSON (the form the player's purchase
 * passes; the names are readings).
 */
public final class PayUtils {
    private PayUtils() {
    }

    public static String buildRegistration(Context context, String fc, String vipCashierType, String amount) {
        JSONObject json = new JSONObject();
        try {
            json.put("fc", fc);
            json.put("vipCashierType", vipCashierType);
            json.put("amount", amount);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }
}
