/*
 * Persists lists of draft materials as JSON strings in PluginSettings under keys chosen by the
 * caller. The base class handles raw JSON reads and writes, and its two nested subclasses add
 * typed list conversion for clips and stickers through JsonUtils. Every read follows one rule: an
 * empty key or an empty stored value gives null rather than an empty list. Writes use the key as
 * given and all go through putString2.
 */
package com.iqiyi.commonwidget.capture.editorsaver;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.commonwidget.capture.editorsaver.draft.DraftClip;
import com.iqiyi.commonwidget.capture.editorsaver.draft.DraftSticker;

import java.util.List;

public abstract class SPSync<T> implements ISPSync<T> {
    @Override
    public String getMaterialsAsJson(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Context context = AppGlobals.appContext;
        String json = PluginSettings.getInstance(context).getString(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return json;
    }

    @Override
    public void setMaterialsFromJson(String key, String json) {
        Context context = AppGlobals.appContext;
        PluginSettings.getInstance(context).putString2(key, json);
    }

    /**
     * clip
     */
    public static class ClipSync extends SPSync<DraftClip> {
        @Override
        public List<DraftClip> getMaterials(String key) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            Context context = AppGlobals.appContext;
            String json = PluginSettings.getInstance(context).getString(key);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            // The anonymous TypeToken subclass captures the full List<DraftClip> type, so the
            // element type is still available at runtime despite erasure.
            List<DraftClip> draftClipList = JsonUtils.fromJson(json, new TypeToken<List<DraftClip>>() {}.getType());
            return draftClipList;
        }

        @Override
        public void setMaterials(String key, List<DraftClip> materials) {
            // The list is serialized as given; nothing here checks the key or the list for null.
            String json = JsonUtils.toJson(materials);
            Context context = AppGlobals.appContext;
            PluginSettings.getInstance(context).putString2(key, json);
        }
    }

    /**
     * sticker
     */
    public static class StickerSync extends SPSync<DraftSticker> {
        @Override
        public List<DraftSticker> getMaterials(String key) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            Context context = AppGlobals.appContext;
            String json = PluginSettings.getInstance(context).getString(key);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            // Same lookup as in ClipSync; only the element type captured by the TypeToken differs.
            return JsonUtils.fromJson(json, new TypeToken<List<DraftSticker>>() {}.getType());
        }

        @Override
        public void setMaterials(String key, List<DraftSticker> materials) {
            String json = JsonUtils.toJson(materials);
            Context context = AppGlobals.appContext;
            PluginSettings.getInstance(context).putString2(key, json);
        }
    }
}
