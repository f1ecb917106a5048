/*
 * Process-wide wrapper around the comic_video_component SharedPreferences file. The file is opened
 * once, from the context given on the first getInstance call. If that context is null, the
 * instance keeps no preferences, so every read returns its default and every write is skipped.
 */
package com.iqiyi.acg.videocomponent.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class VideoPrefs {
    private static volatile VideoPrefs instance;
    private SharedPreferences prefs;

    public static VideoPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoPrefs.class) {
                if (instance == null) {
                    VideoPrefs videoPrefs = new VideoPrefs();
                    if (context != null) {
                        videoPrefs.prefs = context.getSharedPreferences("comic_video_component", Context.MODE_PRIVATE);
                    }
                    instance = videoPrefs;
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        if (prefs != null) {
            return prefs.getString(key, null);
        }
        return null;
    }

    public void putValues(KeyValue2... keyValues) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Each value is written and committed on its own, synchronously; a value that is null or
        // is not a String, Integer, Long or Boolean is skipped.
        for (KeyValue2 keyV : keyValues) {
            if (keyV.value instanceof String) {
                editor.putString(keyV.key, keyV.value.toString()).commit();
            }
            if (keyV.value instanceof Integer) {
                editor.putInt(keyV.key, Integer.parseInt(keyV.value.toString())).commit();
            }
            if (keyV.value instanceof Long) {
                editor.putLong(keyV.key, Long.parseLong(keyV.value.toString())).commit();
            }
            if (keyV.value instanceof Boolean) {
                editor.putBoolean(keyV.key, Boolean.parseBoolean(keyV.value.toString())).commit();
            }
        }
    }

    public boolean getBoolean(String key) {
        if (prefs != null) {
            return prefs.getBoolean(key, false);
        }
        return false;
    }

    /**
     * Key and value pair for putValues; the value's runtime type picks the SharedPreferences put
     * method.
     */
    public static class KeyValue2 {
        String key;
        Object value;

        public KeyValue2(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}
