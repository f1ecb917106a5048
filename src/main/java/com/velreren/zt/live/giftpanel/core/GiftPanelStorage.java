package com.velreren.zt.live.giftpanel.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velreren.zt.live.giftpanel.bean.GiftInfo;
import com.velreren.zt.live.giftpanel.bean.StarInfo;
import com.velreren.zt.live.room.RoomRouter;

import java.util.LinkedList;

/**
 * What the gift panel remembers: per user the stars chosen in the star list (the latest first), and
 * the gift last picked.
 */
public final class GiftPanelStorage {
    private static final String NAME = "zt_gift_panel";
    private static final String KEY_STARS = "stars_";
    private static final String KEY_LAST_GIFT = "last_gift";
    private static final Gson GSON = new Gson();

    private GiftPanelStorage() {
    }

    private static SharedPreferences prefs() {
        Context context = RoomRouter.getAppContext();
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static LinkedList<StarInfo> loadStars(String userId) {
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString(KEY_STARS + userId, null);
        if (json == null) {
            return new LinkedList<>();
        }
        LinkedList<StarInfo> stars = GSON.fromJson(json, new TypeToken<LinkedList<StarInfo>>() {
        }.getType());
        return stars == null ? new LinkedList<StarInfo>() : stars;
    }

    /**
     * Puts the star first among the user's saved stars (once).
     */
    public static void saveStar(String userId, StarInfo star) {
        SharedPreferences prefs = prefs();
        if (prefs == null || star == null) {
            return;
        }
        LinkedList<StarInfo> stars = loadStars(userId);
        for (int i = stars.size() - 1; i >= 0; i--) {
            if (star.getId() != null && star.getId().equals(stars.get(i).getId())) {
                stars.remove(i);
            }
        }
        stars.addFirst(star);
        prefs.edit().putString(KEY_STARS + userId, GSON.toJson(stars)).apply();
    }

    public static void recordGiftSelection(GiftInfo gift) {
        SharedPreferences prefs = prefs();
        if (prefs == null || gift == null) {
            return;
        }
        prefs.edit().putString(KEY_LAST_GIFT, GSON.toJson(gift)).apply();
    }

    public static GiftInfo loadLastGift() {
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString(KEY_LAST_GIFT, null);
        return json == null ? null : GSON.fromJson(json, GiftInfo.class);
    }
}
