package com.iqiyi.acg.runtime.card.action.model;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * What a tap on a card or a link asks for: the action (eventType, whose number after the last "_"
 * picks the handler) and its parameters.
 */
public class ClickEventBean implements Serializable {
    private static final Gson GSON = new Gson();

    public String eventType;
    public EventParamBean eventParam;
    /** Where on the card the click event sits (the cards look their events up by it). */
    public String eventPos;

    public ClickEventBean() {
    }

    public ClickEventBean(String eventType, EventParamBean eventParam) {
        this.eventType = eventType;
        this.eventParam = eventParam;
    }

    /**
     * The click event of a link: the action is target, and each query parameter of the link whose
     * name is a parameter field fills that field.
     */
    public static ClickEventBean createClickEventBean(Uri uri, String target) {
        EventParamBean param = new EventParamBean();
        if (uri != null && uri.isHierarchical()) {
            JsonObject json = new JsonObject();
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                if (!TextUtils.isEmpty(name) && value != null) {
                    json.addProperty(name, value);
                }
            }
            try {
                EventParamBean parsed = GSON.fromJson(json, EventParamBean.class);
                if (parsed != null) {
                    param = parsed;
                }
            } catch (JsonSyntaxException | NumberFormatException e) {
                // A value of the wrong kind (text for a number) leaves the parameters empty.
            }
        }
        return new ClickEventBean(target, param);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClickEventBean)) {
            return false;
        }
        ClickEventBean that = (ClickEventBean) o;
        return TextUtils.equals(eventType, that.eventType) && Objects.equals(eventParam, that.eventParam);
    }

    @Override
    public int hashCode() {
        return Objects.hash(eventType, eventParam);
    }

    public static class EventParamBean implements Serializable {
        public String comicId;
        public String animeId;
        public String bookId;
        public String feedId;
        public String videoId;
        public String albumId;
        public String episodeId;
        public String tagId;
        public String title;
        public String url;
        public int type;
        public String categoryName;
        /** The skin (theme) id: the theme screens read it as a long ("skin_id"); -1 is the default skin. */
        public long skinId;
        public int skinVersion;
        public String skinPackageUrl;
        public String skinPackageMd5;
        public String skinPackageSize;
        /** Whether applying the skin confirms with a toast; the suit list applies its suits silently. */
        public boolean isNeedShowToast = true;
        public String kingKongId;
        public ArrayList<String> kingKongIds;
        public int shortVideoOrigin;
        public String shortVideoOriginExt;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof EventParamBean)) {
                return false;
            }
            EventParamBean that = (EventParamBean) o;
            return type == that.type && Objects.equals(comicId, that.comicId)
                    && Objects.equals(animeId, that.animeId) && Objects.equals(bookId, that.bookId)
                    && Objects.equals(feedId, that.feedId) && Objects.equals(videoId, that.videoId)
                    && Objects.equals(albumId, that.albumId) && Objects.equals(episodeId, that.episodeId)
                    && Objects.equals(tagId, that.tagId) && Objects.equals(title, that.title)
                    && Objects.equals(url, that.url) && Objects.equals(categoryName, that.categoryName)
                    && Objects.equals(skinId, that.skinId) && Objects.equals(kingKongId, that.kingKongId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(comicId, animeId, bookId, feedId, videoId, albumId, episodeId, tagId, title, url,
                    type, categoryName, skinId, kingKongId);
        }
    }
}
