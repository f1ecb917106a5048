/*
 * Converts values to and from JSON strings with one shared Gson instance, so lists and objects can
 * be stored in single text columns. Methods come in pairs, one per stored type: authors, content
 * providers, popularity and plain strings. Empty input is handled unevenly: an empty or null list
 * becomes "", and "" is read back as null, not as an empty list.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

public class ComicDBConverter {

    /**
     * Static and shared by every converter instance; Gson can be reused across calls.
     */
    private static Gson mGson = new Gson();

    public List<ComicDetailAuthor> gsonToAuthor(String j) {
        if (TextUtils.isEmpty(j)) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
        // build a List of ComicDetailAuthor instead of raw maps.
        java.lang.reflect.Type type = new TypeToken<List<ComicDetailAuthor>>()
        {}.getType();
        // Gson throws JsonSyntaxException on malformed text, and this method does not catch it.
        List<ComicDetailAuthor> result = mGson.fromJson(j, type);
        return result;
    }

    public String authorToGson(List<ComicDetailAuthor> list) {
        if (isNullOrEmpty(list)) {
            // Example: both null and an empty list return "", which gsonToAuthor later turns into
            // null.
            return "";
        }
        return  mGson.toJson(list);
    }

    public List<ComicDetailCP> gsonToCp(String j) {
        if (TextUtils.isEmpty(j)) {
            return null;
        }
        java.lang.reflect.Type type = new TypeToken<List<ComicDetailCP>>()
        {}.getType();
        List<ComicDetailCP> result = mGson.fromJson(j, type);
        return result;
    }

    public String cpToGson(List<ComicDetailCP> list) {
        if (isNullOrEmpty(list)) {
            return "";
        }
        return  mGson.toJson(list);
    }


    /**
     * A null popularity is stored as "", matching the list converters.
     */
    public String popularityToGson(ComicDetailDBean.ComicDetailPopularity popularity) {
        if (popularity == null) {
            return "";
        }
        return mGson.toJson(popularity);
    }

    public ComicDetailDBean.ComicDetailPopularity gsonToPopularity(String j) {
        if (TextUtils.isEmpty(j)) {
            return null;
        }
        java.lang.reflect.Type type = new TypeToken<ComicDetailDBean.ComicDetailPopularity>()
        {}.getType();
        ComicDetailDBean.ComicDetailPopularity result = mGson.fromJson(j, type);
        return result;
    }

    public List<String> gsonToString(String j) {
        if (TextUtils.isEmpty(j)) {
            return null;
        }
        java.lang.reflect.Type type = new TypeToken<List<String>>()
        {}.getType();
        List<String> result = mGson.fromJson(j, type);
        return result;
    }

    public String stringToGson(List<String> list) {
        if (isNullOrEmpty(list)) {
            return "";
        }
        return  mGson.toJson(list);
    }

    /**
     * Shared empty check for the list serializers.
     */
    private boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }

}
