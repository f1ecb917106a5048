/*
 * Room type converters that store list and nested-object fields of comic entities as JSON text
 * through one shared Gson. Writers turn null or empty input into an empty string, and readers turn
 * null or empty text back into null. An empty list saved here therefore reads back as null, not as
 * an empty list. Each reader builds a TypeToken so Gson knows the full generic type to create.
 */
package com.iqiyi.acg.biz.cartoon.database.util;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicDetailAuthor;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicDetailCP;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicDetailDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ImageUrlListDBBean;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

public class ComicDBConverter {
    /**
     * Static, so every converter instance Room creates shares this one Gson.
     */
    private static Gson gson = new Gson();
    
    @TypeConverter
    public String authorsToJson(List<ComicDetailAuthor> authors) {
        if (isEmpty(authors)) {
            return "";
        }
        
        return gson.toJson(authors);
    }

    @TypeConverter
    public List<ComicDetailAuthor> authorsFromJson(String authorsJson) {
        if (TextUtils.isEmpty(authorsJson)) {
            return null;
        }
        
        // The anonymous subclass keeps List<ComicDetailAuthor> at runtime; with a raw List type,
        // Gson would fill the list with generic map objects instead of ComicDetailAuthor.
        Type type = new TypeToken<List<ComicDetailAuthor>>(){}.getType();
        return gson.fromJson(authorsJson, type);
    }
    
    @TypeConverter
    public String cpsToJson(List<ComicDetailCP> cps) {
        if (isEmpty(cps)) {
            return "";
        }
        
        return gson.toJson(cps);
    }
    
    @TypeConverter
    public List<ComicDetailCP> cpsFromJson(String cpsJson) {
        if (TextUtils.isEmpty(cpsJson)) {
            return null;
        }
        
        Type type = new TypeToken<List<ComicDetailCP>>(){}.getType();
        return gson.fromJson(cpsJson, type);
    }
    
    @TypeConverter
    public String popularityToJson(ComicDetailDBean.ComicDetailPopularity pop) {
        // Only null counts as empty here, so a popularity object whose fields are all defaults is
        // still written as JSON.
        if (pop == null) {
            return "";
        }
        
        return gson.toJson(pop);
    }
    
    @TypeConverter
    public ComicDetailDBean.ComicDetailPopularity popularityFromJson(String popJson) {
        if (TextUtils.isEmpty(popJson)) {
            return null;
        }
        
        Type type = new TypeToken<ComicDetailDBean.ComicDetailPopularity>(){}.getType();
        return gson.fromJson(popJson, type);
    }
    
    @TypeConverter
    public String stringListToJson(List<String> list) {
        if (isEmpty(list)) {
            return "";
        }
        
        return gson.toJson(list);
    }
    
    @TypeConverter
    public List<String> stringListFromJson(String strJson) {
        if (TextUtils.isEmpty(strJson)) {
            return null;
        }
        
        Type type = new TypeToken<List<String>>(){}.getType();
        return gson.fromJson(strJson, type);
    }

    /**
     * Shared by the list writers: a null collection and a size of 0 both count as empty.
     */
    private boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }
    
    @TypeConverter
    public String imageUrlListToJson(List<ImageUrlListDBBean> imageUrlList) {
        if (isEmpty(imageUrlList)) {
            return "";
        }
        
        return gson.toJson(imageUrlList);
    }
    
    @TypeConverter
    public List<ImageUrlListDBBean> imageUrlListFromJson(String json) {
        // Passes the stored text straight to Gson with no empty check; Gson returns null when the
        // text is null.
        Type type = new TypeToken<List<ImageUrlListDBBean>>(){}.getType();
        return gson.fromJson(json, type);
    }
}
